/*
 * Quick-entry editor screen that opens the document given by the launch intent's URI, shows its
 * items in a vertical list, and offers indent and outdent in a horizontal bottom bar.
 * setContentView wires both lists and the column count to state obtained from Injector, then
 * observes its selection and change streams. Selection updates redraw the bottom bar and set the
 * enabled state of the toolbar items. Deltas notify the editor adapter and scroll the changed
 * range into view. Rotation shows or hides the toolbar done item and adjusts the editor padding.
 */
package net.fenbevo.doughnut.quickentry

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewmodel.Injector
import adapter.ActionAdapter
import adapter.EditorAdapter
import id.ActivityQuickEntryBinding
import document.LocalDocument
import document.LocalFileDocument
import kotlin.math.min
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.ChangeType
import net.fenbevo.doughnut.util.Delta
import net.fenbevo.doughnut.util.dip
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.enabledFor
import net.fenbevo.doughnut.util.isDocumentUri
import net.fenbevo.doughnut.util.isViewLaidOut
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.refresh
import net.fenbevo.doughnut.util.screenHeight
import net.fenbevo.doughnut.util.screenWidth
import action.DoneAction
import action.IndentAction
import action.MenuAction
import action.OutdentAction

class QuickEntryActivity : BaseActivity() {

    private lateinit var binding: ActivityQuickEntryBinding

    /**
     * Backs the bottom bar adapter, so only indent and outdent appear there.
     */
    private val actions = arrayOf<MenuAction>(
        IndentAction(),
        OutdentAction()
    )

    /**
     * Builds a new action on each call; unknown ids give null, which both callers skip.
     */
    private fun findAction(id: Int): MenuAction? = when (id) {
        R.id.action_menu_outdent -> OutdentAction()
        R.id.action_menu_indent -> IndentAction()
        R.id.action_menu_done -> DoneAction()
        else -> null
    }

    private fun onNavigationClick(v: View) = finish()

    private fun updateLayoutForOrientation() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding.bottomBar.isGone = isLandscape
        // In landscape the bottom bar is hidden, so the done item moves to the toolbar
        binding.toolbar.menu.children.filter { it.itemId == R.id.action_menu_done }.forEach {
            it.isVisible = isLandscape
        }
        // The 54dp bottom padding keeps the last editor rows clear of the bottom bar in portrait.
        binding.editor.updatePadding(bottom = if (isLandscape) binding.editor.dip(0) else binding.editor.dip(54))
        Injector[this].selected().refresh()
    }

    /**
     * The set's contents are not read; any selection change just triggers a bottom bar redraw and
     * re-checks canPerform for each toolbar action.
     */
    private fun updateBy(selected: Set<String>) {
        binding.bottomBar.adapter?.notifyDataSetChanged()
        val menuIds = arrayOf(
            R.id.action_menu_indent,
            R.id.action_menu_outdent
        )
        menuIds.forEach { id ->
            val action = findAction(id) ?: return@forEach
            binding.toolbar.menu.findItem(id)?.enabledFor(Injector[this].canPerform(action))
        }
    }

    /**
     * A null range, or a type other than INSERT or CHANGE, skips the adapter notification, but the
     * scroll is still posted.
     */
    private fun updateBy(delta: Delta) {
        binding.editor.adapter?.let { adapter ->
            delta.range?.let {
                when (delta.type) {
                    // Passes the range start and element count; a range 3..5 gives (3, 3).
                    ChangeType.INSERT -> adapter.notifyItemRangeInserted(
                        it.start, it.count()
                    )
                    ChangeType.CHANGE -> adapter.notifyItemRangeChanged(
                        it.start, it.count()
                    )
                    else -> {}
                }
            }
        }
        // Posted so the scroll runs after the RecyclerView has handled the notification.
        binding.editor.post {
            scrollToDelta(delta)
        }
    }

    private fun scrollToDelta(delta: Delta) {
        // Visible positions are meaningless before layout, so nothing scrolls until then.
        if (!isViewLaidOut(binding.editor)) return
        val lm = binding.editor.layoutManager as LinearLayoutManager
        // Scrolls only when the start is outside the visible window; with items 10–20 visible and
        // a start of 25, item 25 moves to the top.
        delta.range
            ?.takeIf { it.start < lm.findFirstVisibleItemPosition() || it.start > lm.findLastVisibleItemPosition() }
            ?.let {
                lm.scrollToPositionWithOffset(it.start, 0)
            }
    }

    private fun subscribeVms() {
        val vms = Injector[this]
        observe(vms.selected()) { updateBy(it) }
        observe(vms.changes()) { updateBy(it) }
    }

    override fun initData() {
        super.initData()
        // With no data URI nothing is opened; document URIs get LocalDocument and all others
        // LocalFileDocument.
        intent.data?.let { uri ->
            Injector[this].openDocument(
                if (uri.isDocumentUri) LocalDocument(uri)
                else LocalFileDocument(uri)
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.quick_entry_menu, menu)
        // The done item only exists after inflation, so its visibility is set here as well as on
        // rotation.
        updateLayoutForOrientation()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reports the item as handled even when no action matches its id.
        findAction(item.itemId)?.perform(this)
        return true
    }

    override fun setContentView() {
        binding = ActivityQuickEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        binding.editor.apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = EditorAdapter(Injector[this@QuickEntryActivity].editorItems())
            // With no animator, range notifications redraw immediately without animations.
            itemAnimator = null
        }
        binding.bottomBar.apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = ActionAdapter(actions)
        }
        // Number of columns that fit along the shorter screen side
        Injector[this].setColumns(
            (min(screenWidth(this), screenHeight(this)) -
                    2 * dp(16)) / dp(24) - 2
        )
        subscribeVms()
    }

    companion object {
        /**
         * The URI becomes the intent data that initData reads to open the document.
         */
        fun start(context: Context, uri: Uri) {
            val intent = Intent(context, QuickEntryActivity::class.java).apply {
                data = uri
            }
            context.startActivity(intent)
        }
    }
}
