/*
 * Keeps a portable style string per screen model and copies every update into a companion value
 * shared by all instances, so the latest update from any instance sets the global value.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel

class PortableStyleViewModel : ScreenModel {
    var localPortableStyle: String? by mutableStateOf(null)
        private set

    fun update(content: String) {
        localPortableStyle = content
        globalPortableStyle = content
    }

    companion object {
        var globalPortableStyle: String? by mutableStateOf(null)
            private set
    }
}
