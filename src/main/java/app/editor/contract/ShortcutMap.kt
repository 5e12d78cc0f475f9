/*
 * Binds key presses to editor actions through String keys that concat builds from a key code and a
 * modifier. findBindings consults only allBindings, which also takes in every ctrlBindings entry;
 * the other public maps use the same key format for callers to look up. Each action object is
 * created once, when the object initialises.
 */
package app.editor.contract

import editor.actions.*
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_0
import android.view.KeyEvent.KEYCODE_B
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_C
import android.view.KeyEvent.KEYCODE_D
import android.view.KeyEvent.KEYCODE_DEL
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_EQUALS
import android.view.KeyEvent.KEYCODE_ESCAPE
import android.view.KeyEvent.KEYCODE_FORWARD_DEL
import android.view.KeyEvent.KEYCODE_K
import android.view.KeyEvent.KEYCODE_L
import android.view.KeyEvent.KEYCODE_MINUS
import android.view.KeyEvent.KEYCODE_N
import android.view.KeyEvent.KEYCODE_RIGHT_BRACKET
import android.view.KeyEvent.KEYCODE_S
import android.view.KeyEvent.KEYCODE_SLASH
import android.view.KeyEvent.KEYCODE_TAB
import android.view.KeyEvent.KEYCODE_V
import android.view.KeyEvent.KEYCODE_Z
import net.fenbevo.donut.common.KeyShortcut
import net.fenbevo.donut.common.KeyShortcut.Modifier.CTRL
import net.fenbevo.donut.common.KeyShortcut.Modifier.CTRL_SHIFT
import net.fenbevo.donut.common.KeyShortcut.Modifier.SHIFT

object ShortcutMap : KeyShortcut {
    /**
     * With no modifier given NONE is used, so describeKey(KEYCODE_TAB) and
     * describeKey(KEYCODE_TAB, SHIFT) are different keys.
     */
    private fun describeKey(key: Int, modifier: KeyShortcut.Modifier = KeyShortcut.Modifier.NONE) = concat(key, modifier)

    /**
     * Mixes the literal key MOUSE_RIGHT with described keys; Escape alone and Ctrl+Escape both
     * lead to PressEscAction.
     */
    val mouseBindings = mapOf(
        "MOUSE_RIGHT" to MouseRightAction(),
        describeKey(KEYCODE_BACK) to PressBackAction(),
        describeKey(KEYCODE_ESCAPE) to PressEscAction(),
        describeKey(KEYCODE_ESCAPE, CTRL) to PressEscAction(),
    )

    /**
     * Plain Enter maps to PressEscAction here, while allBindings maps it to AddTopicAfterAction.
     */
    val enterBindings = mapOf(
        describeKey(KEYCODE_ENTER) to PressEscAction(),
    )

    /**
     * Besides Ctrl combinations it binds the four arrow keys with no modifier, and all of these
     * entries also end up in allBindings.
     */
    val ctrlBindings = mapOf(
        describeKey(KEYCODE_S, CTRL) to SaveAction(),
        describeKey(KEYCODE_EQUALS, CTRL) to ZoomInAction(),
        describeKey(KEYCODE_MINUS, CTRL) to ZoomOutAction(),
        describeKey(KEYCODE_0, CTRL) to ZoomInitAction(),
        describeKey(KEYCODE_Z, CTRL) to UndoAction(),
        describeKey(KEYCODE_Z, CTRL_SHIFT) to RedoAction(),
        describeKey(KEYCODE_L, CTRL) to InsertLinkAction(),
        describeKey(KEYCODE_DPAD_UP) to NavigateUpAction(),
        describeKey(KEYCODE_DPAD_DOWN) to NavigateDownAction(),
        describeKey(KEYCODE_DPAD_LEFT) to NavigateLeftAction(),
        describeKey(KEYCODE_DPAD_RIGHT) to NavigateRightAction(),
    )

    /**
     * Plain Tab, Enter and arrows sit beside Shift+Tab and Ctrl combinations; Ctrl+/ gives
     * ToggleFoldAction2 here instead of ToggleFoldAction.
     */
    val shiftBindings = mapOf(
        describeKey(KEYCODE_TAB) to IndentAction(),
        describeKey(KEYCODE_TAB, SHIFT) to OutdentAction(),
        describeKey(KEYCODE_ENTER) to InsertTopicBelowAction(),
        describeKey(KEYCODE_DPAD_UP) to NavigateUpAction2(),
        describeKey(KEYCODE_DPAD_DOWN) to NavigateDownAction2(),

        describeKey(KEYCODE_Z, CTRL) to UndoAction(),
        describeKey(KEYCODE_Z, CTRL_SHIFT) to RedoAction(),
        describeKey(KEYCODE_SLASH, CTRL) to ToggleFoldAction2(),

    )

    /**
     * plus builds a new map in which a ctrlBindings entry replaces any same-keyed entry above;
     * Delete and forward Delete each get their own RemoveAction.
     */
    private val allBindings = mapOf(
        describeKey(KEYCODE_TAB) to AddSubTopicAction(),
        describeKey(KEYCODE_ENTER, SHIFT) to AddTopicBeforeAction(),
        describeKey(KEYCODE_ENTER) to AddTopicAfterAction(),
        describeKey(KEYCODE_DEL) to RemoveAction(),
        describeKey(KEYCODE_FORWARD_DEL) to RemoveAction(),

        describeKey(KEYCODE_C, CTRL) to CopyAction(),
        describeKey(KEYCODE_D, CTRL) to DuplicateAction(),
        describeKey(KEYCODE_V, CTRL) to PasteAction(),

        describeKey(KEYCODE_SLASH, CTRL) to ToggleFoldAction(),

        describeKey(KEYCODE_B, CTRL_SHIFT) to AddBoundaryAction(),
        describeKey(KEYCODE_K, CTRL_SHIFT) to ShowLinkAction(),
        describeKey(KEYCODE_L, CTRL_SHIFT) to AddRelationshipAction(),
        describeKey(KEYCODE_N, CTRL_SHIFT) to ShowNoteAction(),
        describeKey(KEYCODE_RIGHT_BRACKET, CTRL_SHIFT) to AddSummaryAction(),
    ).plus(ctrlBindings)

    /**
     * Returned by findBindings for unbound keys that are not plain printable ones.
     */
    val noBindings = mapOf<String, EditorAction>()

    /**
     * Returns the whole allBindings map when the event's key has an entry, so the caller still
     * looks the key up: Tab yields allBindings (AddSubTopicAction), plain 'a' a one-entry
     * EditTitleAction map, and an unbound Ctrl combination noBindings.
     */
    fun findBindings(event: KeyEvent): Map<String, EditorAction> {
        val key = describeEvent(event)
        return if (allBindings[key] == null) {
            if (event.isPrintingKey && event.hasNoModifiers()) {
                mapOf(key to EditTitleAction())
            } else noBindings
        } else allBindings
    }
}
