package net.fenbevo.donut.snowdance.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import base.BaseViewModel
import menu.MenuAction
import menu.PopupViewModel
import net.fenbevo.donut.common.ActionEnum

/** A topic's or sheet's id on the page. */
typealias Id = String

/** The kinds of context menu. */
enum class ContextMenuKind { Topic, BlankArea, Outline, Attachment }

/** A set of menu items. */
class ActionGroup(val items: List<MenuAction>)

/** The items of each context menu. */
object ActionGroups {
    fun contextMenu() = ActionGroup(listOf(MenuAction.Cut, MenuAction.Copy, MenuAction.Paste, MenuAction.Duplicate, MenuAction.Delete, MenuAction.AddTopic, MenuAction.AddSubtopic))
    fun blankArea() = ActionGroup(listOf(MenuAction.Paste, MenuAction.AddFloatingTopic, MenuAction.SelectAll))
    fun attachment() = ActionGroup(listOf(MenuAction.OpenAttachment, MenuAction.SaveAttachment, MenuAction.Delete))
    fun outline() = ActionGroup(listOf(MenuAction.Cut, MenuAction.Copy, MenuAction.Paste, MenuAction.Delete, MenuAction.OutlineIndent, MenuAction.OutlineOutdent))
    fun outlineOnly() = listOf(MenuAction.OutlineIndent, MenuAction.OutlineOutdent)

    fun of(kind: ContextMenuKind) = when (kind) {
        ContextMenuKind.Topic -> contextMenu()
        ContextMenuKind.BlankArea -> blankArea()
        ContextMenuKind.Outline -> outline()
        ContextMenuKind.Attachment -> attachment()
    }
}

/** The topic title editor. */
class TitleViewModel : BaseViewModel()

/** The task editor: the selected topic's task. */
class InsertTaskInfoViewModel : BaseViewModel() {
    var taskInfo by mutableStateOf(TaskInfo())
        private set

    fun update(taskInfo: TaskInfo) {
        this.taskInfo = taskInfo
    }
}

/** The kinds of the sheet title dialog. */
enum class TitleDialogKind { Rename, Duplicate }

/** The outline's actions: the ones it starts with and those that need a selected topic. */
object OutlineActions {
    fun defaultActions(): List<ActionEnum> = listOf(net.fenbevo.donut.snowdance.useraction.IconAction.Undo, net.fenbevo.donut.snowdance.useraction.TitleIconAction.Redo)
    fun commonActions(): List<ActionEnum> = listOf(net.fenbevo.donut.snowdance.useraction.TitleIconAction.ShowSearch)
    fun extraActions(): List<ActionEnum> = selectionActions()
    fun selectionActions(): List<ActionEnum> = listOf(net.fenbevo.donut.snowdance.useraction.TitleIconAction.OutlineIndent, net.fenbevo.donut.snowdance.useraction.TitleIconAction.OutlineOutdent)
}
