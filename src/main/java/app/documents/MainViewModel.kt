package app.documents

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Loggable
import net.fenbevo.donut.R
import net.fenbevo.donut.common.ui.component.SortType
import net.fenbevo.donut.documentmanager.action.Action
import net.fenbevo.donut.documentmanager.action.EmptyTrash
import net.fenbevo.donut.documentmanager.action.GotoAbout
import net.fenbevo.donut.documentmanager.action.GotoDocument
import net.fenbevo.donut.documentmanager.action.GotoHelp
import net.fenbevo.donut.documentmanager.action.GotoProducts
import net.fenbevo.donut.documentmanager.action.GotoQuickEntry
import net.fenbevo.donut.documentmanager.action.GotoSettings
import net.fenbevo.donut.documentmanager.action.GotoTemplate
import net.fenbevo.donut.documentmanager.action.GotoThanks
import net.fenbevo.donut.documentmanager.action.GotoTransfer
import net.fenbevo.donut.documentmanager.action.GotoTrash
import net.fenbevo.donut.documentmanager.action.CreateFile
import net.fenbevo.donut.documentmanager.action.StartSelecting
import net.fenbevo.donut.documentmanager.action.UpdateSortBy

/**
 * The event bus of the document list: views and actions hand it actions, and the activity, which
 * observes [actions], runs each one with itself as context.
 */
class MainViewModel : ViewModel(), Loggable {
    private val _actions = MutableLiveData<Action>()
    val actions: LiveData<Action>
        get() = _actions

    /**
     * Actions performed while another one runs wait here, so none of them is lost.
     */
    private val queue = ArrayDeque<Action>()
    private var draining = false
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The name the launcher shortcut gave this list, if it was opened from one.
     */
    var shortcutName: String? = null
        private set

    fun setShortcutName(name: String?) {
        shortcutName = name
    }

    fun perform(action: Action) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { perform(action) }
            return
        }
        queue.addLast(action)
        if (draining) return
        draining = true
        try {
            while (queue.isNotEmpty()) {
                _actions.value = queue.removeFirst()
            }
        } finally {
            draining = false
        }
    }

    fun dispatch(action: Action) = perform(action)

    fun post(action: Action) = perform(action)

    fun execute(action: Action) = perform(action)

    fun exec(action: Action) = perform(action)

    /**
     * Turns an item of the drawer or of the options menu into its action. Returns false for an
     * item that no action stands for, such as the search field.
     */
    fun onMenuItemSelected(itemId: Int): Boolean {
        val action: Action = when (itemId) {
            R.id.documents -> GotoDocument()
            R.id.trash -> GotoTrash()
            R.id.transfer -> GotoTransfer()
            R.id.quick_entry -> GotoQuickEntry("drawer")
            R.id.template -> GotoTemplate()
            R.id.settings -> GotoSettings()
            R.id.help -> GotoHelp()
            R.id.about -> GotoAbout()
            R.id.thanks -> GotoThanks()
            R.id.upgrade, R.id.subscription -> GotoProducts()
            R.id.create -> CreateFile()
            R.id.select -> StartSelecting(null)
            R.id.sort_by_name -> UpdateSortBy(SortType.NAME)
            R.id.sort_by_time -> UpdateSortBy(SortType.TIME)
            R.id.empty_trash -> EmptyTrash()
            else -> return false
        }
        perform(action)
        return true
    }
}
