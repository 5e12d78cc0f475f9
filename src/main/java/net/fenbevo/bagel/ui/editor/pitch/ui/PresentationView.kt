/*
 * Plays a map's slides inside the app's navigation, using the PresentationScreen found as the
 * current Koin scope's source. It builds its own view model, page relay and slide actions,
 * forwards the view model's commands to the web view as JavaScript, and pops the navigator when
 * the page reports the end of the presentation.
 */
package net.fenbevo.bagel.ui.editor.pitch.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.navigator.LocalNavigator
import net.fenbevo.bagel.ui.editor.pitch.activity.DocumentSlideActions
import net.fenbevo.bagel.ui.editor.pitch.activity.PageHolder
import net.fenbevo.bagel.ui.editor.pitch.activity.SlidesWebView
import net.fenbevo.bagel.ui.editor.pitch.internal.JavascriptPresenterEventRelay
import net.fenbevo.bagel.ui.editor.viewmodel.PresentationViewModel
import org.koin.compose.currentKoinScope
import preference.PreferenceDataSource

/**
 * The presentation inside the app's navigation: the slides of the screen's map (the screen is its
 * Koin scope's source); the page's end of the presentation goes back.
 */
@Composable
fun PresentationView() {
    // When the scope has no PresentationScreen source, nothing is composed.
    val screen = currentKoinScope().getSource<PresentationScreen>() ?: return
    val context = LocalContext.current
    val navigator = LocalNavigator.current
    val model = remember { PresentationViewModel(PreferenceDataSource(context.applicationContext)) }
    val relay = remember { JavascriptPresenterEventRelay() }
    val page = remember { PageHolder() }
    val slideActions = remember {
        DocumentSlideActions(screen.launchArguments, "presenter", { model.onTransitionEnd(it) }, { navigator?.pop() })
    }
    LaunchedEffect(model) {
        // A command that arrives before the web view exists is dropped, because webView is still
        // null.
        model.jsAction.commands.collect { command -> page.webView?.evaluateJavascript(command.script(), null) }
    }
    SlidesWebView(slideActions, relay) { page.webView = it }
}
