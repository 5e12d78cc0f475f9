/*
 * Launches a guest activity on a secondary display and keeps watching for displays that are added
 * later. mayPrepareGuestActivity registers a display listener that lives as long as the activity's
 * lifecycle, then makes one immediate attempt. mayAddGuestView chooses the target display and
 * launches the guest. The listener and the launch share guestViewToken: it is set after a launch
 * so that later attempts stop, and it is cleared when a display is removed. registerPresenter
 * passes a presenter to PresentationScope.
 */
package net.fenbevo.donut.icecreampancake.internal

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import config.DeviceType
import config.deviceType
import app.common.Loggable
import net.fenbevo.donut.icecreampancake.LaunchArguments
import net.fenbevo.donut.icecreampancake.PresentationScope

class PrimaryPresentation : Loggable {
    /**
     * Only whether this is null is ever read, so the Binder acts as a marker meaning a guest was
     * launched; any display removal clears it.
     */
    private var guestViewToken: IBinder? = null

    fun ComponentActivity.mayPrepareGuestActivity(
        launchArguments: LaunchArguments
    ) {
        val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

        // Re-runs the check on each added display, so a display connected after launch can still
        // get the guest; once a guest is launched, only a removed display lets another one start.
        // With a null handler, callbacks arrive on the calling thread's looper.
        val displayListener = object : DisplayManager.DisplayListener {
                override fun onDisplayAdded(displayId: Int) {
                    this@mayPrepareGuestActivity.mayAddGuestView(launchArguments)
                }

                override fun onDisplayRemoved(displayId: Int) {
                    guestViewToken = null
                }

                override fun onDisplayChanged(displayId: Int) {
                }
            }
        displayManager.registerDisplayListener(displayListener, null)
        // Unregistering on destroy keeps the listener, which captures this activity, from
        // outliving it.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                displayManager.unregisterDisplayListener(displayListener)
            }
        })

        // Covers displays already connected at launch; the listener only reports displays added
        // after registration.
        mayAddGuestView(launchArguments)
    }

    private fun ComponentActivity.mayAddGuestView(launchArguments: LaunchArguments) {
        if (guestViewToken != null) {
            return
        }

        val current = DisplayHelper.currentDisplay(this)

        val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

        val displays = displayManager.displays

        // With a single display only the current one exists, so there is nowhere else to launch.
        if (displays.size <= 1) {
            return
        }

        // Any display whose lowercased name contains one of these strings is dropped before
        // selection.
        val ignoreVirtualDisplayName = setOf("huawei pad pc display", "honor pad pc display")
        // Because the list is reversed, the last qualifying display in the manager's order wins:
        // with displays 0, 2 and 5 and current 0, display 5 is chosen.
        val display = displays
            .filter { display ->
                ignoreVirtualDisplayName.none { display.name.lowercase().contains(it) }
            }
            .reversed()
            .firstOrNull { display ->
                if (display.displayId == current.displayId) {
                    // The display hosting this activity is never a candidate.
                    return@firstOrNull false
                }
                if (Build.MANUFACTURER.lowercase() == "lenovo" &&
                    deviceType() >= DeviceType.TABLET_7 &&
                    "_ZUI_" in Build.DISPLAY &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.R &&
                    display.displayId == 0
                ) {
                    // Skip the built-in display on older ZUI Lenovo tablets
                    return@firstOrNull false
                }
                true
            }

        // When every display is filtered out, the token stays null, so the next added display
        // triggers another attempt.
        if (display != null) {
            logger.info("launch secondary display at: $display")
            DisplayHelper.launchGuest(this, display, launchArguments)
            // The token is set only after launchGuest returns, so an exception there leaves later
            // attempts possible.
            guestViewToken = Binder()
        }
    }

    fun registerPresenter(presenter: PresentationScope.PresentationSession) {
        PresentationScope.replacePresenter(presenter)
    }
}
