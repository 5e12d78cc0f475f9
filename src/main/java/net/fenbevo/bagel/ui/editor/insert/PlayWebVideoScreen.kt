/*
 * Voyager screen that holds an embed URL and an origin URL and composes its Content inside
 * AppTheme.
 */
package net.fenbevo.bagel.ui.editor.insert

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import theme.AppTheme

data class PlayWebVideoScreen(val embedUrl: String, val originUrl: String) : Screen {

    @Composable
    override fun Content() {
        AppTheme {

        }
    }
}
