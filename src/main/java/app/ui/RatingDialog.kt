package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.common.AppPreferences
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Date
import net.fenbevo.donut.R

/**
 * Asks for a store rating once the app has been in use for a while. "RateTime" holds the time
 * from which the question is due (AppPreferences seeds it on first start); answering moves it
 * out of reach, "later" moves it a period ahead.
 */
object RatingDialog {
    private const val KEY = "RateTime"
    private const val PERIOD = 7L * 24 * 60 * 60 * 1000
    private const val NEVER = Long.MAX_VALUE

    private fun isDue(now: Long): Boolean {
        val since = AppPreferences.getLong(KEY, 0)
        return since in 1..(now - PERIOD)
    }

    fun maybeShow(context: Context, onFeedback: () -> Unit) {
        val now = Date().time
        if (!isDue(now)) return
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.rating_title)
            .setMessage(R.string.rating_message)
            .setPositiveButton(R.string.rating_rate) { _, _ ->
                AppPreferences.putLong(KEY, NEVER)
                openStore(context)
            }
            .setNegativeButton(R.string.rating_feedback) { _, _ ->
                AppPreferences.putLong(KEY, NEVER)
                onFeedback()
            }
            .setNeutralButton(R.string.rating_later) { _, _ ->
                AppPreferences.putLong(KEY, now)
            }
            .show()
    }

    private fun openStore(context: Context) {
        val uri = Uri.parse("market://details?id=${context.packageName}")
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            val web = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            context.startActivity(Intent(Intent.ACTION_VIEW, web).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
