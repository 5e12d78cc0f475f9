/*
 * Lists every template of a group in a lazy column. A tap launches createFromTemplate in the
 * caller's coroutine scope, with this list's folder picker and the caller's navigator.
 */
package net.fenbevo.bagel.ui.new_

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import picker.rememberFolderPicker
import template.TemplateItem

/** Every template of a group, one a row; a tap makes a map from it and opens it. */
@Composable
fun TemplateGroupAllContent(
    listState: LazyListState,
    templates: List<TemplateItem>,
    scope: CoroutineScope,
    model: NewMapScreenModel,
    navigator: Navigator,
    contentPadding: PaddingValues,
) {
    // Remembered once for the list and passed to createFromTemplate for every row.
    val folderPicker = rememberFolderPicker()
    // The list state comes from the caller, so the caller owns the scroll position.
    LazyColumn(state = listState, contentPadding = contentPadding) {
        items(templates) { template ->
            ListItem(
                headlineContent = { Text(template.name) },
                modifier = Modifier.clickable { scope.launch { model.createFromTemplate(template, folderPicker, navigator) } },
            )
        }
    }
}
