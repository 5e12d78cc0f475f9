/*
 * Provides a cell that shows two images in its right slot: a changeable icon and a fixed trailing
 * icon. The icon is set either by name through iconName, loaded as an SVG resource, or through
 * svgIcon, loaded as a snowball at a larger size.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.exts.dpToPxInt
import app.common.exts.loadSnowball
import app.common.exts.loadSvgResource
import res.DrawableRes
import net.fenbevo.donut.editor.ui.format.cell.BaseCell

class IconCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseCell(context, attrs, defStyle) {
    private var imageView: ImageView? = null
    /**
     * This is a getter, so each access builds fresh 24dp centered params and the two image views
     * never share one params object.
     */
    private val layoutParam: LinearLayout.LayoutParams
        get() = LinearLayout.LayoutParams(dpToPxInt(24), dpToPxInt(24)).also { it.gravity = Gravity.CENTER }
    var svgIcon: String = ""
        set(value) {
            field = value
            // A snowball icon gets 48dp instead of the default 24dp. Before onContentReady
            // imageView is null and no icon is shown.
            imageView?.layoutParams = LinearLayout.LayoutParams(dpToPxInt(48), dpToPxInt(48))
            imageView?.loadSnowball(value)
        }
    var iconName: String? = null
        set(value) {
            field = value
            // As with svgIcon, a name set before onContentReady is only stored, not loaded.
            imageView?.loadSvgResource(value)
        }
    override fun onContentReady() {
        rightSlot.apply {
            imageView = ImageView(context).also {
                it.layoutParams = layoutParam
            }.also {
                addView(it)
            }
            ImageView(context).apply {
                setImageResource(DrawableRes.trailingIcon)
                layoutParams = layoutParam
            }.also {
                addView(it)
            }
        }
    }
}
