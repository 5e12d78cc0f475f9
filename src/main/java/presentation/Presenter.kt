package presentation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import net.fenbevo.bagel.ui.editor.pitch.activity.DocumentSlideActions
import net.fenbevo.bagel.ui.editor.pitch.activity.PageHolder
import net.fenbevo.bagel.ui.editor.pitch.activity.SlidesWebView
import pitch.PitchLaunchArguments
import presenter.Presenter

/** The frame of a presentation window; [withGesture] lets a double tap hand focus to the page. */
@Composable
fun PresenterHost(withGesture: Boolean, content: @Composable () -> Unit) {
    MaterialTheme {
        Box(if (withGesture) Modifier.fillMaxSize().pointerInput(Unit) { detectTapGestures() } else Modifier.fillMaxSize()) {
            content()
        }
    }
}

/**
 * A guest's view of a presentation: the same slides, following what the presenter's page reports
 * (its state changes and transitions are replayed on the guest's page).
 */
@Composable
fun PresenterContent(launchArguments: PitchLaunchArguments, presenter: Presenter) {
    val slideActions = remember { DocumentSlideActions(launchArguments, "guest") }
    val page = remember { PageHolder() }
    LaunchedEffect(presenter) {
        presenter.relay.stateChange.collect { event ->
            val (state, options) = event.arguments.let { it.getOrNull(0) to it.getOrNull(1) }
            page.webView?.evaluateJavascript("window.presenter && window.presenter.applyState($state, ${options ?: "null"})", null)
        }
    }
    LaunchedEffect(presenter) {
        presenter.relay.transition.collect { event ->
            page.webView?.evaluateJavascript("window.presenter && window.presenter.applyTransition(${event.arguments.firstOrNull()})", null)
        }
    }
    SlidesWebView(slideActions, null) { page.webView = it }
}
