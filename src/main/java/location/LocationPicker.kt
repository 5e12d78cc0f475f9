package location

import kotlinx.coroutines.flow.MutableStateFlow
import model.CloudFile

/** The picker of where a new map goes: shown while [visible], opened on [parent]. */
class LocationPickerState {
    val parent = MutableStateFlow<CloudFile?>(null)
    val visible = MutableStateFlow(false)

    fun pick(parent: CloudFile?) {
        this.parent.value = parent
        visible.value = true
    }
}
