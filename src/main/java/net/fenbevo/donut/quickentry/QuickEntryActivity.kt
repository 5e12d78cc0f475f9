/*
 * Hosts a quick-entry editor screen for a document URI: setUp opens that document in
 * QuickEntryStore, and initViews builds a vertical topic list and a horizontal action bar, sets
 * the store's maximum indent level and subscribes to it. Store emissions come back through two
 * updateBy overloads: state sets refresh the action bar and the toolbar's enabled items, while
 * deltas become RecyclerView range notifications followed by a deferred scroll. applyOrientation
 * hides the bottom bar in landscape and shows the toolbar's more item instead, adjusting editor
 * padding to match; it runs after the menu is inflated and on each configuration change.
 */
package net.fenbevo.donut.quickentry

import app.quickentry.actions.MoreAction
import app.quickentry.actions.QuickAction
import app.quickentry.actions.StyleAction
import app.quickentry.actions.TopicAction
import app.quickentry.adapters.ActionAdapter
import app.quickentry.adapters.TopicAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.children
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import app.archive.DocumentTreeFile
import app.base.BaseActivity
import app.common.getScreenHeight
import app.common.getScreenWidth
import app.common.isLandscape
import app.common.observe
import app.quickentry.databinding.QuickEntryBinding
import app.common.exts.dpToPx
import app.common.exts.dpToPxInt
import app.common.exts.refresh
import app.common.exts.setItemEnabled
import app.quickentry.model.Delta
import app.quickentry.model.DeltaType
import app.quickentry.res.MenuIds
import app.quickentry.res.MenuResources
import app.quickentry.store.QuickEntryStore
import kotlin.math.min

class QuickEntryActivity : BaseActivity() {
    /**
     * Only topic and style feed the bottom bar; the more action is reachable solely through the
     * toolbar item that applyOrientation shows in landscape.
     */
    private val actions: Array<QuickAction> = arrayOf(
        TopicAction(),
        StyleAction()
    )

    private lateinit var binding: QuickEntryBinding

    /**
     * Returns a new action instance on each call, separate from the bottom-bar array; unknown ids
     * give null, which both callers skip.
     */
    private fun actionForId(id: Int): QuickAction? = when (id) {
        MenuIds.topic -> TopicAction()
        MenuIds.style -> StyleAction()
        MenuIds.more -> MoreAction()
        else -> null
    }

    private fun onNavigationClicked(view: View) {
        finish()
    }

    private fun observeState() {
        val store = QuickEntryStore.from(this)
        // Both streams land in updateBy, with the overload picked by the type each stream emits.
        observe(store.states(), ::updateBy)
        observe(store.deltas(), ::updateBy)
    }

    private fun applyOrientation() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding.bottomBar.visibility = if (isLandscape) View.GONE else View.VISIBLE
        binding.toolbar.menu.children
            .filter { it.itemId == MenuIds.more }
            .forEach { it.isVisible = isLandscape }
        // Portrait reserves 54dp below the list for the visible bottom bar; landscape drops it
        // because the bar is gone.
        val padding = if (isLandscape) binding.editor.dpToPxInt(0)
        else binding.editor.dpToPxInt(54)
        binding.editor.updatePadding(bottom = padding)
        QuickEntryStore.from(this).states().refresh()
    }

    override fun setUp() {
        super.setUp()
        // Without a data URI nothing is opened; Launcher.start always sets one.
        val path: Uri = intent.data ?: return
        val doc = DocumentTreeFile(path)
        QuickEntryStore.from(this).open(doc)
    }

    override fun initViews() {
        binding = QuickEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClicked)
        binding.editor.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.adapter = TopicAdapter(QuickEntryStore.from(this).topics())
            // With no animator, the range notifications sent for deltas apply immediately.
            it.itemAnimator = null
        }
        binding.bottomBar.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = ActionAdapter(actions)
        }
        // Number of indent levels that fit across the shorter side of the screen
        QuickEntryStore.from(this).setMaxLevel(
            (min(getScreenWidth(), getScreenHeight()) - dpToPxInt(16) * 2) / dpToPxInt(24) - 2,
        )
        // For example, a 1080 px short side at 3 px per dp gives (1080 − 96) / 72 − 2 = 13 − 2 =
        // 11 levels; observation starts last, once both adapters exist for the callbacks to
        // notify.
        observeState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuResources.quickEntry, menu)
        // The more item only exists after inflation, so orientation must be applied here as well
        // as on configuration changes.
        applyOrientation()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item is reported as handled, including ids actionForId does not map.
        actionForId(item.itemId)?.perform(this)
        return true
    }

    /**
     * The set's contents are not read; each emission rebinds the whole bottom bar and recomputes
     * topic and style enablement from the store.
     */
    private fun updateBy(set: Set<String>) {
        binding.bottomBar.adapter?.notifyDataSetChanged()
        val features = listOf(
            MenuIds.topic,
            MenuIds.style,
        )
        features.forEach {
            val action = actionForId(it) ?: return@forEach
            val item = binding.toolbar.menu.findItem(it) ?: return@forEach
            item.setItemEnabled(QuickEntryStore.from(this).isEnabled(action))
        }
    }

    private fun updateBy(delta: Delta) {
        val adapter = binding.editor.adapter
        // A delta without a range, or arriving before an adapter is set, skips notification but
        // still schedules a scroll.
        if (adapter != null && delta.range != null) {
            when (delta.type) {
                DeltaType.INSERT -> adapter.notifyItemRangeInserted(
                    delta.range!!.first,
                    delta.range!!.count()
                )
                DeltaType.CHANGE -> adapter.notifyItemRangeChanged(
                    delta.range!!.first,
                    delta.range!!.count()
                )
                DeltaType.REMOVE -> adapter.notifyItemRangeRemoved(
                    delta.range!!.first,
                    delta.range!!.count()
                )
                else -> Unit
            }
        }
        // Posting defers the scroll until the notified changes have been laid out, so visible
        // positions reflect the new items.
        binding.editor.post { scrollToDelta(delta) }
    }

    private fun scrollToDelta(delta: Delta) {
        val rv = binding.editor
        // Scrolling only happens when isLandscape reports true for the list, and only if the range
        // start lies outside the visible window; e.g. range 40..42 with items 10..25 visible pins
        // item 40 to the top.
        if (rv.isLandscape()) {
            val lm = rv.layoutManager as LinearLayoutManager
            delta.range?.let {
                if (it.first.run { this < lm.findFirstVisibleItemPosition() || this > lm.findLastVisibleItemPosition() }) {
                    lm.scrollToPositionWithOffset(it.first, 0)
                }
            }
        }
    }

    /**
     * Builds the explicit intent whose data URI setUp later opens.
     */
    companion object Launcher {
        fun start(context: Context, uri: Uri) {
            val intent = Intent(context, QuickEntryActivity::class.java)
            intent.data = uri
            context.startActivity(intent)
        }
    }
}
