/*
 * A square indicator icon that toggles one text style. A tap flips the checked state, dims or
 * brightens the indicator, and asks the action to apply the new state. setAction also observes
 * format info. Whenever a selection exists, the checked state is recomputed from the selection's
 * weight, style or decoration, replacing the locally toggled value.
 */
package net.fenbevo.donut.editor.ui.format.cell

import editor.actions.ToggleStyleAction
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.common.Loggable
import app.common.getDrawableId
import app.common.observe
import app.common.exts.dpToPxInt
import app.common.exts.isFalse
import net.fenbevo.donut.editor.model.enums.TextDecoration
import net.fenbevo.donut.editor.model.enums.TextStyle
import net.fenbevo.donut.editor.model.enums.TextWeight
import net.fenbevo.donut.editor.model.format.TopicTitleFormatInfo
import res.DrawableRes
import app.editor.vm.formatModel as editorViewModel
import app.editor.vm.formatInfo
import app.editor.vm.nodeInfo
import app.editor.vm.hasSelection
import app.editor.vm.dispatch

class ToggleCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Loggable {
    private var indicator: View? = null
    /**
     * Checked shows the indicator fully opaque, unchecked at 0.3 alpha.
     */
    var isChecked: Boolean = false
        set(value) {
            indicator?.let {
                it.alpha = if (value) 1f else 0.3f
            }
            field = value
        }

    init {
        indicator = View(context).also {
            it.layoutParams = LayoutParams(
                it.dpToPxInt(24),
                it.dpToPxInt(24)
            )
            // Sets the gravity of the cell itself, centring the indicator inside it.
            gravity = Gravity.CENTER
            it.alpha = 0.3f
            addView(it)
        }
        setBackgroundResource(DrawableRes.buttonBackground)
    }
    private fun updateState(info: TopicTitleFormatInfo, actionType: String) {
        if (editorViewModel().hasSelection().isFalse) return
        val checked = when (actionType) {
            "TOGGLE_TEXT_BOLD" -> {
                val boldRange = listOf(
                    TextWeight.SEMI_BOLD, TextWeight.BOLD,
                    TextWeight.EXTRA_BOLD,
                    TextWeight.BLACK
                )
                // Any weight from SEMI_BOLD up to BLACK counts as bold; other weights or a null
                // weight leave the cell unchecked.
                info.weight in boldRange
            }
            "TOGGLE_TEXT_ITALIC" -> {
                info.style == TextStyle.ITALIC
            }
            "TOGGLE_TEXT_UNDERLINE" -> {
                // A null decoration set counts as unchecked.
                info.decoration?.contains(TextDecoration.UNDERLINE) ?: false
            }
            "TOGGLE_TEXT_LINE_THROUGH" -> {
                info.decoration?.contains(TextDecoration.LINE_THROUGH) ?: false
            }
            else -> false
        }
        isChecked = checked
    }

    fun setAction(action: ToggleStyleAction) {
        indicator?.setBackgroundResource(getDrawableId(action.resTag))
        setOnClickListener {
            // The state flips before the action runs, so applyStyle receives the new state, for
            // example true when turning bold on.
            isChecked = isChecked.not()
            action.applyStyle(context, isChecked)
        }
        observe(this, editorViewModel().formatInfo()) {
            updateState(it, action.actionType)
        }
    }
}
