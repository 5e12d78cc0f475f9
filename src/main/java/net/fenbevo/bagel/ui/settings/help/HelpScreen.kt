/*
 * Shows a help page made of a top app bar with a back arrow and a scrolling body below it. Content
 * reads the current navigator and passes it to both parts, and the back arrow pops the navigator
 * stack. Text for the title and the back button comes from the Strings lookup.
 */
package net.fenbevo.bagel.ui.settings.help

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

/**
 * Help Screen
 */
object HelpScreen : Screen {

  @Composable
  override fun Content() {
    // currentOrThrow fails when the screen is shown outside a Voyager Navigator.
    val navigator = LocalNavigator.currentOrThrow
    Scaffold(
        topBar = { helpActions(navigator = navigator) }
    ) {
        // The scaffold's inner padding goes to the body so the list starts below the top bar
        // instead of under it.
        it ->
      helpBody(paddingValues = it, navigator = navigator)
    }
  }

  /**
   * Help Top App Bar with back navigation
   *
   * @param navigator The navigator to use for navigation
   */
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  private fun helpActions(navigator: Navigator) {
    // The title is tinted onSurface, and the back icon's content description is looked up so
    // screen readers announce it.
    TopAppBar(
        title = {
          Text(text = Strings[Helpline.Help], color = MaterialTheme.colorScheme.onSurface)
        },
        navigationIcon = {
          IconButton(onClick = { navigator.pop() }) {
            Icon(
                Icons.AutoMirrored.Rounded.ArrowBack,
                contentDescription = Strings[MessageId.General.common_back],
            )
          }
        },
    )
  }

  /**
   * Main help body
   *
   * @param paddingValues Padding values for the scaffold
   * @param navigator The navigator to use for navigation
   */
  @Composable
  private fun helpBody(paddingValues: PaddingValues, navigator: Navigator) {
    // fillMaxSize together with the scaffold padding gives the list all the space the bar leaves
    // free.
    LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues)) {}
  }
}
