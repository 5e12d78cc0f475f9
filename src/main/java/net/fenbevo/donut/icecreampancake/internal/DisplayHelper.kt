package net.fenbevo.donut.icecreampancake.internal

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.view.Display
import net.fenbevo.donut.icecreampancake.GuestActivity
import net.fenbevo.donut.icecreampancake.LaunchArguments

/** The displays of a presentation: the one the primary screen is on, and starting the guest screen on another. */
object DisplayHelper {
    /** The display of the activity's window (its base context may be a configuration context, which has none). */
    @Suppress("DEPRECATION")
    fun currentDisplay(activity: Activity): Display = activity.windowManager.defaultDisplay

    fun launchGuest(activity: Activity, display: Display, launchArguments: LaunchArguments) {
        val options = ActivityOptions.makeBasic().setLaunchDisplayId(display.displayId)
        val intent = Intent(activity, GuestActivity::class.java)
            .putExtra(LaunchArguments.EXTRA, launchArguments)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        activity.startActivity(intent, options.toBundle())
    }
}
