/*
 * Shows shapes as fixed-size tiles and lets the user pick one. onCreateViewHolder sizes each tile
 * so that as many 90dp-or-wider tiles as fit share the width reported by getViewWidth. bindShape
 * decides from shapeVm's typeLive whether a shape is disabled, then shades it, disables the tile
 * and highlights the selected shape. A click posts a ChangeShapeAction with the current type and
 * the shape to the editor status view model.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import app.common.exts.loadSvgResource
import app.common.getViewWidth
import app.editor.contract.ColorRes
import app.editor.vm.editorStatusVm
import app.editor.vm.formatVm
import app.editor.vm.shapeVm
import editor.actions.ChangeShapeAction
import net.fenbevo.donut.editor.model.enums.ShapeEnum
import net.fenbevo.donut.editor.model.enums.ShapeType
import net.fenbevo.donut.editor.model.enums.TopicShape

class ShapeAdapter(private val shapes: Array<out ShapeEnum>) :
        RecyclerView.Adapter<ShapeAdapter.ShapeHolder>() {
    override fun onBindViewHolder(holder: ShapeHolder, position: Int) {
        val shape = shapes[position]
        holder.bindShape(shape)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeHolder {
        return FrameLayout(parent.context).apply {
            val shapeCountPerRow =
                (getViewWidth() / dpToPxInt(90)).let { if (it == 0) 4 else it }
            // The remainder is dropped, so 1000 / 3 yields 333px tiles.
            val optimalWidth = (getViewWidth() / shapeCountPerRow)
            val optimalHeight = dpToPxInt(60)
            layoutParams = ViewGroup.LayoutParams(optimalWidth, optimalHeight)
            setBackgroundResource(ColorRes.shapeBackground)
            isClickable = true
            isFocusable = true
            addView(
                ImageView(context).apply {
                    // 6dp of padding on a 36dp view leaves 24dp for the icon.
                    setPadding(dpToPxInt(6))
                    layoutParams =
                        FrameLayout.LayoutParams(dpToPxInt(36), dpToPxInt(36)).apply {
                            this.gravity = Gravity.CENTER
                        }
                }
            )
        }.let { ShapeHolder(it) }
    }

    override fun getItemCount(): Int {
        return shapes.size
    }

    inner class ShapeHolder(private val container: ViewGroup) : RecyclerView.ViewHolder(container) {
        fun bindShape(shape: ShapeEnum) {
            val imageView = container.getChildAt(0) as ImageView
            // STRUCTURE disables shapes missing from availableShapes. TOPIC disables
            // fishbone-excluded shapes only on a fishbone main topic. Any other type, or null,
            // leaves every shape enabled.
            val disabled = when (container.shapeVm.typeLive.value) {
                ShapeType.STRUCTURE ->
                    !container.shapeVm.availableShapes.contains(shape)
                ShapeType.TOPIC -> {
                    val node = container.formatVm.nodeLive.value
                    // A missing node or topic counts as not fishbone, so nothing is disabled.
                    val isInFishbone = node?.topic?.isFishboneMain ?: false
                    // Under TOPIC the shapes array must hold TopicShape values, or this cast
                    // throws.
                    isInFishbone && (shape as TopicShape).isDisabledForFishbone()
                }
                else -> false
            }
            val backgroundId = if (shape == container.shapeVm.selectedShape) {
                ColorRes.shapeBackgroundSelected
            } else {
                ColorRes.shapeBackground
            }
            imageView.loadSvgResource(shape.assetName)
            imageView.setBackgroundResource(backgroundId)
            imageView.alpha = if (disabled) 0.3F else 1F
            // A disabled view does not deliver touch clicks, so the listener set below stays
            // silent for disabled shapes.
            container.isEnabled = !disabled
            container.setOnClickListener {
                onShapeClicked(shape, it)
            }
        }

        private fun onShapeClicked(shape: ShapeEnum, v: View) {
            // typeLive must hold a value when a tile is clicked, or the non-null assertion throws.
            val type = container.shapeVm.typeLive.value!!
            container.editorStatusVm.postAction(ChangeShapeAction(type, shape))
        }

    }
}
