/*
 * Keeps one process-wide current PresentationSession in the companion and links guest activities
 * to it. replacePresenter stores a session, disposing a different previous one, and arranges for
 * the slot to clear and its guests to finish when that session's lifecycle is destroyed.
 * registerGuest adds an activity to the current session's guests and removes it when that activity
 * is destroyed.
 */
package net.fenbevo.donut.icecreampancake

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import jsaction.JsActionSource
import app.common.Loggable
import net.fenbevo.donut.icecreampancake.internal.Disposable
import presenter.PresenterEvent
import slide.GuestSlideActions

interface PresentationScope {
    companion object : Loggable {
        /**
         * Null until a session is set, and again after that session's lifecycle is destroyed.
         */
        private var presenter: PresentationSession? = null

        /**
         * Passing null empties the slot without disposing the old session, since the check below
         * needs a non-null replacement.
         */
        fun replacePresenter(newPresenter: PresentationSession?) {
            val lastPresenter = presenter
            // A different presenter takes over, so the previous one is disposed
            if (lastPresenter != null && newPresenter != null && lastPresenter != newPresenter) {
                lastPresenter.dispose()
            }
            presenter = newPresenter
            newPresenter?.let { pres ->
                pres.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    // When the presenter's lifecycle ends, the slot is cleared if it still holds
                    // this presenter, and every registered guest is finished.
                    override fun onDestroy(owner: LifecycleOwner) {
                        if (presenter === pres) presenter = null
                        logger.info("presenter onDestroy, finish all guest")
                        pres.guests.forEach { guest -> guest.finish() }
                    }
                })
            }
        }

        fun registerGuest(guest: ComponentActivity): PresentationSession? {
            val pres: PresentationSession? = presenter
            // With no current session the guest is not registered and null is returned.
            pres ?: return null
            pres.guests.add(guest)
            guest.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    logger.info("guest onDestroy, removed")
                    pres.guests.remove(guest)
                }
            })
            return presenter
        }
    }

    interface PresentationEventSource {
        val slideEvents: LiveData<PresenterEvent>
        val presenterEvents: LiveData<PresenterEvent>
    }

    class PresentationSession(
        val lifecycle: Lifecycle,
        val jsSlideActions: GuestSlideActions,
        val presenterEventSource: PresentationEventSource,
        val jsActionSources: Array<JsActionSource>,
        private val decomposer: Disposable
    ) : Disposable {
        /**
         * Filled by registerGuest and by GuestActivity; finished in bulk when the session's
         * lifecycle is destroyed.
         */
        val guests: MutableList<ComponentActivity> = arrayListOf()
        /**
         * Only the decomposer is disposed; guests and lifecycle are left as they are.
         */
        override fun dispose() {
            decomposer.dispose()
        }
    }
}
