/*
 * One row in a font effect list, made of a check icon and the effect's name drawn in the current
 * font family with that effect. The owner sets effect and isChecked, and both only write to views
 * already built in init. Tapping an unchecked row dispatches ChangeFontEffectAction with the
 * family taken from fontViewModel.fontLive and this effect. When no font is loaded, the tap sends
 * nothing.
 */
package net.fenbevo.donut.editor.ui.format.cell

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import editor.actions.ChangeFontEffectAction
import app.editor.contract.ColorRes
import res.DrawableRes
import app.common.exts.dpToPxInt
import app.common.exts.setFontFamily
import app.editor.vm.dispatcher
import app.editor.vm.fontViewModel
import net.fenbevo.donut.editor.model.enums.TextStyle
import net.fenbevo.donut.editor.model.enums.TextWeight
import net.fenbevo.donut.editor.model.format.FontEffect

class FontEffectItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private var checkIcon: ImageView? = null
    private var effectNameView: TextView? = null

    /**
     * The setter always stores the value. An effect with a null name leaves the label as it was,
     * and the typeface is only applied when fontLive already holds a font.
     */
    var effect: FontEffect = FontEffect(TextWeight.REGULAR, TextStyle.NORMAL)
        set(value) {
            field = value
            if (value.name == null) return
            effectNameView?.text = value.name
            fontViewModel.fontLive.value?.also { font ->
                effectNameView?.setFontFamily(font.family, value.name!!, value.typefaceStyle)
            }
        }

    init {
        initViews()
    }

    private fun initViews() {
        isClickable = true
        // The row is 48dp tall. The name's 40dp left margin leaves room for the 24dp check icon
        // plus 16dp of space.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dpToPxInt(48))
        setPadding(dpToPxInt(16), 0, 0, 0)
        setOnClickListener(::onEffectClicked)
        checkIcon = ImageView(context).apply {
            setImageResource(DrawableRes.check)
            layoutParams = LayoutParams(dpToPxInt(24), dpToPxInt(24)).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }.also { addView(it) }
        effectNameView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = dpToPxInt(40)
            }
            setTextColor(ContextCompat.getColor(context, ColorRes.primaryText))
            gravity = 8388628
        }.also { addView(it) }
    }

    /**
     * Only toggles the check icon. A checked row ignores taps in onEffectClicked.
     */
    var isChecked: Boolean = false
        set(value) {
            checkIcon?.isVisible = value
            field = value
        }

    /**
     * Tapping the already selected effect does nothing, and so does tapping when no font is
     * loaded.
     */
    private fun onEffectClicked(view: View) {
        if (isChecked) return
        val font = fontViewModel.fontLive.value ?: return
        dispatcher.dispatch(ChangeFontEffectAction(font.family, effect))
    }
}
