/*
 * Pushes the node info sent for the current topic to the editor's managers after one NodeInfo.from
 * parse. It covers attachment, topic text, insert flags, markers, format info, quick styles, link,
 * MathJax, audio note and each topic menu action's enabled state.
 */
package net.fenbevo.donut.editor.webview.commands

import app.common.exts.isFalse
import app.common.exts.isXapResource
import app.common.exts.isFenbevoUri
import app.common.exts.stripXapPrefix
import app.common.exts.stripFenbevoScheme
import editor.actions.ActionLists
import net.fenbevo.donut.editor.model.format.NodeInfo

class OnNodeInfoChanged : AbstractInterfaceCommand() {

    /**
     * Sets the has-attachment flag first because the attachment choice and the
     * SHOW_ATTACHMENT_MENU preference both read it back through hasAttachment. The file comes from
     * link when it is a resource, else from preview when non-empty, else null.
     */
    private fun updateAttachment(currentNode: NodeInfo) {
        dialogManager.setHasAttachment(currentNode.link.isXapResource())
        dialogManager.setAttachment(
            if (dialogManager.hasAttachment()) {
                sheetManager.store.getResourceFile(currentNode.link.stripXapPrefix())
            } else if (currentNode.preview.isNotEmpty()) {
                sheetManager.store.getResourceFile(currentNode.preview.stripXapPrefix())
            } else {
                null
            },
            currentNode.attachmentTitle,
        )
        preferences.setEnabled("SHOW_ATTACHMENT_MENU", dialogManager.hasAttachment())
    }

    override fun execute(param: String) {
        val currentNode = NodeInfo.from(param)
        updateAttachment(currentNode)
        fontManager.setTopicText(currentNode.formatInfo.node?.text)
        preferences.setInsertEnabled(currentNode.isInsertEnabled)
        // Quick insert is on only when insert is enabled and the layout manager is not showing.
        preferences.setQuickInsertEnabled(currentNode.isInsertEnabled && layoutManager.isShowing().isFalse)
        markerManager.setMarkers(currentNode.markers)
        nodeManager.setFormatInfo(currentNode.formatInfo)
        historyManager.setQuickStyles(
            if (currentNode.enabledActions.contains("SHOW_QUICK_STYLE")) {
                currentNode.quickStyles
            } else {
                arrayListOf()
            }
        )
        // A fenbevo-scheme link goes, without its scheme, to styleManager and clears
        // selectionManager's link. Any other link goes to selectionManager and clears the topic
        // link.
        if (currentNode.link.isFenbevoUri()) {
            styleManager.setTopicLink(currentNode.link.stripFenbevoScheme())
            selectionManager.setLink("")
        } else {
            styleManager.setTopicLink("")
            selectionManager.setLink(currentNode.link)
        }
        // MathJax is updated only while the window manager is not open.
        if (windowManager.isOpen().isFalse) {
            windowManager.setMathJax(currentNode.mathJax)
        }

        bridgeState.setAudioNote(sheetManager.store.getResourceFile(currentNode.audioNote))

        // Each topic menu action is enabled exactly when its name appears in enabledActions.
        for (name in ActionLists.topicMenuActions) {
            preferences.updateAction(name, currentNode, currentNode.enabledActions.contains(name))
        }
    }
}
