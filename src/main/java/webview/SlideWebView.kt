package webview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import guest.GuestUI

/** The primary screen's presentation page, filling the stage: created (bridges added, page loaded), then following the streams. */
@Composable
fun SlideWebView(
    modifier: Modifier,
    onWebViewCreated: GuestUI.() -> Unit,
    attachEvents: GuestUI.() -> Unit,
) = guest.SlideWebView(Modifier.fillMaxSize().then(modifier), onWebViewCreated, attachEvents)
