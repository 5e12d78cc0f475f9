package app.editor.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import editor.actions.GotoHelpAction
import editor.actions.RedoAction
import editor.actions.ShowCipherAction
import editor.actions.ShowInsertAction
import editor.actions.ShowSearchAction
import editor.actions.ShowShareAction
import editor.actions.ShowSheetAction
import editor.actions.StyleAction
import editor.actions.UndoAction
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.actions.user.UserAction
import net.fenbevo.donut.editor.actions.user.name

/**
 * The editor toolbar's menu (R.menu.editor): the action behind each item, which items may run and
 * which are checked.
 */
class ShortcutViewModel : ViewModel() {
    /**
     * Menu item id to the action it runs: undo and redo, then the tools of the bottom bar's
     * right-hand list and of its More list (ShowingMore), which a phone's portrait bar hides.
     */
    val menuActions: Map<Int, UserAction> = linkedMapOf(
        R.id.editor_undo to UndoAction(),
        R.id.editor_redo to RedoAction(),
        R.id.editor_show_insert to ShowInsertAction(),
        R.id.editor_show_format to StyleAction(),
        R.id.editor_show_sheet to ShowSheetAction(),
        R.id.editor_search to ShowSearchAction(),
        R.id.editor_share to ShowShareAction(),
        R.id.editor_show_cipher to ShowCipherAction(),
        R.id.editor_goto_help to GotoHelpAction(),
    )

    /** Items hidden while the outliner is open. */
    val hideableItems: Map<Int, UserAction> = menuActions.filterKeys {
        it == R.id.editor_search || it == R.id.editor_share
    }

    /** The name of an action whose checked state may have changed. */
    val changedAction = MutableLiveData<String>()

    private val checked = HashMap<String, Boolean>()
    private val disabled = HashSet<String>()

    /** Whether the menu offers the action (EditorActivity enables its item by it): yes unless set off. */
    fun isChecked(name: String): Boolean = checked[name] != false

    fun setChecked(name: String, value: Boolean) {
        checked[name] = value
        changedAction.value = name
    }

    fun setEnabled(name: String, enabled: Boolean) {
        if (enabled) disabled.remove(name) else disabled.add(name)
    }

    fun canExecute(action: UserAction): Boolean = action.name !in disabled

    /** Reports every menu action once, so the menu shows their current checked states. */
    fun refresh() {
        menuActions.values.forEach { changedAction.value = it.name }
    }
}
