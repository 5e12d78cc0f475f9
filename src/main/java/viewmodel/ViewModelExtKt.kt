package viewmodel

import td.a_2

/**
 * Marks this holder as a view model.
 */
fun a_2<*>.markAsViewModel() {
    // Readers must look up this exact key, "isViewModel".
    e().a("isViewModel", true)
}
