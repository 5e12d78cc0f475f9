/*
 * A clickable row container with the common background. Its content and click action come from
 * addItem.
 */
package net.fenbevo.doughnut.settings

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import net.fenbevo.doughnut.R

class SettingsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_bg))
        isClickable = true
    }

    /**
     * Each call adds one more styled TextView showing the given string resource and replaces the
     * row's click listener with onClick.
     */
    fun addItem(text: Int, onClick: () -> Unit) {
        TextView(ContextThemeWrapper(context, R.style.Widget_App_Setting_DisclosureItem)).let {
            it.setText(text)
            addView(it)
        }
        setOnClickListener { onClick() }
    }
}
