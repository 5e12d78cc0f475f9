/*
 * Shows each color group as one list row made of a 24dp marker on the left and a strip of
 * equal-width swatches, one per color string in the group. onCreateViewHolder builds the row in
 * code, and bindGroup relies on its child order: child 0 is the marker and child 1 is the swatch
 * strip. A row's marker is visible only when its position equals the multi-color view model's
 * selectedIndex. Tapping a row reads colorNames at that same position and posts it to the editor
 * status view model as a ChangeMultiColorsAction.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import app.common.exts.parseColorOr
import app.editor.contract.ColorGroupRes
import app.editor.vm.multiColorVm as colorVm
import app.editor.vm.editorStatusVm
import editor.actions.ChangeMultiColorsAction
import app.editor.vm.selectedIndex
import app.editor.vm.colorNames

/**
 * Each inner array is one group of color strings, and the outer size is the row count; colorNames
 * is read with the same index, so it is expected to line up with this array.
 */
class ColorGroupAdapter(
    private val colorGroups: Array<Array<String>>
) : RecyclerView.Adapter<ColorGroupAdapter.ColorGroupHolder>() {
    override fun onBindViewHolder(holder: ColorGroupHolder, position: Int) {
        holder.bindGroup(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorGroupHolder {
        return FrameLayout(parent.context).apply {
            this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPxInt(48)
            )
            setPadding(dpToPxInt(16), 0, dpToPxInt(16), 0)
            this.addView(
                    View(context).apply {
                        setBackgroundResource(ColorGroupRes.background)
                        // The marker sits inside the 16dp left padding, so it covers 16dp to 40dp
                        // from the row's left edge.
                        layoutParams = FrameLayout.LayoutParams(dpToPxInt(24), dpToPxInt(24)).apply {
                            this.gravity = Gravity.CENTER_VERTICAL
                        }
                    }
            )
            this.addView(
                    LinearLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPxInt(24)).apply {
                            this.gravity = Gravity.CENTER_VERTICAL
                            // Margins apply inside the padding, so the strip starts at 16 + 40 =
                            // 56dp, which leaves a 16dp gap after the marker.
                            this.leftMargin = dpToPxInt(40)
                        }
                    }
            )
        }.let{ ColorGroupHolder(it) }
    }

    override fun getItemCount(): Int {
        return colorGroups.size
    }

    inner class ColorGroupHolder(private val container: ViewGroup) : RecyclerView.ViewHolder(container) {
        fun bindGroup(position: Int) {
            val colorGroup = colorGroups[position]
            // INVISIBLE rather than GONE keeps the marker's space, so strips in every row start at
            // the same x.
            container.getChildAt(0).visibility = if (container.colorVm.selectedIndex != position) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            (container.getChildAt(1) as ViewGroup).apply {
                // Recycled rows still hold the previous group's swatches, so they are cleared
                // before the new ones are added.
                removeAllViews()
                colorGroup.forEach {
                    this.addView(
                        View(this.context).apply {
                            setBackgroundColor(it.parseColorOr())
                            // Width 0 with weight 1 splits the strip evenly; a four-color group
                            // gives each swatch a quarter.
                            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F)
                        }
                    )
                }
            }
            // The listener is replaced on every bind, so it always uses the position this row was
            // last bound to.
            container.setOnClickListener {
                onColorClicked(position)
            }
        }

        private fun onColorClicked(groupIndex: Int) {
            val color = container.colorVm.colorNames[groupIndex]
            container.editorStatusVm.postAction(ChangeMultiColorsAction(color))
        }
    }
}
