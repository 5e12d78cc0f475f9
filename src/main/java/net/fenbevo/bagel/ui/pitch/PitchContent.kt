/*
 * Holds the two states of the pitch screen: a spinner with a message while the video is made, and
 * the finished video. The video switches between its music and no-music URLs through a switch. The
 * thumbnail covers the player until the current source is prepared.
 */
package net.fenbevo.bagel.ui.pitch

import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.pitch_making
import resources.pitch_without_music

/** Shown while the pitch video is made. */
@Composable
fun PitchLoadingContent() {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator()
        Text(stringResource(Res.string.pitch_making), Modifier.padding(16.dp))
    }
}

/** The pitch video, with its thumbnail until it starts; it can play without its music. */
@Composable
fun PitchVideoContent(screen: PitchVideoScreen) {
    var withoutMusic by remember { mutableStateOf(false) }
    var started by remember { mutableStateOf(false) }
    // Flipping the switch changes url, which makes the AndroidView update run again and load the
    // other source.
    val url = if (withoutMusic) screen.noMusicUrl else screen.initialUrl
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth().weight(1f)) {
            // update resets started before loading, and the prepared listener sets it back and
            // starts playback. So the thumbnail returns each time the source changes, until the
            // new one is ready.
            AndroidView(
                factory = { context -> VideoView(context).apply { setMediaController(MediaController(context)) } },
                update = { video ->
                    started = false
                    video.setOnPreparedListener { started = true; it.start() }
                    video.setVideoPath(url)
                },
                modifier = Modifier.fillMaxSize(),
            )
            // Drawn after the player in the Box, so it lies on top; it is skipped when the screen
            // has no thumbnail.
            if (!started && screen.thumbnailUrl != null) AsyncImage(screen.thumbnailUrl, null, Modifier.fillMaxSize())
        }
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(Res.string.pitch_without_music), Modifier.weight(1f))
            // Only toggles withoutMusic; the reload happens through url.
            Switch(withoutMusic, { withoutMusic = it })
        }
    }
}
