/*
 * Lets a developer try the video player by hand: it unpacks the picked demo source, then shows it
 * in an inline surface with playback, scrub, mute, loop and speed controls. A LaunchedEffect keyed
 * on the source index fills unpackedPath or sets unpackFailed. A key block on that path builds a
 * fresh controller for each path and loads it once. Screen-level MutableState flags (mute, loop,
 * sheet, speed menu) are flipped by small private helpers and fed into the controller or the
 * bottom sheet. The sheet gets the same unpacked path, so its Open button stays disabled until
 * unpacking succeeds.
 */
package net.fenbevo.bagel.ui.prototype

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

import kotlin.coroutines.cancellation.CancellationException

import theme.textColors

import videocompose.rememberVideoPlayerController

import videodemo.VideoPlayerSheet
import videodemo.formatDuration
import videodemo.videoDemoSources

import videoplayer.PlaybackState
import videoplayer.VideoPlayerController
import videoplayer.VideoSurface

/**
 * Prototype screen for manually testing the video player.
 *
 * Unpacks the picked source, then plays it in an inline surface with transport, scrub, mute, loop and
 * speed controls; the same source can also be opened in a bottom sheet.
 */
object VideoPlayerDemoScreen : Screen {

  @Composable
  override fun Content() {
    val navigator = LocalNavigator.currentOrThrow
    // Index into videoDemoSources; it starts at the first source and picks both what is unpacked
    // and the descriptor passed to the sheet.
    val sourceIndex = remember { mutableStateOf(0) }
    // Aspect ratios selectable for the inline surface
    val aspectRatios =
        listOf(
            Pair("16:9", 16f / 9f),
            Pair("9:16", 9f / 16f),
            Pair("21:9", 21f / 9f),
        )
    // Index into aspectRatios. For example, 0 gives 16f / 9f ≈ 1.78, so the surface is about 1.78
    // times as wide as it is tall.
    val aspectIndex = remember { mutableStateOf(0) }
    val aspect = aspectRatios[aspectIndex.value].second
    // These two flags live outside the key block, so they outlast controller swaps and are pushed
    // into each new controller by its effects.
    val muted = remember { mutableStateOf(false) }
    val looping = remember { mutableStateOf(false) }
    val list = videoDemoSources
    val source = list[sourceIndex.value]

    // Unpack the picked source; playback starts once the path is known.
    val unpackedPath = remember { mutableStateOf<String?>(null) }
    // Set only by the catch below; it is cleared each time a new source is picked.
    val unpackFailed = remember { mutableStateOf(false) }
    // Keyed on the index, so picking another source cancels a running unpack and starts over with
    // the new source.
    LaunchedEffect(sourceIndex.value) {
      // Clearing first disposes the old controller through the key block and shows "UNPACKING"
      // until the new path arrives.
      unpackedPath.value = null
      unpackFailed.value = false
      try {
        unpackedPath.value = source.unpack()
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        unpackFailed.value = true
      }
    }

    val sheetVisible = remember { mutableStateOf(false) }

    // Starts on; it is only passed to VideoPlayerSheet, which decides what to do with it.
    val speedMenuVisible = remember { mutableStateOf(true) }

    Box(Modifier.fillMaxSize()) {
      Column(Modifier.fillMaxSize().systemBarsPadding().verticalScroll(rememberScrollState())) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            IconButton(onClick = { popScreen(navigator) }) {
              Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Text(
                text = "Video Player (dev)",
                modifier = Modifier.weight(weight = 1.0f),
                color = MaterialTheme.colorScheme.textColors().primary,
                style = MaterialTheme.typography.headlineSmall,
              )
          }

        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
          videoDemoSources.forEachIndexed { index, item ->
            SegmentedButton(
                selected = sourceIndex.value == index,
                onClick = { sourceIndex.value = index },
                shape = SegmentedButtonDefaults.itemShape(index, videoDemoSources.size),
                label = { Text(item.name) },
              )
          }
        }

        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
          aspectRatios.forEachIndexed { index, ratio ->
            SegmentedButton(
                selected = aspectIndex.value == index,
                onClick = { aspectIndex.value = index },
                shape = SegmentedButtonDefaults.itemShape(index, aspectRatios.size),
                label = { Text(ratio.first) },
              )
          }
        }
        Text(
            text = "In a bottom sheet (plays the selected source, muted + looping)",
            modifier = Modifier.padding(start = 16.dp, top = 12.dp),
            color = MaterialTheme.colorScheme.textColors().secondary,
          )

        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
          ) {
            // Disabled while the path is null, that is, while unpacking is under way or after it
            // failed.
            Button(onClick = { showSheet(sheetVisible) }, enabled = unpackedPath.value != null) {
              Text("Open sheet")
            }
            Button(onClick = { toggleSpeedMenu(speedMenuVisible) }) {
              Text(if (speedMenuVisible.value) "Speed menu: on" else "Speed menu: off")
            }
          }

        // A fresh controller for every unpacked path
        key(unpackedPath.value) {
          // Inside the key block, this controller and the seek state below are dropped and
          // remembered anew whenever unpackedPath changes.
          val controller = rememberVideoPlayerController()
          // Runs once for each key instance; a null path (unpacking or failed) leaves the
          // controller without anything loaded.
          LaunchedEffect(Unit) {
            unpackedPath.value?.let { controller.load(it) }
          }
          // These effects also run when the controller is created, so a new controller picks up
          // the current mute and loop choices.
          LaunchedEffect(muted.value) {
            controller.setMuted(muted.value)
          }
          LaunchedEffect(looping.value) {
            controller.setLooping(looping.value)
          }

          Box(
              Modifier.fillMaxWidth().aspectRatio(aspect).background(Color.Black),
              contentAlignment = Alignment.Center,
            ) {
              VideoSurface(controller, Modifier.fillMaxSize())

              // The overlay hides only while playing or ready. A failed unpack takes precedence,
              // then a missing path, and otherwise the controller's state name is shown (for
              // example while not yet loaded or after Stop).
              if (controller.state != PlaybackState.Playing && controller.state != PlaybackState.Ready) {
                val status =
                    if (unpackFailed.value) {
                      "UNPACK FAILED"
                    } else {
                      if (unpackedPath.value == null) {
                        "UNPACKING"
                      } else {
                        controller.state.name
                      }
                    }

                Text(text = status, color = Color.White)
              }
            }

          // Scrub: show the live position, seek only on release
          val duration = controller.durationState.value
          // A duration of 0 or less gives 1f, so the slider range 0f..1f is never empty; position
          // is then clamped to at most 1.
          val sliderMax = if (duration > 0L) duration.toFloat() else 1f
          // While seeking is true the thumb follows the drag, not the polled position, so playback
          // updates cannot pull the thumb away from the user's finger.
          val seeking = remember { mutableStateOf(false) }
          val seekPosition = remember { mutableStateOf(0.0f) }
          val sliderValue =
              if (seeking.value) {
                seekPosition.value
              } else {
                controller.positionMs.toFloat()
              }.coerceIn(0f, sliderMax)
          Slider(
              value = sliderValue,
              onValueChange = { value -> beginSeek(seeking, seekPosition, value) },
              modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
              valueRange = 0f..sliderMax,
              onValueChangeFinished = { finishSeek(controller, seekPosition, seeking) },
            )
          Row(
              Modifier.fillMaxWidth().padding(horizontal = 16.dp),
              horizontalArrangement = Arrangement.SpaceBetween,
              verticalAlignment = Alignment.Top,
            ) {
              Text(
                  text = formatDuration(controller.positionMs),
                  color = MaterialTheme.colorScheme.textColors().secondary,
                )
              Text(
                  text = formatDuration(duration),
                  color = MaterialTheme.colorScheme.textColors().secondary,
                )
            }

          // --- Controls (transport + mute + loop + speed) ---
          Row(
              Modifier.fillMaxWidth().padding(16.dp),
              horizontalArrangement = Arrangement.spacedBy(12.dp),
              verticalAlignment = Alignment.Top,
            ) {
              Button(onClick = { togglePlayback(controller) }) {
                // The label reads "Pause" only in the Playing state; every other state, Ready
                // included, shows "Play".
                Text(if (controller.state == PlaybackState.Playing) "Pause" else "Play")
              }
              Button(onClick = { stopPlayback(controller) }) {
                Text("Stop")
              }
            }

          Row(
              Modifier.fillMaxWidth().padding(horizontal = 16.dp),
              horizontalArrangement = Arrangement.spacedBy(12.dp),
              verticalAlignment = Alignment.Top,
            ) {
              Button(onClick = { toggleMuted(muted) }) {
                Text(if (muted.value) "Unmute" else "Mute")
              }
              Button(onClick = { toggleLooping(looping) }) {
                Text(if (looping.value) "Loop: on" else "Loop: off")
              }
            }

          Text(
              text = "Speed",
              modifier = Modifier.padding(start = 16.dp),
              color = MaterialTheme.colorScheme.textColors().secondary,
            )
          SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
            // The choices come from the controller; the button whose value equals controller.speed
            // is marked selected.
            val speeds = controller.speeds
            speeds.forEachIndexed { index, speed ->
              SegmentedButton(
                  selected = controller.speed == speed,
                  onClick = { controller.setSpeed(speed) },
                  shape = SegmentedButtonDefaults.itemShape(index, speeds.size),
                  label = { Text("${speed}x") },
                )
            }
          }
        }
      }

      // Drawn in the outer Box after the Column, so it sits on top of the scrolling content and is
      // not rebuilt by the key block.
      VideoPlayerSheet(
          unpackedPath.value,
          source.descriptor,
          sheetVisible.value,
          speedMenuVisible.value,
          { hideSheet(sheetVisible) },
        )
    }
  }

  private fun toggleMuted(state: MutableState<Boolean>) {
    state.value = !state.value
  }

  private fun popScreen(navigator: Navigator) {
    navigator.pop()
  }

  private fun toggleLooping(state: MutableState<Boolean>) {
    state.value = !state.value
  }

  private fun toggleSpeedMenu(state: MutableState<Boolean>) {
    state.value = !state.value
  }

  /**
   * Any state other than Playing, including Idle and Ready, leads to play().
   */
  private fun togglePlayback(controller: VideoPlayerController) {
    if (controller.state == PlaybackState.Playing) {
      controller.pause()
    } else {
      controller.play()
    }
  }

  // Resets the media player and returns the controller to Idle.
  private fun stopPlayback(controller: VideoPlayerController) {
    if (controller.state != PlaybackState.Idle) {
      controller.generation += 1L
      val holder = controller.holder
      holder.prepared = false
      runCatching { holder.mediaPlayer?.reset() }
      controller.state = PlaybackState.Idle
      controller.positionState.value = 0L
      controller.playWhenReady = false
      controller.pendingSeekMs = null
      controller.completed = false
      controller.updatePolling()
    }
  }

  /**
   * Marks a drag in progress and stores the thumb value; it is called for every movement, so only
   * the last value counts.
   */
  private fun beginSeek(seeking: MutableState<Boolean>, seekPosition: MutableState<Float>, position: Float) {
    seeking.value = true
    seekPosition.value = position
  }

  private fun finishSeek(
      controller: VideoPlayerController,
      seekPosition: MutableState<Float>,
      seeking: MutableState<Boolean>,
  ) {
    // The seek is issued with the stored value before the flag is cleared, and the slider only
    // falls back to positionMs afterwards.
    controller.seekTo(seekPosition.value.toLong())
    seeking.value = false
  }

  /**
   * Only opens the sheet; closing comes from the sheet's own dismiss callback through hideSheet.
   */
  private fun showSheet(state: MutableState<Boolean>) {
    state.value = true
  }

  private fun hideSheet(state: MutableState<Boolean>) {
    state.value = false
  }
}
