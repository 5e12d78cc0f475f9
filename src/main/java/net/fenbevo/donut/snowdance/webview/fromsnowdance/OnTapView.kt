/*
 * Handles a tap on a view, given as JSON with a rect and an optional topic info item. It tries the
 * steps in priority order: ending title or label editing, acting on the tapped info item, enabling
 * multi-select, and finally toggling the context menu at the rect. Each step returns early, so at
 * most one of them acts per tap. Parsing uses FromSnowdance.snowdanceGson rather than GsonHolder.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import params.paramOf
import net.fenbevo.donut.snowdance.viewmodel.ActionGroups
import app.common.Loggable
import net.fenbevo.donut.snowdance.model.enums.TopicInfoItemType
import net.fenbevo.donut.snowdance.uistatus.EditingLabel
import net.fenbevo.donut.snowdance.uistatus.EditingTitle
import net.fenbevo.donut.snowdance.useraction.InsertAction
import net.fenbevo.donut.snowdance.useraction.TitleAction
import net.fenbevo.donut.snowdance.viewmodel.ContextMenuKind
import net.fenbevo.donut.snowdance.viewmodel.ContextMenuViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel

class OnTapView(
    private val contextMenuVm: ContextMenuViewModel,
    private val editorVm: EditorViewModel,
    private val param: String,
) : FromSnowdance, Loggable {
    /**
     * topicInfo is nullable; when it is absent, the info-item step is skipped entirely.
     */
    @Keep
    data class TapEvent(
        val rect: ContextMenuViewModel.Rect,
        val topicInfo: TopicInfo?
    )

    @Keep
    data class TopicInfo(
        val topicId: String,
        val infoItemType: TopicInfoItemType
    )


    // Returns false when the tapped info item is not handled here.
    private fun showTopicInfo(rect: ContextMenuViewModel.Rect, topicInfo: TopicInfo): Boolean {
        /**
         * Only attachments use the rect, anchoring the attachment menu at the tap; audio notes and
         * topic links pass the topicId as the action parameter.
         */
        when (topicInfo.infoItemType) {
            TopicInfoItemType.NOTE -> editorVm.exec(InsertAction.ShowNotes)
            TopicInfoItemType.AUDIO_NOTE -> editorVm.exec(TitleAction.PlayAudioNote, paramOf(topicInfo.topicId))
            TopicInfoItemType.ATTACHMENT -> contextMenuVm.show(ActionGroups.of(ContextMenuKind.Attachment), rect)
            TopicInfoItemType.TOPIC_LINK -> editorVm.exec(TitleAction.GotoTopicLink, paramOf(topicInfo.topicId))
            TopicInfoItemType.WEB_LINK -> editorVm.exec(TitleAction.GotoHyperlink)
            // For file links and multiple items, false lets invoke continue to the multi-select
            // and context-menu steps.
            TopicInfoItemType.FILE_LINK, TopicInfoItemType.MULTIPLE -> return false
        }
        return true
    }

    private fun toggleContextMenu(rect: ContextMenuViewModel.Rect) {
        // The same toggle as for blank areas: a visible or dismissed menu is hidden, otherwise it
        // opens at the tap rect.
        if (contextMenuVm.isVisible || contextMenuVm.isDismissed) {
            contextMenuVm.hide()
        } else {
            contextMenuVm.show(rect)
        }
    }

    override fun invoke() {
        val tapEvent = FromSnowdance.snowdanceGson.fromJson(param, TapEvent::class.java)
        logger.debug("onTapView with topicInfo: ${tapEvent.topicInfo}")
        // Editing is ended before any info item is handled, so a tap on a note icon while editing
        // only leaves editing.
        if (editorVm.uiStatus is EditingTitle || editorVm.uiStatus is EditingLabel) {
            editorVm.switchToNormal()
            return
        }
        tapEvent.topicInfo?.let {
            if (showTopicInfo(tapEvent.rect, it)) {
                return
            }
        }
        // Both conditions are required: with selectionCount 0, or when not preparing
        // multi-selection, the tap falls through to the menu toggle.
        if (editorVm.selectionCount > 0 && editorVm.isPreparingMultiSelectionMode) {
            editorVm.exec(TitleAction.EnableMultiSelect)
            return
        }
        toggleContextMenu(tapEvent.rect)
    }
}
