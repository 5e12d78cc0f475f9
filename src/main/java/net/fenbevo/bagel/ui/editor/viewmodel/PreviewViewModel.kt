/*
 * Tracks the resource being previewed, its title and its detected ResourceType, and opens the
 * viewer through OpenableVm once all three are set.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.bagel.common.OpenableVm
import preview.ResourceType

class PreviewViewModel() : OpenableVm() {

    var resourceName by mutableStateOf<String>("")
        private set
    /**
     * A plain property rather than Compose state, so it changes only together with resourceName in
     * open.
     */
    var title: String = resourceName
        private set

    var type: ResourceType by mutableStateOf(
        ResourceType.NotSupported
    )

    /**
     * All three values are assigned before open() runs, so the opened viewer sees a consistent
     * type, name and title.
     */
    fun open(res: String, title: String) {
        type = typeOf(res)
        resourceName = res
        this.title = title
        open()
    }

    /** The snowdance page's attachment: its resource and file name. */
    fun show(res: String, fileName: String) = open(res, fileName)

    companion object {
        fun typeOf(res: String): ResourceType = ResourceType.of(res)
    }
}
