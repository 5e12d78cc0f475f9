/*
 * Runs a guest screen that mirrors a presentation running elsewhere. onCreate takes one of two
 * paths: with an "arguments" extra it hands off to showActivePresenter, which renders
 * PresenterContent in Compose; otherwise it registers through presenterRegistry, wraps the
 * session's slide actions in DelegatingGuestSlideActions and shows a WebView that gets them as the
 * "slideActions" JavaScript object and observes the session's event sources. Either path finishes
 * the activity when no presenter is available.
 */
package net.fenbevo.donut.icecreampancake

import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.webkit.JavascriptInterface
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.serialization.json.Json
import guest.GuestUI
import guest.SlideScaffold
import guest.SlideWebView
import net.fenbevo.donut.icecreampancake.PresentationScope.PresentationSession
import pitch.PitchLaunchArguments
import presentation.PresenterContent
import presentation.PresenterHost
import presenter.PresenterDisplayListener
import presenter.PresenterRegistry
import slide.GuestSlideActions
import theme.AppTheme
import java.io.FileNotFoundException

class GuestActivity : BasePresentationActivity() {

    /**
     * Used both by getPresenter and by the display listener created in showActivePresenter.
     */
    private val presenterRegistry = PresenterRegistry()
    /**
     * Assigned only on the onCreate path without an "arguments" extra.
     */
    private lateinit var guestSlideActions: GuestSlideActions

    abstract class GuestSlideActionsBase : GuestSlideActions {
        @JavascriptInterface
        fun onTransitionEnd(id: String?) {}

        @JavascriptInterface
        open fun currentTopic(): String? {
            return null
        }

        @JavascriptInterface
        fun onPresentingEnd() {}

        /**
         * Stays "guest" here, as DelegatingGuestSlideActions doesn't override it.
         */
        @JavascriptInterface
        open fun presenterType(): String {
            return "guest"
        }
    }

    /**
     * Forwards each content, resource and appearance query to the presenter's actions, while
     * onTransitionEnd, onPresentingEnd and currentTopic keep the base's no-op or null answers.
     */
    class DelegatingGuestSlideActions(private val delegator: GuestSlideActions) :
        GuestSlideActionsBase() {
        @JavascriptInterface
        override fun resources(): String {
            return delegator.resources()
        }

        @JavascriptInterface
        @Throws(FileNotFoundException::class)
        override fun manifest(): String {
            return delegator.manifest()
        }

        @JavascriptInterface
        @Throws(FileNotFoundException::class)
        override fun metadata(): String {
            return delegator.metadata()
        }

        @JavascriptInterface
        @Throws(FileNotFoundException::class)
        override fun content(): String {
            return delegator.content()
        }

        @JavascriptInterface
        override fun isShowWatermark(): String {
            return delegator.isShowWatermark()
        }

        @JavascriptInterface
        override fun isShowAnimation(): String {
            return delegator.isShowAnimation()
        }

        @JavascriptInterface
        override fun getSlideAspectRatio(): String {
            return delegator.getSlideAspectRatio()
        }

        @JavascriptInterface
        override fun getSlideAppearance(): String {
            return delegator.getSlideAppearance()
        }

        @JavascriptInterface
        override fun currentSheet(): Int {
            return delegator.currentSheet()
        }

        @JavascriptInterface
        @Throws(FileNotFoundException::class)
        override fun resourceBase64(name: String): String {
            return delegator.resourceBase64(name)
        }

        @JavascriptInterface
        override fun resourcePath(name: String): String {
            return delegator.resourcePath(name)
        }
    }

    /**
     * Returns what the registry gives for this activity; null makes onCreate finish.
     */
    fun getPresenter(guest: ComponentActivity): PresentationSession? {
        return presenterRegistry.registerGuest(guest)
    }

    @SuppressLint("JavascriptInterface")
    @Composable
    private fun renderContent(
        setupWebView: GuestUI.() -> Unit,
        bindSources: GuestUI.() -> Unit,
    ) {
        AppTheme {
            Box(modifier = Modifier.fillMaxSize()) {
                SlideScaffold(true, "Guest") {
                    SlideWebView(
                        setupWebView = setupWebView,
                        bindSources = bindSources
                    )
                }
            }
        }
    }

    /**
     * Started by bagel's presenter (presenter.MainPresenterRegistry, extra "arguments": PitchLaunchArguments
     * JSON): joins PresenterRegistry.activePresenter as a guest (finished with it or its display) and
     * shows it; without a running presenter or readable arguments the guest closes.
     */
    private fun showActivePresenter(arguments: String) {
        // runCatching turns a decoding failure into null, so bad arguments close the activity
        // instead of throwing.
        val launchArguments = runCatching { Json.decodeFromString(PitchLaunchArguments.serializer(), arguments) }.getOrNull()
        val active = PresenterRegistry.activePresenter
        if (launchArguments == null || active == null) return finish()
        val displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
        val displayListener = PresenterDisplayListener(this, presenterRegistry)
        // A null handler makes the listener run on the calling thread's looper, here the main
        // thread.
        displayManager.registerDisplayListener(displayListener, null)
        // Added here and removed at ON_DESTROY together with the display listener, so neither
        // outlives this activity.
        active.guests.add(this)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                active.guests.remove(this)
                displayManager.unregisterDisplayListener(displayListener)
            }
        })
        setContent { PresenterHost(withGesture = true) { PresenterContent(launchArguments, active) } }
    }

    @SuppressLint("JavascriptInterface")
    override fun onCreate() {
        // Returning the let's result leaves onCreate, so this path never sets guestSlideActions.
        intent.getStringExtra("arguments")?.let { return showActivePresenter(it) }
        val presenter: PresentationSession? = getPresenter(this)
        if (presenter == null) {
            finish()
            return
        }
        logger.info("get presenter $presenter")
        guestSlideActions = DelegatingGuestSlideActions(presenter.jsSlideActions)
        val view = ComposeView(this)
        view.setContent {
            // The interface is added before load(), since an added JavaScript object only becomes
            // visible to a page loaded after it.
            renderContent(setupWebView = {
                webView.addJavascriptInterface(guestSlideActions, "slideActions")
                load()
            }, bindSources = {
                for (jsActionSource in presenter.jsActionSources) {
                    // Each JS action source's events are observed, then the presenter's and slide
                    // event streams.
                    observe(jsActionSource.events)
                }
                observe(presenter.presenterEventSource.presenterEvents)
                observe(presenter.presenterEventSource.slideEvents)
            })
        }
        setContentView(view)
    }
}
