/*
 * Relays calls made from page JavaScript into two Kotlin shared flows that the presentation side
 * collects: state changes go to stateChange, and transitions go to transition. Preload requests
 * are only logged. Each flow replays its latest event to late collectors. Because the flows are
 * separate, a transition never displaces the replayed state change.
 */
package net.fenbevo.bagel.ui.editor.pitch.internal

import android.webkit.JavascriptInterface
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import app.common.Loggable
import web.WebEvent

class JavascriptPresenterEventRelay : Loggable {
    /**
     * Internal states
     */
    private val _transition = MutableSharedFlow<WebEvent>(replay = 1, extraBufferCapacity = 10)
    val transition = _transition.asSharedFlow()

    private val _stateChange = MutableSharedFlow<WebEvent>(replay = 1, extraBufferCapacity = 10)
    val stateChange = _stateChange.asSharedFlow()

    /**
     * Events
     */
    @Suppress("unused")
    @JavascriptInterface
    fun performStateChange(state: String, animationOptions: String?) {
        logi("performStateChange: $state, $animationOptions")
        // tryEmit does not suspend, so this call from the WebView never blocks. Its result is not
        // checked.
        _stateChange.tryEmit(
            WebEvent(
                "performStateChange",
                state,
                animationOptions
            )
        )
    }

    @Suppress("unused")
    @JavascriptInterface
    fun performTransition(transition: String) {
        logi("performTransition: $transition")
        _transition.tryEmit(
            WebEvent(
                "performTransition",
                transition
            )
        )
    }

    @Suppress("unused")
    @JavascriptInterface
    fun preloadTransition(transition: String) {
        logi("preloadTransition: $transition (ignored)")
    }
}
