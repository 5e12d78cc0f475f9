/*
 * Builds a full-width row that shows one text label with a trailing arrow icon and opens a URL
 * when tapped. Callers use create, which runs populate once to add the label and attach the click
 * listener, then fixes the row height at 48dp. Calling populate again on the same view would add a
 * second label and replace the listener.
 */
package editor.widget

import net.fenbevo.donut.R
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.common.exts.dpToPxInt
import app.common.exts.tryOpenUrl

class LinkItemView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.emptyColor))
        // The row is marked clickable from construction, before populate attaches any listener.
        isClickable = true
    }

    private fun populate(@StringRes textRes: Int, href: String) {
        val itemView = TextView(this.context).apply {
            // Adds 16dp of padding at each horizontal edge and keeps the TextView's existing
            // vertical padding.
            setPadding(dpToPxInt(16), this.paddingTop, dpToPxInt(16), this.paddingBottom)
            setTextColor(ContextCompat.getColor(this.context, R.color.btnTextColor))
            setBackgroundResource(R.drawable.bg_bottombarbtn)
            textSize = 16.0f
            gravity = Gravity.CENTER_VERTICAL
            // The relative variant puts the arrow at the end edge, which is the right in
            // left-to-right layouts and the left in right-to-left ones.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0)

            // The label fills the row, so its height follows the 48dp that create sets.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        itemView.setText(textRes)
        addView(itemView)

        // The listener is on the whole row and captures href. The label is not made clickable
        // here, so taps on it reach this container.
        setOnClickListener { view -> openUrl(href, view) }
    }

    private fun openUrl(url: String, view: View) {
        context.tryOpenUrl(url)
    }

    companion object {

        fun create(context: Context, @StringRes textRes: Int, href: String): LinkItemView =
                LinkItemView(context).apply {
                    populate(textRes, href)
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPxInt(48))
                }
    }
}
