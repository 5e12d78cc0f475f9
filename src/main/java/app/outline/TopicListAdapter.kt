/*
 * Shows one outline section as a collapsible list: row 0 is the section title, and the rows after
 * it are the section's expanded topic nodes, each drawn by a TopicListCell. Tapping the title
 * toggles isExpanded, which inserts or removes the node rows. A cell's expand button flips that
 * topic's own expanded flag and redraws the list. Tapping a node stores its id as the editor's
 * topic link, runs a link-change command and returns the UI to its normal state.
 */
package app.outline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.parseColorOr
import app.editor.vm.editorViewModel
import app.ui.binding3.ImageTextBinding
import app.ui.holder.BaseHeaderHolder
import kotlin.properties.Delegates
import net.fenbevo.donut.editor.model.TopicListNode
import net.fenbevo.donut.editor.model.TopicListSheetSection
import app.editor.vm.inputEditorModel
import app.editor.command.ChangeLinkCommand
import app.editor.vm.commandsOf
import app.editor.vm.uiStateVm

class TopicListAdapter(private val section: TopicListSheetSection) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Inserts or removes the topic rows below the section title
    private var isExpanded: Boolean by Delegates.observable(true) { _, old, new ->
        if (new == true) {
            // Node rows occupy positions 1 to size. With five expanded nodes, expanding inserts
            // positions 1–5 and collapsing removes them, leaving a count of 1.
            notifyItemRangeInserted(1, section.expandedList.size)
        } else {
            notifyItemRangeRemoved(1, section.expandedList.size)
        }
        // Rebinds the title row so its expanded indicator follows the new state.
        notifyItemChanged(0)
    }

    private val expandClickListener = View.OnClickListener {
        isExpanded = !isExpanded
    }

    /**
     * Writes the new state into the topic itself, then redraws every row, since getItemCount
     * rebuilds the expanded list before each count.
     */
    private val onExpandChanged: (TopicListCell, Boolean) -> Unit = { cell, isExpanded ->
        cell.topic?.expanded = isExpanded
        cell.refresh()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The section's expanded list is refreshed on every count query, so the positions used by
        // onBindViewHolder come from the latest topic states.
        section.refreshExpandedList()
        return if (isExpanded) section.expandedList.size + 1 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NodeViewHolder -> {
                // Node rows are offset by one because position 0 is the title.
                holder.bind(section.expandedList[position - 1], onExpandChanged)
            }

            is SectionTitleViewHolder -> {
                holder.bind(section.title, isExpanded, expandClickListener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            SECTION_TITLE -> ImageTextBinding.inflate(inflater, parent, false).apply {
                root.setBackgroundColor("#eaebee".parseColorOr())
            }.let { SectionTitleViewHolder(it) }
            else -> NodeViewHolder(TopicListCell(parent.context))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) SECTION_TITLE else NODE
    }

    class SectionTitleViewHolder(
            itemBinding: ImageTextBinding
    ) : BaseHeaderHolder(itemBinding.root) {
        private val titleView: TextView = itemBinding.listTitle

        fun bind(content: String, isExpanded: Boolean, onClickListener: View.OnClickListener) {
            super.updateExpanded(isExpanded)
            titleView.text = content
            itemView.setOnClickListener(onClickListener)
        }
    }

    class NodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(topic: TopicListNode, onItemExpandButtonClick: (TopicListCell, Boolean) -> Unit) {
            val cell = itemView as TopicListCell
            cell.topic = topic
            // A reused cell is marked selected only when the editor's current topic link equals
            // this topic's id.
            cell.isSelected = itemView.context.inputEditorModel().topicLink.value == topic.id
            cell.onExpandButtonClick = onItemExpandButtonClick
            cell.setOnClickListener {
                onTopicClick(this, topic, it)
            }
        }

        private fun onTopicClick(holder: NodeViewHolder, topic: TopicListNode, view: View) {
            holder.itemView.context.inputEditorModel().setTopicLink(topic.id)
            // The chosen topic becomes the selected topic's link ("fenbevo:#id"), and the panel closes.
            view.context.commandsOf().execute(ChangeLinkCommand("fenbevo:#${topic.id}"))
            view.context.uiStateVm.resetToNormal()
        }
    }

    companion object {
        const val SECTION_TITLE = 2
        const val NODE = 1
    }
}
