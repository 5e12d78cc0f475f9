/*
 * Shows a labelled settings row whose right side holds a strip of color swatches followed by an
 * arrow icon. Assigning colors rebuilds that strip inside the frame created by initSlot.
 */
package net.fenbevo.doughnut.editor.format.cell

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.util.AttributeSet
import android.view.ViewGroup
import java.util.Locale
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.Cell
import net.fenbevo.doughnut.ui.horizontalColors
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.verticalPadding

class ColorCombinationCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Cell(context, attrs, defStyleAttr) {
    override fun initSlot() {
        setLabelResource(R.string.sheet_color_combination)
        with(rightSlot) {
            verticalPadding = dip(12)
            wrap = frameLayout()
            imageView(R.drawable.ic_cell_next)
        }
    }

    /**
     * The container for the swatches, assigned in initSlot; setting colors before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wrap: ViewGroup

    var colors: String = ""
        set(value) {
            field = value
            // For example, "Red blue" gives ["red", "blue"]; an empty string gives one empty
            // entry.
            val colorArray = value.split(" ").map { it.toLowerCase(Locale.ENGLISH) }.toTypedArray()
            // Clears the old swatches so that each assignment replaces them instead of adding
            // more.
            wrap.removeAllViews()
            wrap.horizontalColors(colorArray) {
                // Each swatch gets 24dp of width, so two colors make the strip 48dp wide.
                layoutParams = CoordinatorLayout.LayoutParams(
                    dip(24) * colorArray.size, dip(24)
                )
            }
        }
}
