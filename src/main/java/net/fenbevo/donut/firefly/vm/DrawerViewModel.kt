/*
 * Holds which drive list is selected as Compose state, starting at TEAM; select replaces it.
 */
package net.fenbevo.donut.firefly.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import net.fenbevo.donut.firefly_api.model.NavigationItem

/**
 * Which of the drive's lists is shown.
 */
class DrawerViewModel : ViewModel() {
    /**
     * Compose readers recompose whenever select changes it.
     */
    var selected by mutableStateOf(NavigationItem.TEAM)
        private set

    fun select(item: NavigationItem) {
        selected = item
    }
}
