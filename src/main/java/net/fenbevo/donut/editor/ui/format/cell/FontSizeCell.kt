/*
 * Shows a numeric size or width of the selected node between a minus and a plus button, and
 * dispatches the action with a new value when either is pressed. onContentReady must run first to
 * create the buttons and the text. setAction then binds the clicks and starts observing node info.
 * A click only sends a value; the shown number and the size field change only when node info
 * reports the new value back through updateSize. The action type picks which node field is read
 * and how high the plus button may go.
 */
package net.fenbevo.donut.editor.ui.format.cell

import editor.actions.ChangeBorderWidthAction
import editor.actions.ChangeFontSizeAction
import editor.actions.ChangeRelationshipWidthAction
import editor.actions.ValuedAction
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.common.Loggable
import app.common.observe
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import app.editor.contract.ColorRes
import res.DrawableRes
import app.editor.vm.actionViewModel
import app.editor.vm.formatModel as editorViewModel
import app.editor.vm.formatInfo
import app.editor.vm.nodeInfo
import app.editor.vm.hasSelection
import app.editor.vm.dispatch

class FontSizeCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCell(context, attrs, defStyleAttr), Loggable {
    private var sizeView: TextView? = null
    private var decreaseButton: ImageButton? = null
    private var increaseButton: ImageButton? = null
    /**
     * Last value received from node info; both buttons compute the value they send from it.
     */
    private var size: Int = 0
    /**
     * Upper limit for the plus button; bindClicks raises it to 100 for font size and border width,
     * and other actions keep 5.
     */
    private var maxSize = 5
    private fun observeSize(s: String) {
        observe(this, editorViewModel().nodeInfo()) {
            if (editorViewModel().hasSelection().isTrue) {
                // An unknown action type or a missing node part gives null, and then the buttons
                // and text are left as they were.
                var size = when (s) {
                    "CHANGE_FONT_SIZE" -> it.text?.size
                    "CHANGE_RELATIONSHIP_WIDTH" -> it.relationship?.width
                    "CHANGE_SUMMARY_WIDTH" -> it.summary?.width
                    "CHANGE_BOUNDARY_WIDTH" -> it.boundary?.width
                    "CHANGE_BORDER_WIDTH" -> it.topic?.width
                    "CHANGE_BRANCH_WIDTH" -> it.branch?.width
                    else -> null
                }
                if (size != null) {
                    updateSize(size)
                }
            }
        }
    }

    /**
     * Buttons stay enabled from 0 up to maxSize. For example, with maxSize 5 a size of 5 disables
     * plus and a size of 0 disables minus, and a disabled button is dimmed to a third of its
     * opacity.
     */
    private fun updateSize(size: Int) {
        this.size = size
        sizeView?.let {
            (it).text = "$size"
        }
        decreaseButton?.let {
            it.isEnabled = size > 0
            it.alpha = if (it.isEnabled) 1f else 0.33f
        }
        increaseButton?.let {
            it.isEnabled = size < maxSize
            it.alpha = if (it.isEnabled) 1f else 0.33f
        }
    }

    override fun onContentReady() {
        rightSlot.also { right ->
            ImageButton(right.context).also {
                it.layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.MATCH_PARENT
                ).also { lp -> lp.gravity = Gravity.CENTER }
                it.setImageResource(DrawableRes.minusIcon)
                it.setBackgroundResource(DrawableRes.buttonBackground)
                it.setPadding(it.dpToPxInt(8), 0, it.dpToPxInt(8), 0)
                decreaseButton = it
                right.addView(it)
            }
            sizeView = TextView(right.context).also { tv ->
                tv.layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.MATCH_PARENT
                ).also { lp ->
                    lp.leftMargin = tv.dpToPxInt(4)
                    lp.rightMargin = tv.dpToPxInt(4)
                }
                tv.gravity = Gravity.CENTER
                tv.setTextColor(ContextCompat.getColor(tv.context, ColorRes.text))
                right.addView(tv)
            }
            ImageButton(right.context).also {
                it.layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.MATCH_PARENT
                ).also { lp -> lp.gravity = Gravity.CENTER }
                it.setImageResource(DrawableRes.plusIcon)
                it.setBackgroundResource(DrawableRes.buttonBackground)
                it.setPadding(it.dpToPxInt(8), 0, it.dpToPxInt(8), 0)
                increaseButton = it
                right.addView(it)
            }
        }
    }

    fun bindClicks(action: ValuedAction) {
        var actionType: String?
        when (action) {
            // These actions share the label of ChangeFontSizeAction; the border width has its own
            is ChangeRelationshipWidthAction, is ChangeFontSizeAction ->
                ChangeFontSizeAction().resTag
            else -> action.resTag
        }.let {
            actionType = it
        }
        // Set before observeSize registers its callback, so the first updateSize already checks
        // against the raised limit.
        if (action.actionType == "CHANGE_FONT_SIZE" || action.actionType == "CHANGE_BORDER_WIDTH") {
            maxSize = 100
        }
        labelResTag = actionType ?: ""
        // Listeners attach only if onContentReady has already created the buttons; otherwise the
        // buttons get no click handling.
        decreaseButton?.let {
            it.setOnClickListener {
                // The value is one below the last observed size, so several taps before node info
                // updates all send the same value; for example, a size of 12 sends "11" each time.
                action.value = "${size - 1}"
                actionViewModel().dispatch(action)
            }
        }
        increaseButton?.let {
            it.setOnClickListener {
                action.value = "${size + 1}"
                actionViewModel().dispatch(action)
            }
        }
    }

    fun setAction(action: ValuedAction) {
        bindClicks(action)
        observeSize(action.actionType)
    }

    companion object
}
