/*
 * Handles a tap reported by the page. It sets the text editor offset to the bottom of the tapped
 * rect, then takes exactly one branch in priority order. An open menu is closed; a topic-link icon
 * posts TopicLinkEvent; if menus are allowed, the icon type picks a note, link, attachment or
 * audio action or the context menu. Otherwise the relationship tool is cleared.
 */
package net.fenbevo.doughnut.editor.webview.commands

import actions.ContextMenuItems
import actions.ShowAudioNoteEvent
import actions.ShowNoteEvent
import actions.TopicLinkEvent
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import net.fenbevo.doughnut.editor.states.AddingRelationship
import net.fenbevo.doughnut.editor.states.ShowingAttachmentMenu
import net.fenbevo.doughnut.editor.states.ShowingLinkMenu
import net.fenbevo.doughnut.editor.ui.ContextMenuView.TargetRect
import net.fenbevo.doughnut.util.HasLogger

class OnTapView : AbstractInterfaceCommand(), HasLogger {

    @Keep
    private data class Info(
        val rect: TargetRect,
        val iconType: IconType?, // note link attachment topicLink
        val isPressSvg: Boolean = false
    )

    private fun parseInfo(info: String): Info {
        return Gson().fromJson(info, Info::class.java)
    }

    /**
     * Each SerializedName value is the string the page sends for iconType; a missing iconType is
     * null and leads to the context menu.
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
        AUDIO_NOTE
    }

    /**
     * An SVG press lists every SVG item. Otherwise only the items menuState enables are listed,
     * kept in ContextMenuItems.all order.
     */
    private fun showContextMenu(isPressSvg: Boolean, rect: TargetRect) {
        val items = mutableListOf<String>()
        if (isPressSvg) {
            items.addAll(ContextMenuItems.allSvgs())
        } else {
            for (item in ContextMenuItems.all) {
                if (menuState.isEnabled(item)) {
                    items.add(item)
                }
            }
        }
        relationshipTool.showItems(items, rect)
    }

    private fun canShowMenu(): Boolean {
        // Menus are blocked while adding a relationship or while the relationship tool is enabled;
        // this throws if enabled has no value.
        return states.current !is AddingRelationship && !relationshipTool.enabled.value!!
    }

    override fun execute(param: String) {
        parseInfo(param).also { info ->
            textEditor.setOffset(info.rect.h + info.rect.y)
            if (states.isMenuShown()) {
                states.closeMenu()
            } else if (info.iconType == IconType.TOPIC_LINK) {
                dragHandler.post(TopicLinkEvent())
            } else if (canShowMenu()) {
                when (info.iconType) {
                    IconType.NOTE -> dragHandler.post(ShowNoteEvent())
                    IconType.LINK -> states.transitionTo(ShowingLinkMenu(info.rect))
                    IconType.ATTACHMENT -> states.transitionTo(ShowingAttachmentMenu(info.rect))
                    IconType.AUDIO_NOTE -> dragHandler.post(ShowAudioNoteEvent())
                    else -> showContextMenu(info.isPressSvg, info.rect)
                }
            } else {
                relationshipTool.clear()
            }
        }
    }
}
