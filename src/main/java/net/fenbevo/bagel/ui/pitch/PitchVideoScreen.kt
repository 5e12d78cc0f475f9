/*
 * Voyager screen that carries a pitch video's job id, URLs and optional audio resource and
 * thumbnail, and hands itself whole to PitchVideoContent inside PitchShell.
 */
package net.fenbevo.bagel.ui.pitch

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import shell.PitchShell

public data class PitchVideoScreen(
  public val jobId: String,
  public val noMusicUrl: String,
  public val initialUrl: String,
  public val preferredAudioResourceId: String?,
  public val thumbnailUrl: String?,
) : Screen {
  /**
   * Each instance gets its own key, even when two instances have equal fields.
   */
  override val key: String = uniqueScreenKey

  @Composable
  public override fun Content() {
    PitchShell {
      PitchVideoContent(this@PitchVideoScreen)
    }
  }
}
