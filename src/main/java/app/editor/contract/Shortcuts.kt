package app.editor.contract

import android.view.KeyEvent
import net.fenbevo.donut.editor.actions.user.UserAction

/**
 * The editor activity's key shortcuts, one table for each editing context, built from the key
 * bindings in [ShortcutMap]. Keys are the descriptions made by [keyOf].
 */
object Shortcuts {
    fun keyOf(event: KeyEvent): String = ShortcutMap.describeEvent(event)

    /** Back, Esc and the right mouse button, whatever the editor shows. */
    val global: Map<String, UserAction> get() = ShortcutMap.mouseBindings

    /** While the outliner is open: indent, outdent, new topic, moving, undo and folding. */
    val outliner: Map<String, UserAction> get() = ShortcutMap.shiftBindings

    /** While a title, label or link is edited: Enter ends the editing. */
    val editing: Map<String, UserAction> get() = ShortcutMap.enterBindings

    /** On the map with nothing selected: save, zoom, undo, redo and navigation. */
    val common: Map<String, UserAction> get() = ShortcutMap.ctrlBindings

    /** While a panel is shown, only the global keys apply. */
    val panel: Map<String, UserAction> get() = ShortcutMap.noBindings

    /** With a topic selected: the topic bindings, or typing starts editing the title. */
    fun selected(event: KeyEvent): Map<String, UserAction> = ShortcutMap.findBindings(event)
}
