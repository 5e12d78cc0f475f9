/*
 * Voyager screen that shows PitchLoadingContent inside PitchShell, passing false as the shell's
 * first argument.
 */
package net.fenbevo.bagel.ui.pitch

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import shell.PitchShell

public class PitchLoadingScreen : Screen {
  /**
   * uniqueScreenKey gives every instance its own key.
   */
  override val key: String = uniqueScreenKey

  @Composable
  public override fun Content() {
    PitchShell(false) {
      PitchLoadingContent()
    }
  }
}
