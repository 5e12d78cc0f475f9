package webview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.ui.Modifier

/** A web page fills its place and stays above the keyboard (its forms take input). */
fun Modifier.webViewModifier() = fillMaxSize().imePadding()
