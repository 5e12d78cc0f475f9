/*
 * Renders PresenterContent for a presenter that is already active, joining that presenter as a
 * guest. setUpPresenter parses launch arguments from the intent, registers a display listener and
 * adds this activity to the active presenter's guests. It finishes the activity when arguments are
 * missing or invalid, or when no presenter is active. onPostCreate sets the Compose content only
 * when a presenter was found. Lifecycle observers remove the listener and the guest entry when the
 * activity is destroyed.
 */
package net.fenbevo.bagel.ui.editor.pitch.activity

import android.hardware.display.DisplayManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.serialization.json.Json
import pitch.PitchLaunchArguments as LaunchArguments
import logging.LogUtils
import presentation.PresenterContent
import presentation.PresenterHost
import presenter.Presenter
import presenter.PresenterDisplayListener
import presenter.PresenterRegistry

class GuestActivity : BasePresentationActivity() {
    lateinit var launchArguments: LaunchArguments

    var currentPresenter: Presenter? = null

    val presenterRegistry = PresenterRegistry()

    override fun setUpPresenter() {
        // Without the arguments extra there is nothing to show, so the activity finishes and
        // returns before launchArguments or currentPresenter are set.
        val arg = intent.getStringExtra("arguments") ?: run {
            finish()
            return
        }

        launchArguments = try {
            Json.decodeFromString(LaunchArguments.serializer(), arg)
        } catch (e: Exception) {
            LogUtils.e(this, "Failed to parse launch arguments $e")
            // A parse failure also returns before the display listener is registered, so there is
            // nothing to unregister later.
            finish()
            return
        }

        val displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
        val displayListener = PresenterDisplayListener(this, presenterRegistry)
        // A null handler makes the listener run on the calling thread's looper.
        displayManager.registerDisplayListener(
            displayListener, null
        )
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                displayManager.unregisterDisplayListener(displayListener)
            }
        })
        // Join the active presenter as a guest, if there is one
        currentPresenter = PresenterRegistry.activePresenter?.let { active ->
            active.guests.add(this)
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    active.guests.remove(this)
                }
            })
            PresenterRegistry.activePresenter
        }

        if (currentPresenter == null) {
            LogUtils.i(this, "No presenter found, finishing")
            finish()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A null presenter covers every early exit in setUpPresenter, so returning here also keeps
        // the lateinit launchArguments from being read while unset.
        val presenter = currentPresenter ?: return
        setContent {
            PresenterHost(withGesture = true) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    PresenterContent(launchArguments, presenter)
                }
            }
        }
    }

    companion object
}
