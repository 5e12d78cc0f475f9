package menu

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import net.fenbevo.donut.common.ActionEnum

/** A popup of the snowdance editor (a menu, a panel) that shows and hides (Compose state). */
open class PopupViewModel : ViewModel() {
    var isVisible by mutableStateOf(false)
        private set

    fun open() {
        isVisible = true
    }

    open fun close() {
        isVisible = false
    }
}

/** An item of the editor's menus: its name is the action the page runs. */
enum class MenuAction : ActionEnum {
    Cut, Copy, Paste, Duplicate, Delete, AddTopic, AddSubtopic, AddFloatingTopic, SelectAll,
    OpenAttachment, SaveAttachment, OutlineIndent, OutlineOutdent,
}
