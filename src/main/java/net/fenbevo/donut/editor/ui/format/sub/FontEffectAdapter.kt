/*
 * Lists font effects in a RecyclerView, with one FontEffectItem per array entry, bound by
 * position. A row is checked when its position equals the selected index read from fontEffectVm
 * through the item view. A selection change therefore shows only on rows that are bound again
 * afterwards.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.fenbevo.donut.editor.model.format.FontEffect
import net.fenbevo.donut.editor.ui.format.cell.FontEffectItem
import app.editor.vm.fontEffectVm
import app.editor.vm.selectedIndex

class FontEffectAdapter(
    private val effects: Array<FontEffect>,
) : RecyclerView.Adapter<FontEffectAdapter.EffectViewHolder>() {

    inner class EffectViewHolder(private val view: FontEffectItem) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int) {
            view.effect = effects[position]
            view.isChecked = view.fontEffectVm.selectedIndex == position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder = EffectViewHolder(FontEffectItem(parent.context))

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) = holder.bind(position)

    override fun getItemCount() = effects.size
}
