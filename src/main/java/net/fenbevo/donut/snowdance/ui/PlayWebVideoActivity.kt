/*
 * Plays a web video from a source URL in a Compose screen, falling back to opening the origin page
 * in a browser. start stores both URLs as intent extras, and setContentView reads them back. When
 * the source is null or not a web URL, it opens the origin if there is one and finishes before any
 * content is set.
 */
package net.fenbevo.donut.snowdance.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.compose.setContent

import app.common.startActivityWith
import app.common.exts.isWebUrl

import java.net.MalformedURLException

import net.fenbevo.donut.common.ui.AbstractComposeActivity
import app.common.Loggable


class PlayWebVideoActivity : AbstractComposeActivity(), Loggable {

    private fun openInBrowser(url: String) {
        try {
            // A missing browser or a malformed URL is swallowed, so a failed open simply does
            // nothing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (ignored: ActivityNotFoundException) {
        } catch (ignored: MalformedURLException) {
        }
    }

    override fun setContentView() {
        val origin = intent.getStringExtra(INTENT_KEY_ORIGIN_URL)
        val src = intent.getStringExtra(INTENT_KEY_SOURCE_URL)
        if (src == null || !src.isWebUrl) {
            logger.info("embed url is null, open browser instead")
            if (origin != null) openInBrowser(origin)
            finish()
            return
        }

        setContent {
            PlayWebVideoScreen(src, origin, onBack = ::finish, onLinkClick = ::openInBrowser)
        }
    }

    companion object {
        private const val INTENT_KEY_SOURCE_URL = "src"
        private const val INTENT_KEY_ORIGIN_URL = "origin"

        /**
         * src may be null, which makes the activity skip playback and open originUrl instead.
         */
        fun start(context: Context, originUrl: String, src: String?) {
            context.startActivityWith(
                PlayWebVideoActivity::class.java,
                INTENT_KEY_ORIGIN_URL to originUrl,
                INTENT_KEY_SOURCE_URL to src,
            )
        }
    }
}
