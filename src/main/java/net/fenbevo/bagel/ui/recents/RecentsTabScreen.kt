package net.fenbevo.bagel.ui.recents

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinNavigatorScreenModel
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cloudtab.CloudTabRoot
import logging.Loggable
import navigation.hostNavigator
import net.fenbevo.bagel.ui.MainScreenModel
import net.fenbevo.bagel.ui.editor.EditorScreen
import org.koin.core.parameter.parametersOf
import routing.openScreen

object RecentsTabScreen : Screen, Loggable {
    @Composable override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Scoped to the host navigator, not to this tab's nested one.
        val mainScreenModel = navigator.hostNavigator().koinNavigatorScreenModel<MainScreenModel>()
        val model = koinScreenModel<RecentsTabScreenModel> { parametersOf(mainScreenModel) }
        CloudTabRoot(
            model,
            { file ->
                if (file.isOpenable() && !model.blockIfQuarantined(file)) {
                    // Only openable, non-quarantined files get here. The editor is pushed on the
                    // host navigator, outside this tab's own stack.
                    navigator.hostNavigator().openScreen(EditorScreen(file))
                }
            },
            {},
        )
    }
}
