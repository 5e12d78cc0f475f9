package presenter

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.webkit.JavascriptInterface
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jsaction.JsAction
import net.fenbevo.bagel.ui.editor.pitch.internal.JavascriptPresenterEventRelay
import net.fenbevo.donut.icecreampancake.GuestActivity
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

/**
 * A running presentation: the activity that presents, the events its page reports (which the
 * guests follow) and the guest activities on other displays.
 */
class Presenter(val activity: Activity, val relay: JavascriptPresenterEventRelay, val arguments: String) {
    val guests = mutableListOf<Activity>()
}

/**
 * The presentation that guests join; there is at most one (bagel's Presenter). An icecreampancake
 * guest screen joins the running presentation session instead.
 */
open class PresenterRegistry {
    companion object {
        @Volatile
        var activePresenter: Presenter? = null
    }

    /** The running session, or null when no presentation runs; the guest is finished with it. */
    fun registerGuest(guest: ComponentActivity): PresentationScope.PresentationSession? =
        PresentationScope.registerGuest(guest)
}

/**
 * The presenting activity's registry: while it presents, its presentation is the active one and a
 * guest shows it on a second (presentation) display, if there is one. Ending it closes the guests.
 */
class MainPresenterRegistry : PresenterRegistry() {
    fun register(presenter: Presenter) {
        activePresenter = presenter
        val displayManager = presenter.activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
            .firstOrNull { it.displayId != Display.DEFAULT_DISPLAY }
            ?.let { display -> launchGuest(presenter, display) }
    }

    private fun launchGuest(presenter: Presenter, display: Display) {
        val options = ActivityOptions.makeBasic().setLaunchDisplayId(display.displayId)
        val intent = Intent(presenter.activity, GuestActivity::class.java)
            .putExtra("arguments", presenter.arguments)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        presenter.activity.startActivity(intent, options.toBundle())
    }

    fun unregister(presenter: Presenter) {
        if (activePresenter === presenter) activePresenter = null
        presenter.guests.toList().forEach { it.finish() }
    }
}

/** Closes a guest when the presentation ended or its display went away. */
class PresenterDisplayListener(private val guest: Activity, private val registry: PresenterRegistry) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayRemoved(displayId: Int) {
        if (guest.display?.displayId == displayId || PresenterRegistry.activePresenter == null) guest.finish()
    }

    override fun onDisplayChanged(displayId: Int) {}
}
