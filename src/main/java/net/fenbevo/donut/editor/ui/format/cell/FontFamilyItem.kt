/*
 * One row in a font family list, made of a check icon, the family name drawn in that family's
 * regular normal face, and an arrow shown only when the family has more than one effect. The owner
 * assigns font and isChecked, whose setters write to views built in init. Tapping the row
 * dispatches ChangeFontFamilyAction unless the row is checked. Tapping the arrow dispatches
 * ShowFontEffectsAction with the whole Font instead.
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
import editor.actions.ChangeFontFamilyAction
import editor.actions.ShowFontEffectsAction
import app.editor.contract.ColorRes
import res.DrawableRes
import app.common.exts.dpToPxInt
import app.common.exts.setFontFamily
import app.editor.vm.dispatcher
import net.fenbevo.donut.editor.model.enums.TextStyle
import net.fenbevo.donut.editor.model.enums.TextWeight
import net.fenbevo.donut.editor.model.format.Font
import net.fenbevo.donut.editor.model.format.FontEffect

class FontFamilyItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private var checkIcon: ImageView? = null
    private var expandIcon: ImageView? = null
    private var fontNameView: TextView? = null

    /**
     * The default has an empty family and no effects. The setter only runs on assignment, so until
     * then the label is blank and the arrow keeps its default visibility.
     */
    var font: Font = Font("", emptyArray())
        set(value) {
            field = value
            fontNameView?.text = value.family
            // A family with regular and bold effects shows the arrow; a family with one effect or
            // none hides it.
            expandIcon?.isVisible = value.effects.size > 1
            val fontEffect = FontEffect(TextWeight.REGULAR, TextStyle.NORMAL)
            // The label always uses the regular normal effect, whatever effects the family lists.
            fontNameView?.setFontFamily(value.family, fontEffect.name!!, fontEffect.typefaceStyle)
        }

    /**
     * Backing value for isChecked.
     */
    private var checked = false

    init {
        initViews()
    }

    private fun initViews() {
        isClickable = true
        isFocusable = true
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dpToPxInt(48))
        setPadding(dpToPxInt(16), paddingTop, paddingRight, paddingBottom)
        setOnClickListener(::onFontClicked)
        checkIcon = ImageView(context).apply {
            setImageResource(DrawableRes.check)
            layoutParams = LayoutParams(dpToPxInt(24), dpToPxInt(24)).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }.also { addView(it) }
        fontNameView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = dpToPxInt(40)
            }
            setTextColor(ContextCompat.getColor(context, ColorRes.primaryText))
            gravity = 8388628
        }.also { addView(it) }
        expandIcon = ImageView(context).apply {
            setImageResource(DrawableRes.arrow)
            setPadding(dpToPxInt(16), 0, dpToPxInt(16), 0)
            // The arrow fills the row height at the end edge and has its own click listener. A tap
            // on it goes to onExpandClicked, not to the row's onFontClicked.
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                rightMargin = 0
            }
            isClickable = true
            setOnClickListener { onExpandClicked(it) }
        }.also { addView(it) }
    }

    /**
     * Shows or hides the check icon and records the state that onFontClicked tests.
     */
    var isChecked: Boolean
        get() = checked
        set(value) {
            checkIcon?.isVisible = value
            checked = value
        }

    /**
     * A checked row ignores taps, so reselecting the current family dispatches nothing.
     */
    private fun onFontClicked(view: View) {
        if (isChecked) return
        context.dispatcher.dispatch(ChangeFontFamilyAction(font.family))
    }

    /**
     * Sends the whole current Font, with its effects, not just the family name.
     */
    private fun ImageView.onExpandClicked(view: View) {
        dispatcher.dispatch(ShowFontEffectsAction(font))
    }
}
