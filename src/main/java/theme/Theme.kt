package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ui.Theme

/** Text colours beyond the scheme's own, derived from it. */
class ExtendedColors(val secondaryContent: Color, val disabledContent: Color)

val ColorScheme.extendedColors: ExtendedColors
    get() = ExtendedColors(onSurfaceVariant, onSurface.copy(alpha = 0.38f))

/** The last row of a group of rows: rounded at the bottom. */
val Shapes.groupEnd: Shape get() = RoundedCornerShape(0.dp, 0.dp, 24.dp, 24.dp)

/** A row inside a group: square corners. */
val Shapes.groupMiddle: Shape get() = RectangleShape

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
