/*
 * Keeps the search panel's keywords, result sheets, selected element and visibility as LiveData.
 * search fills the sheets, and isSelected compares an element against the current selection.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.SearchElement
import net.fenbevo.donut.editor.model.SearchSheet

class SearchViewModel : BaseViewModel(), PanelModel {
    val selectedElement = MutableLiveData<SearchElement>()
    val keywords = MutableLiveData<String>()
    val searchVisible = MutableLiveData(false)
    val searchSheets = MutableLiveData<List<SearchSheet>>()

    fun search(keywords: String?) {
        // Null or empty keywords yield an empty list instead of calling SearchSheet.from.
        this.searchSheets.value = keywords?.takeIf { it.isNotEmpty() }?.let { SearchSheet.from(it) } ?: listOf()
    }

    /**
     * Uses equals, so the result is false when nothing is selected.
     */
    fun isSelected(searchElement: SearchElement) = selectedElement.value == searchElement

    fun setKeywords(keywords: String) {
        this.keywords.value = keywords
    }

    fun setSelectedElement(element: SearchElement?) {
        selectedElement.value = element
    }

    fun showSearch() {
        searchVisible.value = true
    }
}
