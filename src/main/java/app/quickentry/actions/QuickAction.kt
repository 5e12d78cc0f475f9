package app.quickentry.actions

import android.app.Activity
import android.content.Context
import app.quickentry.store.QuickEntryStore

/**
 * An action with a button (bottom bar) or menu item (toolbar). resTag names its icon drawable.
 */
abstract class QuickAction : ActionExecutor {
    abstract val resTag: String

    /** Whether the action can run on the outline as it is now. */
    abstract fun isEnabled(store: QuickEntryStore): Boolean

    protected abstract fun run(store: QuickEntryStore, context: Context): Boolean

    override fun execute(context: Context): Boolean {
        val store = QuickEntryStore.from(context)
        if (!isEnabled(store)) return false
        return run(store, context)
    }

    fun perform(activity: Activity): Boolean = execute(activity)
}
