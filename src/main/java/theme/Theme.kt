package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import ui.Theme

/** The app's accent (res/values/colors.xml colorAccent). */
val ColorAccent = Color(0xFFFF4081)

/** The app's primary colour (colorPrimary). */
val ColorPrimary = Color(0xFF3F51B5)

/** Material 3 in the app's colours, dark where the system is in night mode. */
@Composable
fun AppMaterial3Theme(content: @Composable () -> Unit) {
    val night = Theme.isNightMode(LocalContext.current)
    val colors = if (night) {
        darkColorScheme(primary = ColorAccent, secondary = ColorPrimary)
    } else {
        lightColorScheme(primary = ColorPrimary, secondary = ColorAccent)
    }
    MaterialTheme(colorScheme = colors, content = content)
}
