package net.fenbevo.doughnut.ui

import analytics.Report
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Date
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.settings.FeedbackActivity
import net.fenbevo.doughnut.util.ActivityLauncher
import net.fenbevo.doughnut.util.MarketUtils
import net.fenbevo.doughnut.util.TimeUtil
import prefs.Preferences

object RatingDialog {

    private fun feedback(context: Context) = ActivityLauncher.launch(context, FeedbackActivity::class.java)

    private fun show(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.rating_view, null)
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setOnCancelListener { Report.RATING_DIALOG.track("cancel") }
            .create()
        view.findViewById<View>(R.id.rate)?.setOnClickListener {
            MarketUtils.openMarket(context)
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

    private fun updateRateData() {
        Preferences.putLong("RateTime", Date().time)
        Preferences.putInt("RateCount", Preferences.getInt("RateCount", 0) + 1)
    }

    fun tryToShow(ctx: Context) {
        val rateCount = Preferences.getInt("RateCount", 0)
        if (rateCount > 2) return
        val now = Date().time
        val last = Preferences.getLong("RateTime", Date().time)
        val delta = now - last
        // Shown at most three times, after waiting 1, 7 and 15 days respectively
        if (rateCount == 0 && delta < TimeUtil.daysToMillis(1)) return
        if (rateCount == 1 && delta < TimeUtil.daysToMillis(7)) return
        if (rateCount == 2 && delta < TimeUtil.daysToMillis(15)) return
        show(ctx)
        updateRateData()
        Report.RATING_COUNT.track(rateCount.toString())
    }
}
