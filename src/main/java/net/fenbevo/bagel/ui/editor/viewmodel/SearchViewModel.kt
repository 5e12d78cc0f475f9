package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import net.fenbevo.bagel.ui.editor.model.SearchSheet
import net.fenbevo.bagel.ui.editor.model.SearchSheetNode
import net.fenbevo.bagel.common.OpenableVm

class SearchViewModel : OpenableVm() {
    var contents: List<SearchSheet> by mutableStateOf(emptyList())
        private set
    /**
     * At most one node is checked at a time.
     */
    private var checkedNode: SearchSheetNode? by mutableStateOf(null)
    var query: TextFieldValue by mutableStateOf(TextFieldValue())
        private set

    override fun close() {
        super.close()
        // The checked node is cleared on close, so a reopened panel starts with nothing checked.
        checkedNode = null
    }

    fun isChecked(node: SearchSheetNode): Boolean {
        // Compares by equality, so an equal node from refreshed contents still counts as checked.
        return checkedNode == node
    }

    fun updateCheckedNode(node: SearchSheetNode) {
        this.checkedNode = node
    }

    fun updateContents(contents: List<SearchSheet>) {
        this.contents = contents
    }

    fun updateQuery(query: TextFieldValue) {
        this.query = query
    }
}
