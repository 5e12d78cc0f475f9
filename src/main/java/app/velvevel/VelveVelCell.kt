/*
 * Renders one style preview row: a single centered, single-line TextView whose text comes from a
 * string keyed by the row index and whose look is copied from a VelveVelInfo. createLabel builds
 * the label once in init. setStyle, called on each bind, sets the text and then runs applyStyle to
 * restyle the same label in place. Because cells are reused, applyStyle clears the decoration
 * flags before setting them.
 */
package app.velvevel

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.exts.dpToPxInt
import app.common.exts.setFontFamily
import app.common.getStringId
import app.editor.contract.KeyboardWatcher
import app.editor.vm.VelveVelViewModel
import net.fenbevo.donut.editor.model.enums.TextDecoration
import net.fenbevo.donut.editor.model.format.FontEffect
import net.fenbevo.donut.editor.model.format.VelveVelInfo

class VelveVelCell @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var label: TextView? = null

    init {
        createLabel()
    }

    private fun applyStyle(info: VelveVelInfo) {
        label?.let {
            // mutate() so that cells don't share one background state
            val d = ContextCompat.getDrawable(it.context, KeyboardWatcher.velveVelBackground)
                ?.mutate() as GradientDrawable
            d.setColor(info.fillColor)
            it.background = d
            it.setTextColor(info.textColor)
            // The size is applied in sp, because the single-argument setTextSize uses scaled
            // pixels.
            it.textSize = info.fontSize.toFloat()
            val effect = FontEffect(info.fontWeight, info.textStyle)
            val name = effect.name
            // The font family changes only when FontEffect yields a name; otherwise the label
            // keeps the family it already had.
            if (name != null) {
                it.setFontFamily(info.fontFamily, name, effect.typefaceStyle)
            }
            // Underline and strike-through are cleared first, so a reused cell doesn't keep the
            // previous style's line; other paint flags are left as they are.
            it.paintFlags = it.paintFlags and (Paint.UNDERLINE_TEXT_FLAG or Paint.STRIKE_THRU_TEXT_FLAG).inv()
            info.textDecoration?.let { d->
                var flag = it.paintFlags
                // At most one decoration flag is added, and a null textDecoration leaves both
                // cleared.
                flag = when(d) {
                    TextDecoration.UNDERLINE -> flag or Paint.UNDERLINE_TEXT_FLAG 
                    TextDecoration.LINE_THROUGH -> flag or Paint.STRIKE_THRU_TEXT_FLAG
                }
                it.paintFlags = flag
            }
        }
    }

    private fun createLabel() {
        // The cell spans its parent's width and wraps its height around the label.
        this.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val view = TextView(context).apply {
            isSingleLine = true
            gravity = Gravity.CENTER
            // The 100dp side margins narrow the label inside the full-width cell, and 10dp above
            // and below spaces the rows apart. For example, a 360dp-wide cell leaves the label
            // 160dp.
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
                it.topMargin = dpToPxInt(10)
                it.bottomMargin = dpToPxInt(10)
                it.leftMargin = dpToPxInt(100)
                it.rightMargin = dpToPxInt(100)
            }
            val padding = dpToPxInt(7)
            // Only the vertical padding is set to 7dp; the horizontal padding keeps the TextView's
            // current values.
            setPadding(paddingLeft, padding, paddingRight, padding)
        }
        label = view
        addView(view)
    }

    // The index is mapped to a key by VelveVelViewModel.getStyleKey, and getStringId resolves that
    // key to the string resource shown as the label text.
    fun setStyle(index: Int, style: VelveVelInfo) {
        label?.apply {
            this.setText(getStringId(VelveVelViewModel.getStyleKey(index)))
            applyStyle(style)
        }
    }
}
