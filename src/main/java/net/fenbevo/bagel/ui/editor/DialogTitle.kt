/*
 * Draws a full-width title row for a sheet or dialog: a back button, the title filling the middle,
 * then any trailing actions.
 */
package net.fenbevo.bagel.ui.editor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A sheet's or dialog's title row in [columnScope]: back ([onBack]), the title, then [actions]. */
@Composable
fun DialogTitle(title: String, columnScope: ColumnScope, actions: @Composable RowScope.() -> Unit = {}, onBack: () -> Unit) = with(columnScope) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
        // weight(1f) gives the title all the width left over, pushing actions to the end; it is
        // reachable through Row's RowScope.
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        actions()
    }
}
