/*
 * Wraps one PitchWebView and acts as its own LifecycleOwner, with a LifecycleRegistry driven by
 * the host owner and the pitch state together. LiveData streams added through observeAny or
 * observeJsAction are observed with this scope as owner, so they follow the scope's lifecycle
 * rather than the host's. Each stream is stored with a Disposable so that reset can unbind them
 * all at once. loadUrl stores a callback and loads the bundled page, and onPageFinished runs that
 * callback unless reset has run since. dispose does a full reset and then destroys the view.
 */
package net.fenbevo.donut.icecreampancake.webview

import D2.b_2.d_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import jsaction.JsAction
import net.fenbevo.donut.common.utils.Loggable
import net.fenbevo.donut.icecreampancake.internal.Disposable
import pitch.PitchWebView
import r8.s_2
import web.loadAsset

class DefaultWebViewScope(
    contextLifecycleOwner: LifecycleOwner,
    pitchWebViewState: PitchWebViewState,
    override val fenbevoContentProvider: d_2,
) : WebViewScope, Disposable, LifecycleOwner, Loggable {
    /**
     * Keyed by the LiveData instance, so each stream is bound at most once until reset clears the
     * map; the value undoes that binding.
     */
    private val eventsDisposable = mutableMapOf<LiveData<*>, Disposable>()

    override lateinit var webView: PitchWebView
        internal set
    /**
     * Set by reset and cleared by loadUrl; while it is true, new observers are refused and
     * page-finished callbacks are dropped.
     */
    private var isReset = false
    private var onLoadFinished: ((WebViewScope) -> Unit)? = null
    /**
     * Once set, reset no longer tries to load about:blank into a destroyed view.
     */
    private var destroyed = false

    override val lifecycle = LifecycleRegistry(this)

    init {
        lifecycle.n(Lifecycle.State.CREATED)
        // ScopeStateObserver recomputes the scope's state on every event it receives from the host
        // lifecycle.
        contextLifecycleOwner.lifecycle.a(
            ScopeStateObserver(
                contextLifecycleOwner,
                pitchWebViewState,
                this
            )
        )
        // Pausing or resuming the pitch state also recomputes the state, so either source can move
        // the scope.
        pitchWebViewState.observe(contextLifecycleOwner) {
            updateCurrentState(contextLifecycleOwner, pitchWebViewState, this)
        }
    }

    override fun dispose() {
        // Passing true skips the about:blank load, since the view is destroyed right after.
        reset(true)
        destroyed = true
        webView.destroy()
    }

    override fun loadUrl(onLoadFinished: (WebViewScope) -> Unit) {
        this.onLoadFinished = onLoadFinished
        loadAsset(webView, "ice-cream-pancake/index.html")
        // Clearing the flag lets observers be registered again and lets the finish callback fire
        // after an earlier reset.
        isReset = false
        logger.info("Start loading url.")
    }

    fun <T> observeAny(events: LiveData<T>, observer: Observer<T>) {
        // Ignored after a reset or when this LiveData is already bound, so a duplicate call keeps
        // the first observer.
        if (isReset || eventsDisposable.containsKey(events)) return
        eventsDisposable[events] = Disposable {
            events.o(observer)
        }
        events.observe(this, observer)
    }

    override fun observeJsAction(events: LiveData<JsAction>) {
        if (isReset || eventsDisposable.containsKey(events)) return
        // The observer doubles as its own Disposable, so reset unbinds it through the map like any
        // other entry.
        val jsActionObserver = JsActionObserver(events)
        eventsDisposable[events] = jsActionObserver
        events.observe(this, jsActionObserver)
    }

    override fun onPageFinished(url: String?) {
        // Runs only for a non-null url that passes s_2.A against the bundled page path, and only
        // while no reset has happened since loadUrl.
        if (url != null && s_2.A(url, "ice-cream-pancake/index.html")) {
            if (!isReset) {
                onLoadFinished?.invoke(this)
            }
        }
    }

    override fun reset(disposeWebView: Boolean) {
        // Callbacks and observers are dropped first; the view is blanked afterwards, and only when
        // it is neither being nor already destroyed.
        onLoadFinished = null
        isReset = true
        eventsDisposable.forEach { it.value.dispose() }
        eventsDisposable.clear()
        if (!disposeWebView && !destroyed) {
            webView.loadUrl("about:blank")
        }
    }

    inner class JsActionObserver(
        private val events: LiveData<JsAction>
    ) : Observer<JsAction>, Disposable {

        fun bindJsActions(value: JsAction) {
            // dispatch is given evaluateScript, so each script it produces runs in this scope's
            // webView with no result callback.
            value.dispatch(::evaluateScript)
        }

        private fun evaluateScript(script: String) {
            webView.evaluateJavascript(script, null)
        }

        override fun dispose() {
            logger.info("Dispose jsActions observer $this")
            events.o(this)
        }

        override fun onChanged(value: JsAction) {
            bindJsActions(value)
        }
    }

    companion object {
        // The scope is started only while both the owner and the pitch state are started.
        private fun updateCurrentState(
            lifecycleOwner: LifecycleOwner,
            pitchWebViewState: PitchWebViewState,
            scope: DefaultWebViewScope
        ) {
            val ownerState = lifecycleOwner.lifecycle.currentState
            val targetState = if (pitchWebViewState.value()) Lifecycle.State.STARTED else Lifecycle.State.CREATED
            // Example: a RESUMED host with the flag false gives CREATED, a STARTED host with the
            // flag true gives STARTED, and a CREATED host with the flag true gives CREATED.
            scope.lifecycle.n(if (ownerState.isAtLeast(Lifecycle.State.STARTED) && targetState.isAtLeast(Lifecycle.State.STARTED)) Lifecycle.State.STARTED else Lifecycle.State.CREATED)
            scope.logger.info("WebViewScope[${pitchWebViewState.name}] state: ${scope.lifecycle.currentState}")
        }
    }

    class ScopeStateObserver(
        private val lifecycleOwner: LifecycleOwner,
        private val pitchWebViewState: PitchWebViewState,
        private val scope: DefaultWebViewScope,
    ) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // The event and source are ignored; the state is always recomputed from the captured
            // owner and pitch state.
            updateCurrentState(lifecycleOwner, pitchWebViewState, scope)
        }
    }
}
