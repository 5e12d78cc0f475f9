package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Text colours beyond the scheme's own, derived from it. */
class ExtendedColors(val secondaryContent: Color, val disabledContent: Color)

val ColorScheme.extendedColors: ExtendedColors
    get() = ExtendedColors(onSurfaceVariant, onSurface.copy(alpha = 0.38f))

/** The last row of a group of rows: rounded at the bottom. */
val Shapes.groupEnd: Shape get() = RoundedCornerShape(0.dp, 0.dp, 24.dp, 24.dp)

/** A row inside a group: square corners. */
val Shapes.groupMiddle: Shape get() = RectangleShape

/** The app's Material theme, light or dark as the system is. */
@androidx.compose.runtime.Composable
fun AppTheme(content: @androidx.compose.runtime.Composable () -> Unit) {
    val dark = androidx.compose.foundation.isSystemInDarkTheme()
    androidx.compose.material3.MaterialTheme(
        colorScheme = if (dark) androidx.compose.material3.darkColorScheme() else androidx.compose.material3.lightColorScheme(),
        content = content,
    )
}
