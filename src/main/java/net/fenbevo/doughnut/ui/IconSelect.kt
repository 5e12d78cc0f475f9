/*
 * A Cell whose right slot holds a 24dp centred icon followed by a fixed "next" arrow. iconName and
 * svgIcon load their values into the first image through ImageLoader.
 */
package net.fenbevo.doughnut.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.ImageLoader
import net.fenbevo.doughnut.util.dp

class IconSelect @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : Cell(context, attrs, defStyle)
{
    private fun getLayoutParam() = LinearLayout.LayoutParams(dp(24), dp(24)).apply {
        gravity = Gravity.CENTER
    }

    /**
     * Nullable; both setters skip loading while it is null.
     */
    private var iconView: ImageView? = null

    override fun initSlot() {
        rightSlot.apply {
            val icon = ImageView(context).apply {
                layoutParams = getLayoutParam()
            }
            iconView = icon
            addView(icon)
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_cell_next)
                layoutParams = getLayoutParam()
            })
        }
    }

    var iconName : String? = null
        set(value) {
            field = value
            iconView?.let { ImageLoader.loadIcon(it, value) }
        }

    var svgIcon : String = ""
        set(value) {
            field = value
            iconView?.apply {
                // Enlarges the icon to 48dp, and the new params drop the centred gravity.
                layoutParams = LinearLayout.LayoutParams(this@IconSelect.dp(48), this@IconSelect.dp(48))
            }
            iconView?.let { ImageLoader.loadSvg(it, value) }
        }
}
