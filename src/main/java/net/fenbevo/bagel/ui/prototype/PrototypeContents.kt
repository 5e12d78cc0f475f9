/*
 * Prototype screens for a floating action button menu and a search bar. Every piece of state is a
 * MutableState or MutableIntState owned by the caller, so these composables only read and write
 * what they are given. The search screen shows displayQuery and displayResults but writes typing
 * into searchQuery, leaving the caller to derive what is shown.
 */
package net.fenbevo.bagel.ui.prototype

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import prototype.FabMenuItem
import prototype.SearchBarMode

/**
 * TopAppBar is an experimental Material 3 API, so it needs the opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PrototypeTopBar(navigator: Navigator) {
    TopAppBar(
        title = { Text("Prototype") },
        navigationIcon = { IconButton(onClick = { navigator.pop() }) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back") } },
    )
}

/** A slider sets how many items the menu has; the FAB opens and closes it. */
@Composable
internal fun FabMenuPrototypeContent(
    contentPadding: PaddingValues,
    visibleIcons: MutableIntState,
    expanded: MutableState<Boolean>,
    items: List<FabMenuItem>,
) {
    Box(Modifier.fillMaxSize().padding(contentPadding)) {
        // A range of 0..3 with two steps gives stops at 0, 1, 2 and 3, so toInt always lands on
        // one of those four counts.
        Slider(visibleIcons.intValue.toFloat(), { visibleIcons.intValue = it.toInt() }, Modifier.padding(16.dp), valueRange = 0f..3f, steps = 2)
        Column(Modifier.align(Alignment.BottomEnd).padding(16.dp), horizontalAlignment = Alignment.End) {
            // Items show only while expanded, and above the FAB, because the FAB is the Column's
            // last child.
            if (expanded.value) items.forEach { item ->
                Row(Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(item.label, Modifier.padding(end = 8.dp))
                    // A tap on an item only collapses the menu.
                    SmallFloatingActionButton(onClick = { expanded.value = false }) { Icon(item.icon, item.label) }
                }
            }
            // Toggles expanded, and the icon swaps between Close and Add to match.
            FloatingActionButton(onClick = { expanded.value = !expanded.value }) {
                Icon(if (expanded.value) Icons.Filled.Close else Icons.Filled.Add, "Menu")
            }
        }
    }
}

/** The mode chips, the search field and the results. */
@Composable
internal fun SearchPrototypeContent(
    contentPadding: PaddingValues,
    currentMode: MutableState<SearchBarMode>,
    displayQuery: String,
    displayResults: List<String>,
    canSubmit: Boolean,
    onSearchSubmit: () -> Unit,
    isSearching: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    isFocused: MutableState<Boolean>,
) {
    Column(Modifier.padding(contentPadding).padding(16.dp)) {
        Row {
            SearchBarMode.entries.forEach { mode ->
                FilterChip(currentMode.value == mode, { currentMode.value = mode }, { Text(mode.name) }, Modifier.padding(end = 8.dp))
            }
        }
        // Typing writes to searchQuery and clears isSearching, while the field shows displayQuery.
        // The keyboard's Search action calls onSearchSubmit only when canSubmit is true.
        OutlinedTextField(
            displayQuery, { searchQuery.value = it; isSearching.value = false },
            Modifier.fillMaxWidth().onFocusChanged { isFocused.value = it.isFocused },
            label = { Text("Search") }, singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { if (canSubmit) onSearchSubmit() }),
        )
        // Results are plain Text rows in the Column, not a lazy list, so they are all composed at
        // once.
        displayResults.forEach { Text(it, Modifier.padding(vertical = 4.dp)) }
    }
}
