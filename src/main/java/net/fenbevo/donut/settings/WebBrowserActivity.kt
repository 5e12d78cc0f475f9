/*
 * Shows a web page in a Compose screen with a back-only top bar above an embedded WebView. start
 * passes the URL as an extra. onCreate finishes at once if the extra is absent. The WebView is
 * created and configured lazily, then destroyed in onDestroy.
 */
package net.fenbevo.donut.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.common.exts.configureWebView
import app.common.exts.destroyWebView
import scaffold.WebBrowserScaffold
import net.fenbevo.donut.transfer.TopBar
import net.fenbevo.donut.common.ui.AbstractComposeActivity

class WebBrowserActivity : AbstractComposeActivity() {
    /**
     * Created on first access, normally inside the AndroidView factory.
     */
    internal val webView: WebView by lazy {
        WebView(this).also { it.configureWebView() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a URL the activity finishes and returns before any content is set.
        val url = intent.getStringExtra(EXTRA_URL) ?: run { finish(); return }
        setContent {
            WebBrowserScaffold {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Empty title; the back button just closes this screen.
                    TopBar(
                        "", backButtonOnClick = { finish() }
                    )
                    // The factory runs once when the view first enters composition, so the URL is
                    // loaded then. weight(1f) gives the WebView all space below the top bar.
                    AndroidView(
                        factory = { webView.apply { loadUrl(url) } },
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(1f)
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroyWebView()
    }

    companion object {
        private const val EXTRA_URL = "url"
        /**
         * The shown entry point that supplies EXTRA_URL.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }

    }
}
