package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.common.AnalyticsEvent
import app.common.AppPreferences
import app.editor.contract.StringRes
import net.fenbevo.donut.R
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Asks for a rating once the app has been in use for a while ("RateTime", stored by
 * AppPreferences at the first start). Rating opens the store page, feedback runs [onFeedback];
 * either answer stops the question, "later" asks again after another interval.
 */
object RatingDialog {
    private const val KEY_TIME = "RateTime"
    private const val KEY_DONE = "RateDone"
    private val INTERVAL = TimeUnit.DAYS.toMillis(3)

    fun shouldShow(): Boolean {
        if (AppPreferences.getBoolean(KEY_DONE, false)) return false
        val since = AppPreferences.getLong(KEY_TIME, 0)
        return since > 0 && Date().time - since >= INTERVAL
    }

    fun maybeShow(context: Context, onFeedback: () -> Unit) {
        if (!shouldShow()) return
        AnalyticsEvent.RATING_DIALOG.track()
        AlertDialog.Builder(context)
            .setTitle(StringRes.ratingTitle)
            .setMessage(R.string.rating_message)
            .setPositiveButton(R.string.rating_rate) { _, _ ->
                AppPreferences.putBoolean(KEY_DONE, true)
                AnalyticsEvent.RATING_COUNT.track("rate")
                rate(context)
            }
            .setNeutralButton(R.string.rating_feedback) { _, _ ->
                AppPreferences.putBoolean(KEY_DONE, true)
                AnalyticsEvent.RATING_COUNT.track("feedback")
                onFeedback()
            }
            .setNegativeButton(R.string.rating_later) { _, _ ->
                AppPreferences.putLong(KEY_TIME, Date().time)
            }
            .show()
    }

    private fun rate(context: Context) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
        }
    }
}
