/*
 * Parses node info and pushes it into the attachment, text, link, style, marker, math, audio and
 * context-menu views. Everything is skipped while the state is BeforeFirstRender. updateAttachment
 * runs first so stateMachine knows whether the link is an attachment.
 */
package net.fenbevo.doughnut.editor.webview.commands

import java.io.File
import net.fenbevo.doughnut.editor.model.format.NodeInfo
import net.fenbevo.doughnut.editor.states.BeforeFirstRender
import net.fenbevo.doughnut.util.isLinkPath
import net.fenbevo.doughnut.util.toFilePath
import net.fenbevo.doughnut.util.toLinkPath
import net.fenbevo.doughnut.util.toLinkText
import vd.ContextMenuItems

class OnNodeInfoChanged : AbstractInterfaceCommand() {
    private fun updateAttachment(info: NodeInfo) {
        // Must come first: isAttachment below depends on the link set here.
        stateMachine.setLink(info.link.toLinkPath())

        // An attachment link takes priority over a preview; with neither, null clears the shown
        // attachment.
        val resource: File? = when {
            stateMachine.isAttachment -> editor.resolver.resolve(info.link.toFilePath())
            info.preview.isNotEmpty() -> editor.resolver.resolve(info.preview.toFilePath())
            else -> null
        }
        stateMachine.showAttachment(resource, info.attachmentTitle)
        menuState.setFlag("SHOW_ATTACHMENT_MENU", stateMachine.isAttachment)
    }

    override fun execute(param: String) {
        if (states.current is BeforeFirstRender) return
        val info = NodeInfo.from(param)
        updateAttachment(info)
        textEditor.setText(info.formatInfo.node?.text)
        menuState.setInsertEnabled(info.isInsertEnabled)
        // Paste stays enabled only if insert is enabled and styles are unlocked; !! throws if
        // isLocked holds no value.
        menuState.setPasteDisabled(!(info.isInsertEnabled && !styles.isLocked.value!!))
        markers.set(info.markers)
        formatter.setFormatInfo(info.formatInfo)
        // Quick styles appear only when SHOW_QUICK_STYLE is enabled; otherwise an empty list
        // clears them.
        velveVelMenu.setItems(
            if (info.enabledActions.contains("SHOW_QUICK_STYLE")) info.quickStyles
            else ArrayList()
        )

        // A link path shows readable text and empties the editor; any other link goes into the
        // editor unchanged.
        if (info.link.isLinkPath()) {
            linkText.setText(info.link.toLinkText())
            linkEditor.setText("")
        } else {
            linkText.setText("")
            linkEditor.setText(info.link)
        }

        // Not reloaded while isEditable is true; null counts as not editable.
        if (mathJax.isEditable.value != true) mathJax.load(info.mathJax)
        audioPlayer.load(editor.resolver.resolve(info.audioNote))
        // Every item in ContextMenuItems.all is refreshed and enabled exactly when enabledActions
        // lists it.
        ContextMenuItems.all.forEach {
            menuState.updateItem(it, info, info.enabledActions.contains(it))
        }
    }
}
