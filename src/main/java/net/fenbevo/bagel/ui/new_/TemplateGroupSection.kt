package net.fenbevo.bagel.ui.new_

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.launch
import picker.FolderPicker
import template.Template
import template.TemplateGroup
import theme.ItemBorderColor
import theme.cardBackground
import theme.itemShape
import theme.textColors
import ui.screenContentPadding
import ui.screenPadding

/** A group of templates: its title, then its templates in a row; a tap makes a map from one and opens it. */
@Composable
fun TemplateGroupSection(group: TemplateGroup, screenModel: NewTabScreenModel, folderPicker: FolderPicker) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    Column(Modifier.padding(vertical = 12.dp)) {
        Text(group.title, Modifier.screenPadding().padding(bottom = 8.dp), style = MaterialTheme.typography.titleMedium)
        LazyRow(contentPadding = screenContentPadding(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(group.templates) { template ->
                TemplateTile(template) { scope.launch { screenModel.createFromTemplate(template, folderPicker, navigator) } }
            }
        }
    }
}

@Composable
fun TemplateTile(template: Template, onClick: () -> Unit) {
    Box(
        Modifier.size(width = 140.dp, height = 96.dp).clip(MaterialTheme.shapes.itemShape)
            .background(MaterialTheme.colorScheme.cardBackground)
            .border(1.dp, ItemBorderColor, MaterialTheme.shapes.itemShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.BottomStart,
    ) {
        Text(template.name, Modifier.padding(12.dp), color = MaterialTheme.colorScheme.textColors.primary, style = MaterialTheme.typography.bodyMedium)
    }
}
