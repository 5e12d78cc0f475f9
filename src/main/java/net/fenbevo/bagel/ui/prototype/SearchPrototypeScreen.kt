/*
 * Runs the search prototype's state. Typed text is searched live through SearchSamples. Submitting
 * copies the query and its results into a frozen pair, clears the typed text and switches the
 * display to that pair. Returning to SearchBar mode resets focus, searching and the query. Back
 * presses are intercepted only while the Morphing overlay shows.
 */
package net.fenbevo.bagel.ui.prototype

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import prototype.SearchBarMode
import prototype.SearchSamples

/**
 * Search prototype screen.
 */
public object SearchPrototypeScreen : Screen {
  @Composable
  override fun Content() {
    val navigator = LocalNavigator.currentOrThrow

    // State management
    val currentMode = remember { mutableStateOf(SearchBarMode.SearchBar) }
    val isFocused = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    // Keyed on the query text, so the sample search reruns only when the text changes.
    val searchItems = remember(searchQuery.value) {
      SearchSamples.search(searchQuery.value)
    }
    val isSearching = remember { mutableStateOf(false) }

    // Query and results kept from the last submitted search
    val activeQuery = remember { mutableStateOf(searchQuery.value) }
    val filteredResults = remember { mutableStateOf(searchItems) }

    // After a submit, searchQuery is empty and this is skipped. If the user then types "d" while
    // searching, activeQuery becomes "d" and the frozen results follow.
    LaunchedEffect(isSearching.value, searchQuery.value, searchItems) {
      if (isSearching.value && searchQuery.value.isNotEmpty()) {
        activeQuery.value = searchQuery.value
        filteredResults.value = searchItems
      }
    }

    // This also runs on first composition, when the mode is SearchBar and the values are already
    // at their defaults.
    LaunchedEffect(currentMode.value) {
      if (currentMode.value == SearchBarMode.SearchBar) {
        isFocused.value = false
        isSearching.value = false
        searchQuery.value = ""
      }
    }

    val showOverlay = currentMode.value == SearchBarMode.Morphing &&
      (isFocused.value || isSearching.value)
    val canSubmit = currentMode.value == SearchBarMode.Morphing &&
      isFocused.value && !isSearching.value
    val displayQuery = if (isSearching.value) activeQuery.value else searchQuery.value
    val displayResults = if (isSearching.value) filteredResults.value else searchItems

    // Keyed on searchItems so the lambda copies current results. The guard makes a repeat submit
    // during a search do nothing.
    val onSearchSubmit = remember(searchItems) {
      {
        if (!isSearching.value) {
          activeQuery.value = searchQuery.value
          filteredResults.value = searchItems
          isSearching.value = true
          isFocused.value = false
          searchQuery.value = ""
        }
      }
    }
    // While focused and not yet searching, back submits. Once submitted, focus is false, so the
    // next back ends the search and the overlay hides.
    val onBack = remember<() -> Unit>(canSubmit, onSearchSubmit) {
      {
        if (canSubmit) onSearchSubmit() else { isSearching.value = false }
      }
    }
    BackHandler(enabled = showOverlay, onBack = onBack)

    Box(
      modifier = Modifier.fillMaxSize(),
    ) {
      Scaffold(
        topBar = { PrototypeTopBar(navigator) },
      ) { contentPadding ->
        SearchPrototypeContent(
          contentPadding,
          currentMode,
          displayQuery,
          displayResults,
          canSubmit,
          onSearchSubmit,
          isSearching,
          searchQuery,
          isFocused,
        )
      }
    }
  }
}
