/*
 * Lists documents in a RecyclerView, where each item is a DocumentView sized to the fixed width
 * given at construction. Assigning items updates the list against the previous one through
 * updateWithDiff, comparing items with ==.
 */
package app.document.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.archive.Document
import app.common.exts.updateWithDiff
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class DocumentListAdapter(private val itemWidth: Int) : RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder>() {
    /**
     * Kotlin's ObservableProperty calls afterChange only after the new list is stored, so
     * getItemCount and onBindViewHolder already see it while the update runs.
     */
    private val itemsDelegate = object : ObservableProperty<List<Document>>(listOf()) {
        override fun afterChange(property: KProperty<*>, oldValue: List<Document>, newValue: List<Document>) {
            updateWithDiff(oldValue, newValue) { item1, item2 -> item1 == item2 }
        }
    }
    var items by itemsDelegate

    override fun onBindViewHolder(vh: DocumentViewHolder, pos: Int) {
        vh.bind(items[pos])
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): DocumentViewHolder {
        val ctx = parent.context
        val view = DocumentView(ctx).apply { applyWidth(itemWidth) }
        return DocumentViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    inner class DocumentViewHolder(private val view: DocumentView) : RecyclerView.ViewHolder(view) {
        fun bind(doc: Document) {
            view.bind(doc)
        }
    }
}
