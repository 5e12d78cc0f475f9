/*
 * Hosts a single InputEditor as a full-width panel whose visibility follows inputEditorVm.visible.
 * When shown it sets itself visible and queues a height report, and when dismissed it becomes GONE
 * and posts HidePanelEvent. Besides that report after show, it posts SendHeightEvent each time the
 * editor is laid out, so listeners always get the editor's latest height in dp.
 */
package net.fenbevo.doughnut.editor.ui.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import events.HidePanelEvent
import events.SendHeightEvent
import injection.eventBus
import injection.inputEditorVm
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.matchParent
import net.fenbevo.doughnut.util.observe
import panel.BasePanel

class Input @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : BasePanel(context, attrs, defStyle) {

    /**
     * Created on first access; the layout listener reports the height after every layout of the
     * editor, not only the first.
     */
    private val et: InputEditor by lazy {
        InputEditor(context).apply {
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                sendHeight()
            }
        }
    }

    // Reports the editor height in dp.
    private fun sendHeight() {
        // Pixels are divided by density and truncated: 96 px at density 2.0 gives 48, and 100 px
        // at 3.0 gives 33.
        val height = (et.height / resources.displayMetrics.density).toInt()
        eventBus.post(SendHeightEvent(height))
    }

    private fun toggle(visible: Boolean) {
        if (visible) {
            show()
        } else {
            dismiss()
        }
    }

    /**
     * Hiding uses GONE, so the panel takes no layout space, and then announces the hide on the
     * event bus.
     */
    private fun dismiss() {
        visibility = View.GONE
        eventBus.post(HidePanelEvent())
    }

    override fun setUpViews() {
        setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
        val padding = dp(16)
        setPadding(padding, paddingTop, padding, paddingBottom)
        matchParent()
        // Adding the editor is queued through post, so it joins the panel on a later message
        // rather than during setUpViews.
        post { addView(et, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }

    override fun show() {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        // The height is read on a later message, so the report comes after the visibility change,
        // not from the same call.
        post { sendHeight() }
    }

    override fun observeState() {
        // Each emission of the visible flag runs show or dismiss.
        observe(inputEditorVm.visible, ::toggle)
    }
}
