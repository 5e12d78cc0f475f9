package base

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/** A view model of a panel of the snowdance editor that opens and closes (Compose state). */
abstract class BaseViewModel : ViewModel() {
    private var visible by mutableStateOf(false)

    fun isVisible() = visible

    open fun open() {
        visible = true
    }

    open fun close() {
        visible = false
    }
}
