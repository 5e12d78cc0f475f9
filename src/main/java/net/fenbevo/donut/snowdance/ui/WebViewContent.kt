/*
 * Composes the whole editor screen inside the overlay's Box: the web view and its host first, then
 * dialogs, sheets, sidebar, bottom bars, toasts and loading, the optional collaboration and
 * editing parts, the top bar and the remaining dialogs. Later children of a Box draw above earlier
 * ones, so this call order sets the stacking. A developer helper dialog can finish the activity
 * and relaunch it.
 */
package net.fenbevo.donut.snowdance.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import net.fenbevo.donut.icecreampancake.DialogHost
import net.fenbevo.donut.icecreampancake.webview.WebViewHost
import net.fenbevo.donut.snowdance.ui.insert.InsertSheet
import net.fenbevo.donut.snowdance.useraction.DevHelperDialog
import overlay.OverlayHost
import sidebar.Sidebar
import toolbar.TopBar

internal class WebViewContent(
    private val activity: SnowdanceActivity,
    private val boxScope: BoxScope
) {
    @Composable
    operator fun invoke() {
        activity.SnowdanceWebView()
        WebViewHost(
            false,
            "Pitch",
            true,
            true,
            XMColor.transparent.toColor()
        )
        EditorDialogs()
        EditorSheets()
        EditorPopups()
        InsertSheet()
        Sidebar()
        OverlayHost()
        activity.PendingScreen()
        // All three bottom bars share bottom-center alignment, so they overlap rather than stack
        // vertically.
        BottomToolbar(with(boxScope) { Modifier.align(Alignment.BottomCenter) })
        BottomHintBar(with(boxScope) { Modifier.align(Alignment.BottomCenter) })
        BottomStatusBar(with(boxScope) { Modifier.align(Alignment.BottomCenter) })
        ToastLayer()
        LoadingLayer()
        // Collaboration widgets are composed only while the view model reports collaboration.
        if (activity.editorVm.isCollaborating()) {
            CollaboratorList()
            CollaborationStatus()
        }
        ViewportControls()
        FloatingButtons()
        if (activity.editorVm.isEditable()) {
            activity.EditableComponents()
        }
        TopBar(with(boxScope) { Modifier.align(Alignment.TopCenter) })
        DialogHost()
        ActionSheets()
        ExportDialogs()
        PromptDialogs()
        DevHelperDialog { finishAndRestart(activity) }
    }

    companion object {
        private fun finishAndRestart(activity: SnowdanceActivity) {
            // The new instance is started from the same intent the finishing one received.
            activity.finish()
            activity.startActivity(activity.intent)
        }
    }
}
