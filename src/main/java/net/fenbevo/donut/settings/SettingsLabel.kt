/*
 * A settings row label with the settings background color, 16dp horizontal padding, title-colored
 * 16sp text and vertical centering.
 */
package net.fenbevo.donut.settings

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.common.exts.dpToPxInt
import app.editor.contract.ColorRes

class SettingsLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.background_color_ee))
        val padding = dpToPxInt(16)
        // Only left and right get 16dp; top and bottom keep whatever padding the view already had
        // from attributes or style.
        setPadding(padding, paddingTop, padding, paddingBottom)
        setTextColor(ContextCompat.getColor(context, ColorRes.title_color))
        setTextSize(16f)
        gravity = Gravity.CENTER_VERTICAL
    }
}
