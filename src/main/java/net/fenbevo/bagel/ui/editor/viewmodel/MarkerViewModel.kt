package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.mutableStateOf

class MarkerViewModel : AbstractSnowbirdVm() {

    companion object : SnowbirdObject

    override val snowbirdObject: SnowbirdObject
        get() = MarkerViewModel
    override val kind: String
        get() = "marker"
    override val minRowSize: Int
        get() = 7
    override val originSize: Int
        get() = 24

    private val _selections = mutableStateOf(listOf(""))

    private fun setSelections(selections: List<String>) {
        _selections.value = selections
    }

    /**
     * Built once on first lookup, so later changes to groups are not seen here; when two items
     * share a key, the later one wins.
     */
    private val flattenedGroups: Map<String, String> by lazy {
        groups.flatMap { it.items }.associate { it.id to it.resource }
    }

    fun getSelections(): List<String> = _selections.value
    fun update(markers: List<String>) = setSelections(markers)

    fun getResourceBy(id: String): String? = flattenedGroups[id]

    fun isChecked(id: String) = getSelections().contains(id)
}
