package scaffold

import androidx.compose.runtime.Composable
import theme.AppTheme

/** A settings screen: the app's theme, clear of the system bars. */
@Composable
fun SettingsScaffold(content: @Composable () -> Unit) = AppTheme(immersive = false, content = content)

/** The in-app browser: the app's theme, clear of the system bars. */
@Composable
fun WebBrowserScaffold(content: @Composable () -> Unit) = AppTheme(immersive = false, content = content)
