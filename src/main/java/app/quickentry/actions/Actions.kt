package app.quickentry.actions

import android.app.Activity
import android.content.Context
import app.quickentry.store.QuickEntryStore
import net.fenbevo.donut.editor.EditorActivity

/** Moves the focused topic (with its subtopics) one level up, towards the central topic. */
class TopicAction : QuickAction() {
    override val resTag = "ic_quick_entry_outdent"

    override fun isEnabled(store: QuickEntryStore) = store.canOutdent()

    override fun run(store: QuickEntryStore, context: Context) = store.outdent()
}

/** Moves the focused topic (with its subtopics) one level down, under the topic above it. */
class StyleAction : QuickAction() {
    override val resTag = "ic_quick_entry_indent"

    override fun isEnabled(store: QuickEntryStore) = store.canIndent()

    override fun run(store: QuickEntryStore, context: Context) = store.indent()
}

/** Saves the outline as a new map in the folder and opens it in the editor. */
class MoreAction : QuickAction() {
    override val resTag = "ic_quick_entry_done"

    override fun isEnabled(store: QuickEntryStore) = !store.topics().isBlank

    override fun run(store: QuickEntryStore, context: Context): Boolean {
        val uri = store.save() ?: return false
        EditorActivity.open(context, uri)
        (context as? Activity)?.finish()
        return true
    }
}

/** The keyboard's action key (Enter): a new topic below the focused one, at its level. */
class DoneAction : ActionExecutor {
    override fun execute(context: Context) = QuickEntryStore.from(context).insertTopic()
}

/** Up and down arrows: focus the topic above or below. */
class FocusAction(private val step: Int) : ActionExecutor {
    override fun execute(context: Context) = QuickEntryStore.from(context).moveFocus(step)
}

/** Delete in an empty topic removes it and goes back to the topic above. */
class DeleteAction : ActionExecutor {
    override fun execute(context: Context) = QuickEntryStore.from(context).removeEmptyTopic()
}
