/*
 * Voyager screen for trying out the FAB menu. It keeps the expanded flag and the number of visible
 * icons in remembered state, builds the item list from that number, and passes both state holders
 * and the list to FabMenuPrototypeContent under the prototype top bar.
 */
package net.fenbevo.bagel.ui.prototype

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import icons.DrawIcon
import icons.NewMapIcon
import icons.ShootIcon
import prototype.FabMenuItem

/**
 * Interactive prototype for the FAB menu.
 */
public object FabMenuPrototypeScreen : Screen {
  @Composable
  override fun Content() {
    val navigator = LocalNavigator.currentOrThrow

    val expanded = remember { mutableStateOf(false) }
    // Starting at 3 shows every item. take keeps all items for larger counts, returns an empty
    // list for zero and throws for a negative count.
    val visibleIcons = remember { mutableIntStateOf(3) }
    // The list is rebuilt on each recomposition, so a count of 2 immediately leaves New map and
    // Shoot.
    val items = listOf(
      FabMenuItem(NewMapIcon, "New map"),
      FabMenuItem(ShootIcon, "Shoot"),
      FabMenuItem(DrawIcon, "Draw"),
    ).take(visibleIcons.intValue)

    Scaffold(
      topBar = { PrototypeTopBar(navigator) },
    ) { contentPadding ->
      FabMenuPrototypeContent(contentPadding, visibleIcons, expanded, items)
    }
  }
}
