package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The Compose screens' theme: Material 3's light or dark colours. An immersive screen draws behind
 * the system bars (it handles the insets itself); the others are kept clear of them.
 */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), immersive: Boolean = true, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) darkColorScheme() else lightColorScheme()) {
        if (immersive) content() else Box(Modifier.fillMaxSize().systemBarsPadding()) { content() }
    }
}
