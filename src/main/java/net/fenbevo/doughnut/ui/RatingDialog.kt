/*
 * Decides when to ask the user to rate the app and shows that prompt. tryToShow checks shouldShow
 * against a display count and last-display time kept in preferences, shows a dialog offering the
 * store or feedback, then records the new count and time, and each outcome is reported as an
 * analytics event.
 */
package net.fenbevo.doughnut.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.common.AnalyticsEvent as Report
import app.common.AppPreferences as Preferences
import app.common.IntentUtil
import app.common.exts.daysToMillis
import app.common.exts.rateApp
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Date
import net.fenbevo.donut.R
import net.fenbevo.donut.user.ui.FeedbackActivity

object RatingDialog {

    private fun feedback(context: Context) = IntentUtil.startActivityWith(context, FeedbackActivity::class.java)

    private fun show(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.rating_view, null)
        // The cancel listener fires on back or outside touch, not on the dismiss() calls below, so
        // each outcome is tracked once.
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setOnCancelListener { Report.RATING_DIALOG.track("cancel") }
            .create()
        view.findViewById<View>(R.id.rate)?.setOnClickListener {
            context.rateApp()
            dialog.dismiss()
            Report.RATING_DIALOG.track("store")
        }
        view.findViewById<View>(R.id.feedback)?.setOnClickListener {
            feedback(context)
            dialog.dismiss()
            Report.RATING_DIALOG.track("feedback")
        }
        dialog.show()
    }

    /**
     * Records this display: shouldShow measures its wait from RateTime and picks the wait length
     * by RateCount.
     */
    private fun updateRateData() {
        Preferences.putLong("RateTime", Date().time)
        Preferences.putInt("RateCount", Preferences.getInt("RateCount", 0) + 1)
    }

    /**
     * Whether it is time to ask (the drive's list shows its own dialog when it is).
     */
    fun shouldShow(): Boolean {
        val rateCount = Preferences.getInt("RateCount", 0)
        if (rateCount > 2) return false
        val now = Date().time
        // With no stored time, last equals now and delta is about zero. Example: count 1, last
        // shown 3 days ago, delta is under 7 days, so false.
        val last = Preferences.getLong("RateTime", Date().time)
        val delta = now - last
        // Shown at most three times, after waiting 1, 7 and 15 days respectively
        if (rateCount == 0 && delta < 1.daysToMillis()) return false
        if (rateCount == 1 && delta < 7.daysToMillis()) return false
        if (rateCount == 2 && delta < 15.daysToMillis()) return false
        return true
    }

    fun tryToShow(ctx: Context) {
        // Read before updateRateData so the tracked value is the count before this display, e.g. 0
        // the first time.
        val rateCount = Preferences.getInt("RateCount", 0)
        if (!shouldShow()) return
        show(ctx)
        updateRateData()
        Report.RATING_COUNT.track(rateCount.toString())
    }
}
