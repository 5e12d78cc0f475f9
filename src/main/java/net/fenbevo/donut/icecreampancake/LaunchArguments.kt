package net.fenbevo.donut.icecreampancake

import android.content.Intent
import androidx.core.content.IntentCompat
import java.io.File
import java.io.Serializable

/**
 * What the editor hands the presentation: the folder of the opened document (content.json,
 * metadata.json, manifest.json, resources/), the sheet and topic to start at, and whether the
 * slides carry the watermark.
 */
data class LaunchArguments(
    val documentFolder: File,
    val sheet: String,
    val topic: String,
    val showWatermark: Boolean,
) : Serializable {
    companion object {
        const val EXTRA = "arguments"

        /** The arguments an intent carries; null when it was started without them. */
        fun from(intent: Intent?): LaunchArguments? =
            intent?.let { IntentCompat.getSerializableExtra(it, EXTRA, LaunchArguments::class.java) }
    }
}
