/*
 * Shows recent documents through the shared document list and opens a chosen file in the editor,
 * using a Koin-built screen model that receives the MainScreenModel as a parameter.
 */
package net.fenbevo.bagel.ui.recents

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinNavigatorScreenModel
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import documents.DocumentListContent
import app.common.Loggable
import navigation.rootNavigator
import net.fenbevo.bagel.ui.MainScreenModel
import net.fenbevo.bagel.ui.editor.EditorScreen
import org.koin.core.parameter.parametersOf
import navigation.pushScreen

object RecentsTabScreen : Screen, Loggable {
    @Composable override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Taken from the root navigator, so this MainScreenModel is scoped there rather than to
        // the tab's nested navigator.
        val mainScreenModel = navigator.rootNavigator.koinNavigatorScreenModel<MainScreenModel>()
        val model = koinScreenModel<RecentsTabScreenModel> { parametersOf(mainScreenModel) }
        DocumentListContent(
            model,
            { file ->
                if (file.isOpenable() && !model.blockIfQuarantined(file)) {
                    // blockIfQuarantined runs only for openable files, because of short-circuit
                    // evaluation; the editor goes on the root navigator, so it covers the tabs.
                    navigator.rootNavigator.pushScreen(EditorScreen(file))
                }
            },
            {},
        )
    }
}
