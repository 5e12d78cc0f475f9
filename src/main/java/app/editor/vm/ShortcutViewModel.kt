package app.editor.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import editor.actions.RedoAction
import editor.actions.ShowSearchAction
import editor.actions.ShowShareAction
import editor.actions.UndoAction
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.actions.user.UserAction
import net.fenbevo.donut.editor.actions.user.name

/**
 * The editor toolbar's menu (R.menu.editor): the action behind each item, which items may run and
 * which are checked.
 */
class ShortcutViewModel : ViewModel() {
    /** Menu item id to the action it runs. */
    val menuActions: Map<Int, UserAction> = linkedMapOf(
        R.id.editor_undo to UndoAction(),
        R.id.editor_redo to RedoAction(),
        R.id.editor_search to ShowSearchAction(),
        R.id.editor_share to ShowShareAction(),
    )

    /** Items hidden while the outliner is open. */
    val hideableItems: Map<Int, UserAction> = menuActions.filterKeys {
        it == R.id.editor_search || it == R.id.editor_share
    }

    /** The name of an action whose checked state may have changed. */
    val changedAction = MutableLiveData<String>()

    private val checked = HashMap<String, Boolean>()
    private val disabled = HashSet<String>()

    fun isChecked(name: String): Boolean = checked[name] == true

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
