package outliner

import androidx.recyclerview.widget.DiffUtil
import net.fenbevo.donut.editor.model.outliner.OutlinerTopic

/**
 * Compares two lists of visible outliner topics: the same id is the same row, and equal topics
 * need no rebind.
 */
class TopicDiffCallback(
    private val oldList: List<OutlinerTopic>,
    private val newList: List<OutlinerTopic>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
