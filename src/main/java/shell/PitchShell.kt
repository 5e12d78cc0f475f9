/*
 * Wraps the pitch screens in the app theme, with an optional back button above content that fills
 * the rest of the screen.
 */
package shell

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.navigator.LocalNavigator
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.back
import theme.AppTheme

/** The frame of the pitch screens: the theme and, when [showBack], a way back. */
@Composable
fun PitchShell(showBack: Boolean = true, content: @Composable () -> Unit) {
    // Read before AppTheme; it can be null when no voyager navigator is present.
    val navigator = LocalNavigator.current
    AppTheme {
        Column(Modifier.fillMaxSize()) {
            // With a null navigator the ?. call makes a tap do nothing.
            if (showBack) TextButton(onClick = { navigator?.pop() }) { Text(stringResource(Res.string.back)) }
            // After the button, the Box takes the Column's remaining space.
            Box(Modifier.fillMaxSize()) { content() }
        }
    }
}
