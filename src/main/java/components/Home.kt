package components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import pane.PaneState

@Composable
fun HomeSectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** A row of the home menu: an icon, a title and, for a place to browse, an arrow. */
@Composable
fun HomeMenuItem(
    title: String,
    icon: DrawableResource,
    shape: Shape = RoundedCornerShape(24.dp),
    showArrow: Boolean = false,
    onClick: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clip(shape).background(MaterialTheme.colorScheme.surfaceBright).clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(icon), null, Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        if (showArrow) Text("›", style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * The home pane: its content in a column as wide as the window allows (capped when [PaneState]
 * says the window is wide), centred.
 */
@Composable
fun HomePaneLayout(
    modifier: Modifier,
    state: PaneState,
    fillWidth: Boolean,
    contentModifier: Modifier,
    scrollable: Boolean,
    content: @Composable () -> Unit,
) {
    val scrollState = rememberScrollState()
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        Column(
            (if (state.wide && !fillWidth) contentModifier.widthIn(max = state.paneWidth) else contentModifier.fillMaxWidth())
                .then(if (scrollable) Modifier.verticalScroll(scrollState) else Modifier)
        ) {
            content()
        }
    }
}
