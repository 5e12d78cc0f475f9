package theme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The colours of text on the screens' surfaces. */
class TextColors(val primary: Color, val secondary: Color, val onAccent: Color)

val ColorScheme.textColors: TextColors get() = TextColors(onSurface, onSurfaceVariant, onPrimary)

/** The colours of outlines: tertiary for a quiet one, such as a selector's. */
class OutlineColors(val tertiary: Color)

val ColorScheme.outlineColors: OutlineColors get() = OutlineColors(outlineVariant)

class BorderColors(val outline: Color)

val ColorScheme.borderColors: BorderColors get() = BorderColors(outline)

/** The background of a card or tile. */
val ColorScheme.cardBackground: Color get() = surfaceVariant

/** The thin border around a tile: a light grey that shows on both themes. */
val ItemBorderColor = Color(0x33808080)

/** A tile's or list item's rounded shape. */
val Shapes.itemShape: Shape get() = RoundedCornerShape(12.dp)

val Shapes.tile: Shape get() = itemShape

/** Material's standard easing, for screens that slide in and out. */
val StandardEasing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
