package presenter

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jsaction.JsAction
import net.fenbevo.donut.icecreampancake.LaunchArguments
import net.fenbevo.donut.icecreampancake.PresentationScope
import net.fenbevo.donut.icecreampancake.internal.Disposable
import net.fenbevo.donut.icecreampancake.internal.PrimaryPresentation
import util.quote

/** An event of the primary page that guest pages replay (window.presenter.onEvent). */
class PresenterEvent(val name: String, val data: String) : JsAction {
    override fun dispatch(evaluate: (String) -> Unit) =
        evaluate("presenter.onEvent(${name.quote()}, ${data.quote()})")
}

/**
 * The primary page's events, relayed to the guest screens. The page reaches it as "presenterProxy":
 * slide changes through onSlideEvent, the rest through onPresenterEvent.
 */
class PresenterEventSources : PresentationScope.PresentationEventSource {
    private val _slideEvents = MutableLiveData<PresenterEvent>()
    private val _presenterEvents = MutableLiveData<PresenterEvent>()
    override val slideEvents: LiveData<PresenterEvent> = _slideEvents
    override val presenterEvents: LiveData<PresenterEvent> = _presenterEvents
    private val main = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun onSlideEvent(name: String, data: String) {
        main.post { _slideEvents.value = PresenterEvent(name, data) }
    }

    @JavascriptInterface
    fun onPresenterEvent(name: String, data: String) {
        main.post { _presenterEvents.value = PresenterEvent(name, data) }
    }
}

/** Runs when the presentation is to end (another one takes its place). */
interface OnFinishListener : Disposable {
    fun onFinish()

    override fun dispose() = onFinish()
}

/**
 * The primary screen's hold on the presentation scope: it publishes the screen's session for guest
 * screens and, once attached to the activity, starts a guest screen on a second display.
 */
class PresentationScopeRegistry {
    private val primary = PrimaryPresentation()

    fun register(session: PresentationScope.PresentationSession) {
        primary.registerPresenter(session)
    }

    fun attach(activity: ComponentActivity) {
        val arguments = LaunchArguments.from(activity.intent) ?: return
        with(primary) { activity.mayPrepareGuestActivity(arguments) }
    }
}

/** A guest screen's way into the running presentation. */
class PresenterRegistry {
    /** The running session, or null when no presentation runs; the guest is finished with it. */
    fun registerGuest(guest: ComponentActivity): PresentationScope.PresentationSession? =
        PresentationScope.registerGuest(guest)
}
