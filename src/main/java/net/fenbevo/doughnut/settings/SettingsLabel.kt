/*
 * A text label for settings rows that sets its look in code: the common background, 16dp
 * horizontal padding, the tertiary text colour, text size 16 and vertical centering.
 */
package net.fenbevo.doughnut.settings

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.dpToPx

class SettingsLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_bg))
        // The top and bottom padding from the layout are kept. Only the left and right sides
        // change.
        setPadding(dpToPx(16), paddingTop, dpToPx(16), paddingBottom)
        setTextColor(ContextCompat.getColor(context, R.color.tertiary_text))
        setTextSize(16f)
        gravity = Gravity.CENTER_VERTICAL
    }
}
