/*
 * Handles a tap in the web view. The JSON parameter gives the tapped rect, an optional icon type
 * and an SVG-press flag. execute records the tap bottom, then may reset state and stop. A
 * topic-link icon always jumps. Otherwise, when shouldHandleTap allows, other icons dispatch an
 * action or enter a menu state, and plain taps open the edit or floating menu. When it does not,
 * the open menu is hidden.
 */
package net.fenbevo.donut.editor.webview.commands

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import editor.actions.ActionLists
import editor.actions.GotoTopicLinkAction
import editor.actions.PlayAudioAction
import editor.actions.ShowNoteAction
import net.fenbevo.donut.editor.states.AddingRelationship
import net.fenbevo.donut.editor.states.ShowingAttachmentMenu
import net.fenbevo.donut.editor.states.ShowingLinkMenu
import net.fenbevo.donut.editor.ui.ContextMenuView.TargetRect

class OnTapView : AbstractInterfaceCommand() {
    /**
     * Gson reads the names given in SerializedName, so "href" becomes LINK and "jump" becomes
     * TOPIC_LINK.
     */
    @Keep
    enum class IconType {
        @SerializedName("note")
        NOTE,

        @SerializedName("href")
        LINK,

        @SerializedName("attachment")
        ATTACHMENT,

        @SerializedName("jump")
        TOPIC_LINK,

        @SerializedName("audioNotes")
        AUDIO_NOTE,
    }

    /**
     * A null iconType falls to the else branch in execute and opens the generic menu.
     */
    @Keep
    private data class Info(
        val rect: TargetRect,
        val iconType: IconType?,
        val isPressSvg: Boolean = false,
    )

    /**
     * False while a relationship is being added or a menu is shown. menuShown().value!! throws if
     * the value is null.
     */
    private fun shouldHandleTap() =
        stateMachine.currentState() !is AddingRelationship &&
            !documentState.menuShown().value!!

    private fun parseInfo(s: String): Info {
        return Gson().fromJson(s, Info::class.java)
    }

    /**
     * An SVG press lists all floating actions unfiltered; other taps list only edit-topic actions
     * enabled in preferences.
     */
    private fun showMenu(isPressSvg: Boolean, rect: TargetRect) {
        val items = mutableListOf<String>()

        if (isPressSvg) {
            items.addAll(ActionLists.floatingActions)
        } else {
            items.addAll(ActionLists.editTopicActions.filter { preferences.isEnabled(it) })
        }

        documentState.showMenu(
            items,
            rect,
        )
    }

    override fun execute(param: String) {
        val info = parseInfo(param)
        // Recorded before any early return as y plus h: y 100 and h 40 give 140.
        fontManager.setTapBottom(info.rect.h + info.rect.y)
        if (stateMachine.shouldResetOnViewTap()) {
            stateMachine.resetState()
            return
        }

        // Checked before shouldHandleTap, so a topic-link tap jumps even with a menu open or while
        // adding a relationship.
        if (info.iconType == IconType.TOPIC_LINK) {
            viewBridge.dispatch(GotoTopicLinkAction())
            return
        }

        if (shouldHandleTap()) {
            when (info.iconType) {
                IconType.NOTE -> viewBridge.dispatch(ShowNoteAction())
                IconType.LINK -> stateMachine.changeState(ShowingLinkMenu(info.rect))
                IconType.ATTACHMENT -> stateMachine.changeState(ShowingAttachmentMenu(info.rect))
                IconType.AUDIO_NOTE -> viewBridge.dispatch(PlayAudioAction())
                else -> showMenu(info.isPressSvg, info.rect)
            }
        } else {
            // A tap while a menu is shown only closes that menu.
            documentState.hideMenu()
        }
    }
}
