package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.common.AnalyticsEvent
import app.common.AppPreferences
import app.common.exts.daysToMillis
import app.editor.contract.StringRes
import net.fenbevo.donut.R
import java.util.Date

/**
 * Asks for a rating, at most three times: 1, 7 and 15 days after the previous time ("RateTime",
 * first stored by AppPreferences at the first start). Rating opens the store page, feedback runs
 * the caller's [maybeShow] callback.
 */
object RatingDialog {

    private fun show(context: Context, onFeedback: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(StringRes.ratingTitle)
            .setMessage(R.string.rating_message)
            .setPositiveButton(R.string.rating_rate) { _, _ ->
                openMarket(context)
                AnalyticsEvent.RATING_DIALOG.track("store")
            }
            .setNeutralButton(R.string.rating_feedback) { _, _ ->
                onFeedback()
                AnalyticsEvent.RATING_DIALOG.track("feedback")
            }
            .setNegativeButton(R.string.rating_later, null)
            .setOnCancelListener { AnalyticsEvent.RATING_DIALOG.track("cancel") }
            .show()
    }

    private fun updateRateData() {
        AppPreferences.putLong("RateTime", Date().time)
        AppPreferences.putInt("RateCount", AppPreferences.getInt("RateCount", 0) + 1)
    }

    private fun openMarket(context: Context) {
        val id = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    /**
     * Whether it is time to ask for a rating: at most three times, a day, a week and 15 days after
     * the time before.
     */
    fun shouldShow(): Boolean {
        val rateCount = AppPreferences.getInt("RateCount", 0)
        if (rateCount > 2) return false
        val delta = Date().time - AppPreferences.getLong("RateTime", Date().time)
        if (rateCount == 0 && delta < 1.daysToMillis()) return false
        if (rateCount == 1 && delta < 7.daysToMillis()) return false
        if (rateCount == 2 && delta < 15.daysToMillis()) return false
        return true
    }

    fun maybeShow(context: Context, onFeedback: () -> Unit) {
        val rateCount = AppPreferences.getInt("RateCount", 0)
        if (!shouldShow()) return
        show(context, onFeedback)
        updateRateData()
        AnalyticsEvent.RATING_COUNT.track(rateCount.toString())
    }
}
