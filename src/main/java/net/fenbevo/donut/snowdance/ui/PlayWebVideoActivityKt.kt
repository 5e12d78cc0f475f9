/*
 * Renders a screen that shows a web page from a URL in an embedded WebView below a back bar. A
 * share action shows only when title is non-null, and it passes the title, not the URL, to
 * onLinkClick. AndroidView's factory builds the WebView once. It ties the view to the host
 * lifecycle so it is destroyed with it, sets its chrome and page clients, configures it and then
 * loads the URL.
 */
package net.fenbevo.donut.snowdance.ui

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import appbar.TopLevelBackBar
import app.common.exts.configureWebView
import app.common.exts.destroyWebView
import net.fenbevo.donut.R
import net.fenbevo.donut.common.webview.RecordJavascriptCodeWebView
import theme.ThemedScaffold

@Composable
internal fun PlayWebVideoScreen(
    url: String,
    title: String?,
    onBack: () -> Unit,
    onLinkClick: (String) -> Unit
) {
    ThemedScaffold {
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        )
        {
            TopLevelBackBar(
                stringResource(R.string.video),
                actions = {
                    if (title != null) {
                        TextButton(onClick = { onLinkClick(title) }) {
                            Icon(Icons.Default.Share, contentDescription = null)
                        }
                    }
                },
                onBack = onBack
            )
            val context = LocalContext.current
            // Read here because composition locals can only be read in composable code, and the
            // factory lambda is not composable.
            val owner = LocalLifecycleOwner.current
            AndroidView(
                factory = {
                    RecordJavascriptCodeWebView(it).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // Each factory call adds its own observer, so every created WebView is
                        // torn down by destroyWebView when the owner is destroyed.
                        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                            override fun onDestroy(owner: LifecycleOwner) {
                                this@apply.destroyWebView()
                            }
                        })
                        // The cast requires the composition's context to be an Activity; any other
                        // context throws ClassCastException here.
                        webChromeClient = PlayWebVideoChromeClient(context as Activity,this)
                        webViewClient = PlayWebVideoWebViewClient()
                        configureWebView()
                        // Loading comes last so the page starts with its clients and settings in
                        // place; with no update block, a later change to url does not reload.
                        loadUrl(url)
                    }
                },
                modifier = Modifier.fillMaxSize()
            )

        }
    }
}
