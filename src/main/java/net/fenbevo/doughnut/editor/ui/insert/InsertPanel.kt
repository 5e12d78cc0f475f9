/*
 * Lists every action in insertVm as a tappable row, built once when the views are set up. Each row
 * is tagged with its action id, so updates from actionVm.current can find the matching row and
 * enable or dim it. Tapping a row runs the action and tracks an event named from the id. The
 * panel's visibility follows insertVm.visible, and each opening scrolls back to the top and tracks
 * "open".
 */
package net.fenbevo.doughnut.editor.ui.insert

import analytics.Event
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import databinding.InsertPanelBinding
import injection.actionVm
import injection.insertVm
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.iconRes
import net.fenbevo.doughnut.util.labelRes
import net.fenbevo.doughnut.util.matchParent
import net.fenbevo.doughnut.util.observe
import panel.BasePanel
import java.util.Locale

class InsertPanel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : BasePanel(context, attrs, defStyle) {

    private lateinit var binding: InsertPanelBinding

    private fun buildActions() {
        val textColor = ContextCompat.getColor(context, R.color.primary_text)
        // One 48 dp row per action, in list order.
        for (action in insertVm.actions) {
            binding.container.addView(TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(textColor)
                setBackgroundResource(R.drawable.common_ripple)
                textSize = 16F
                layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        dp(48))
                compoundDrawablePadding = dp(16)
                val padding = dp(16)
                setPadding(padding, paddingTop, padding, paddingBottom)

                // Only SHOW_STICKER and SHOW_MARKER get an extra end drawable; 0 means no drawable
                // in that slot.
                val hasSub = if (action.id == "SHOW_STICKER" || action.id == "SHOW_MARKER") {
                    R.drawable.editor_insert_has_sub
                } else {
                    0
                }
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                        iconRes(action.resTag),
                        0,
                        hasSub,
                        0)

                // MODIFY_TOPIC_LINK uses a fixed string instead of the label looked up from its
                // resTag.
                if (action.id == "MODIFY_TOPIC_LINK") {
                    setText(R.string.editor_show_topic_link_menu)
                } else {
                    setText(labelRes(action.resTag))
                }
                // The id tag is how updateAction finds this row later.
                tag = action.id
                setOnClickListener {
                    action.run(context)
                    // The tracked name is the id up to its first underscore, in lower case:
                    // "SHOW_STICKER" gives "show", "MODIFY_TOPIC_LINK" gives "modify", and an id
                    // without an underscore is used whole.
                    Event.EDITOR_INSERT.track(action.id.substringBefore("_").toLowerCase(Locale.ENGLISH))
                }
            })
        }
    }

    private fun toggle(visible: Boolean) {
        if (visible) {
            show()
        } else {
            hide()
        }
    }

    private fun updateAction(canId: String) {
        // An id with no matching row is ignored.
        binding.container.findViewWithTag<View>(canId)?.let {
            val provider = it.actionVm
            it.isEnabled = provider.isAvailable(canId)
            // Rows whose action is unavailable are disabled and drawn at one third opacity.
            it.alpha = if (it.isEnabled) 1F else 0.33F
        }
    }

    override fun setUpViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates straight into this panel; binding must exist before buildActions adds rows to
        // its container.
        binding = InsertPanelBinding.inflate(inflater, this, true)
        matchParent()
        buildActions()
    }

    override fun show() {
        // Resets the scroll position before the base show runs.
        binding.scrollView.scrollTo(0, 0)
        Event.EDITOR_INSERT.track("open")
        super.show()
    }

    override fun observeState() {
        // Keeps the base class observers, then adds this panel's own.
        super.observeState()
        observe(insertVm.visible, ::toggle)
        observe(actionVm.current, ::updateAction)
    }
}
