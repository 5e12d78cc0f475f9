/*
 * Shows one search sheet as a collapsible RecyclerView group: position 0 is the title row and
 * positions 1 through n are the sheet's results while expanded. Tapping the title flips an
 * observable expanded flag, whose change callback reports which rows appeared or vanished and
 * rebinds the title. Result rows take keywords and selection from the search view model reached
 * through the item's context. Tapping a result asks that view model to open its element.
 */
package search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.editor.vm.getSearchViewModel
import app.ui.binding3.EllipsizeItemBinding
import app.ui.binding3.ImageTextBinding
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import net.fenbevo.donut.editor.model.SearchElement
import net.fenbevo.donut.editor.model.SearchSheet
import recycler.BaseViewHolder
import app.editor.vm.keywords
import app.editor.vm.openElement
import app.editor.vm.safeValue

class SearchResultAdapter(private val searchSheet: SearchSheet) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts expanded. With 3 results, expanding inserts rows 1 to 3 and collapsing removes them.
     * Row 0 is then rebound so the title shows the new state.
     */
    private val expandedState = object : ObservableProperty<Boolean>(true) {

        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (newValue)
                notifyItemRangeInserted(1, searchSheet.results.size)
            else
                notifyItemRangeRemoved(1, searchSheet.results.size)
            notifyItemChanged(0)
        }
    }

    private var isExpanded by expandedState

    private val onItemClick = View.OnClickListener {
        toggleExpanded(it)
    }

    private fun toggleExpanded(@Suppress("UNUSED_PARAMETER") view: View) {
        isExpanded = !isExpanded
    }

    /**
     * The count must match the insert and remove notifications above. With 3 results there are 4
     * rows when expanded and only the title row when collapsed.
     */
    override fun getItemCount(): Int {
        return if (isExpanded)
            1 + searchSheet.results.size
        else
            1
    }

    /**
     * The title holds position 0, so result rows are offset by one: position 1 binds results[0].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SearchElementViewHolder -> holder.bind(searchSheet.results[position - 1])
            is SearchTitleViewHolder -> holder.bind(searchSheet.title, isExpanded, onItemClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_TITLE -> ImageTextBinding.inflate(layoutInflater, parent, false)
                .let { SearchTitleViewHolder(it) }
            else -> EllipsizeItemBinding.inflate(layoutInflater, parent, false)
                .let { SearchElementViewHolder(it) }
        }
    }

    /**
     * Only position 0 is the title; every other position is a result row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_TITLE
            else -> VIEW_TYPE_ELEMENT
        }
    }

    class SearchElementViewHolder(itemBinding: EllipsizeItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        private val binding = itemBinding

        fun bind(searchElement: SearchElement) {
            bindKeywordsAndText(searchElement)
            // Selection comes from the shared view model, so a recycled holder shows the state of
            // the element it now binds.
            itemView.isSelected = itemView.context.getSearchViewModel().isSelected(searchElement)

            itemView.setOnClickListener { onItemClick(searchElement) }
        }

        private fun bindKeywordsAndText(element: SearchElement) {
            val text = element.text.trim()
            // Every row highlights the same keywords, read from the shared search view model.
            val keywords = itemView.context.getSearchViewModel().keywords().safeValue() as String
            binding.label.setKeywords(keywords)
            binding.label.text = text
            // Only matches found in notes show the subtitle
            binding.subtitle.visibility = if (element.type == "notes") View.VISIBLE else View.GONE
        }

        private fun onItemClick(searchElement: SearchElement) {
            itemView.context.getSearchViewModel().openElement(searchElement)
        }
    }

    class SearchTitleViewHolder(itemBinding: ImageTextBinding) : BaseViewHolder(itemBinding.root) {
        private val titleView = itemBinding.listTitle
        fun bind(content: String, isExpanded: Boolean, onClickListener: View.OnClickListener) {
            // Applies the expanded look through BaseViewHolder, then sets the title text and the
            // toggle listener.
            super.setExpandedState(isExpanded)
            titleView.text = content
            itemView.setOnClickListener(onClickListener)
        }
    }

    /**
     * View types returned by getItemViewType; any value other than the title type builds a result
     * row.
     */
    companion object {
        const val VIEW_TYPE_ELEMENT = 1
        const val VIEW_TYPE_TITLE = 2
    }
}
