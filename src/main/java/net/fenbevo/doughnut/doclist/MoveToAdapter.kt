/*
 * Feeds a RecyclerView one row for each entry in moveTo.foldersInPath. Each new row's view comes
 * from moveTo.createFolderButton, and binding hands the row position to the holder.
 */
package net.fenbevo.doughnut.doclist

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import i.b.a.s0.a.b_2

class MoveToAdapter(private val viewManager: b_2, private val moveTo: MoveToView) : RecyclerView.Adapter<MoveToView.Holder>() {
    override fun getItemCount(): Int {
        return moveTo.foldersInPath.size
    }

    override fun onBindViewHolder(holder: MoveToView.Holder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoveToView.Holder {
        return moveTo.Holder(moveTo.createFolderButton(viewManager))
    }
}
