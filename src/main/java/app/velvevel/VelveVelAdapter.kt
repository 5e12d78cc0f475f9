/*
 * Shows a list of VelveVelInfo styles in a RecyclerView, with one VelveVelCell per item.
 * onCreateViewHolder makes an unstyled cell, and onBindViewHolder hands the item and its position
 * to the holder. Tapping a cell dispatches a ChangeVelveVelAction carrying that style's className
 * through the commands reached from the cell's context.
 */
package app.velvevel

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import app.editor.command.ChangeVelveVelAction
import app.editor.vm.getEditorViewModel
import net.fenbevo.donut.editor.model.format.VelveVelInfo
import app.editor.vm.commandsOf

class VelveVelAdapter(
    private val styles: ArrayList<VelveVelInfo>,
) : RecyclerView.Adapter<VelveVelAdapter.StyleViewHolder>() {

    class StyleViewHolder(private val cell: VelveVelCell) : RecyclerView.ViewHolder(cell) {
        /**
         * The position is passed on as the index the cell uses to pick its label text.
         */
        fun bind(position: Int, style: VelveVelInfo) {
            cell.setStyle(position, style)
            // The listener is replaced on every bind, so a recycled cell dispatches only the style
            // it currently shows.
            cell.setOnClickListener {
                itemView.context.commandsOf()
                    .dispatch(ChangeVelveVelAction(style.className))
            }
        }
    }

    override fun getItemCount(): Int = styles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder =
        StyleViewHolder(VelveVelCell(parent.context))

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) =
        holder.bind(position, styles[position])
}
