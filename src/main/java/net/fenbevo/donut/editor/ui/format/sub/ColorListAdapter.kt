/*
 * Shows color swatches from an array of color strings, one RecyclerView cell each.
 * onCreateViewHolder builds each cell as a FrameLayout holding a single small marker view. bind
 * sizes the cell, paints it, and shows the marker only when the string equals the color view
 * model's currentColor. Tapping a cell dispatches ChangeColorAction with the colorType and that
 * cell's color string.
 */
package net.fenbevo.donut.editor.ui.format.sub

import editor.actions.ChangeColorAction
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.viewSizeScaled
import app.common.exts.dpToPxInt
import app.common.exts.parseColorOr
import res.DrawableRes
import app.editor.vm.getColorVm
import app.editor.vm.getEditorVm
import app.editor.vm.currentColor

class ColorListAdapter(
    private val colors: Array<String>,
) : RecyclerView.Adapter<ColorListAdapter.ColorHolder>() {

    companion object {}

    inner class ColorHolder(
        private val cell: ViewGroup
    ) : RecyclerView.ViewHolder(cell) {
        fun bind(position: Int) {
            // Colors are laid out in two rows, so each row holds half of them
            val columnCount = colors.size / 2
            // Width is viewSizeScaled minus 32dp and 2dp per column, split evenly with integer
            // division; for example 10 colors give 5 columns, and at 1080px with 3px per dp that
            // is (1080 - 96 - 30) / 5 = 190px.
            val width =
                (cell.viewSizeScaled - cell.dpToPxInt(32) - cell.dpToPxInt(2) * columnCount) / columnCount
            cell.layoutParams = ViewGroup.LayoutParams(width, cell.dpToPxInt(56))
            val color = colors[position]
            // The literal "transparent" is matched before any parsing and gets a drawable
            // background instead of a solid color.
            if (color == "transparent") {
                cell.setBackgroundResource(DrawableRes.transparentBg)
            } else {
                val parsedColor = color.parseColorOr()
                cell.setBackgroundColor(parsedColor)
            }
            // Child 0 is the marker view added in onCreateViewHolder; the comparison below is
            // plain string equality, so currentColor must use exactly the same spelling as this
            // array.
            val checkBox = cell.getChildAt(0)
            val colorVm = cell.getColorVm()
            checkBox.visibility = when (colorVm.currentColor) {
                color -> View.VISIBLE
                else -> View.GONE
            }
            cell.setOnClickListener {
                cell.getEditorVm().dispatch(ChangeColorAction(cell.getColorVm().colorType, color))
            }
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        // The cell is built in code; its size is left unset here and assigned in bind.
        val frameLayout = FrameLayout(parent.context)
        View(frameLayout.context).apply {
            setBackgroundResource(DrawableRes.colorCellBg)
            layoutParams = FrameLayout.LayoutParams(dpToPxInt(24), dpToPxInt(24)).apply {
                gravity = Gravity.END or Gravity.BOTTOM
                bottomMargin = dpToPxInt(4)
                marginEnd = dpToPxInt(4)
            }
        }.also(frameLayout::addView)
        return ColorHolder(frameLayout)
    }

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        holder.bind(position)
    }
}
