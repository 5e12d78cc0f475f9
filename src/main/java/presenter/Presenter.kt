package presenter

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.view.Display
import net.fenbevo.bagel.ui.editor.pitch.activity.GuestActivity
import net.fenbevo.bagel.ui.editor.pitch.internal.JavascriptPresenterEventRelay

/**
 * A running presentation: the activity that presents, the events its page reports (which the
 * guests follow) and the guest activities on other displays.
 */
class Presenter(val activity: Activity, val relay: JavascriptPresenterEventRelay, val arguments: String) {
    val guests = mutableListOf<Activity>()
}

/** The presentation that guests join; there is at most one. */
open class PresenterRegistry {
    companion object {
        @Volatile
        var activePresenter: Presenter? = null
    }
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
