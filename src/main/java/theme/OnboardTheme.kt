/*
 * Adds onboarding theme accessors derived from Material's colour scheme and shapes.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

class FillState(val normal: Color)
class FillColors(val accent: FillState)

fun ColorScheme.textColors() = textColors
/**
 * Builds new wrapper objects on each read; the accent fill is the scheme's primary colour.
 */
val ColorScheme.fillColors: FillColors get() = FillColors(FillState(primary))
val ColorScheme.onboardBackground: Color get() = surfaceVariant
/**
 * Rounded 28 dp corners.
 */
val Shapes.button: Shape get() = RoundedCornerShape(28.dp)
