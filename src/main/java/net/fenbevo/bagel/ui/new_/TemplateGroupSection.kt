package net.fenbevo.bagel.ui.new_

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.launch
import picker.FolderPicker
import template.TemplateGroup
import template.TemplateGroupItem

/** The New tab's template group: a tap makes a map from the template and opens it. */
@Composable
fun TemplateGroupSection(group: TemplateGroup, screenModel: NewTabScreenModel, folderPicker: FolderPicker) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    TemplateGroupItem(group) { template -> scope.launch { screenModel.createFromTemplate(template, folderPicker, navigator) } }
}
