/*
 * Shows the shared-document list and opens a tapped document in the editor on the root navigator,
 * but only if it can be opened and the model does not block it as quarantined. The second callback
 * passed to the list does nothing.
 */
package net.fenbevo.bagel.ui.list.shared

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import documents.DocumentListContent
import navigation.pushScreen
import net.fenbevo.bagel.ui.editor.EditorScreen
import navigation.rootNavigator

data object SharedDocumentScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<SharedDocumentScreenModel>()
        // Because && short-circuits, blockIfQuarantined and its notice run only for documents
        // whose canOpen returns true.
        DocumentListContent(
            model,
            {
                // Quarantined documents are blocked instead of being opened in the editor.
                if (it.canOpen() && !model.blockIfQuarantined(it)) {
                    navigator.rootNavigator.pushScreen(EditorScreen(it))
                }
            },
            {},
        )
    }
}
