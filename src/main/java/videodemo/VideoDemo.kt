/*
 * Demo screen pieces for the video player. Bundled clips are copied from assets into the cache so
 * the player gets a plain file path. A bottom sheet plays a path muted and looping. The sheet owns
 * its controller, so hiding the sheet disposes the controller and releases its player. The speed
 * row reads the controller's Compose state, so a tap moves the selection.
 */
package videodemo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.base.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import videocompose.rememberVideoPlayerController
import videoplayer.VideoSurface
import java.io.File

/** A clip bundled with the app (assets/videodemo), copied out to the cache where the player opens it. */
class VideoDemoSource(val name: String, val descriptor: String, private val asset: String) {
    /**
     * Each call copies the asset over any earlier copy and returns the cache file's path. It runs
     * on the IO dispatcher because asset and file streams block. A missing asset throws from
     * assets.open.
     */
    suspend fun unpack(): String = withContext(Dispatchers.IO) {
        val file = File(AppContext.context.cacheDir, "videodemo/$asset").apply { parentFile?.mkdirs() }
        AppContext.context.assets.open("videodemo/$asset").use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    }
}

/**
 * Each entry holds the shown name, the aspect text the sheet prints, and the file name under
 * assets/videodemo.
 */
val videoDemoSources = listOf(
    VideoDemoSource("Landscape", "16:9", "landscape.mp4"),
    VideoDemoSource("Portrait", "9:16", "portrait.mp4"),
)

/** 65000 ms reads "1:05". */
fun formatDuration(ms: Long): String = "%d:%02d".format(ms / 60000, ms / 1000 % 60)

/** The same clip in a bottom sheet, muted and looping, with the speed choice when [speedMenuVisible]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoPlayerSheet(path: String?, descriptor: String, visible: Boolean, speedMenuVisible: Boolean, onDismiss: () -> Unit) {
    // Returning here drops the sheet and everything remembered in it, so the controller's dispose
    // hook releases the player as soon as visible turns false.
    if (!visible) return
    ModalBottomSheet(onDismissRequest = onDismiss) {
        val controller = rememberVideoPlayerController()
        // Keyed on path, so a new path reloads. The settings are set before load so the prepared
        // callback reapplies mute and looping and starts playback. A null path loads nothing.
        LaunchedEffect(path) {
            if (path == null) return@LaunchedEffect
            controller.setMuted(true)
            controller.setLooping(true)
            controller.playWhenReady = true
            controller.load(path)
        }
        Column(Modifier.padding(16.dp)) {
            Text(descriptor)
            Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f)) { VideoSurface(controller) }
            if (speedMenuVisible) SingleChoiceSegmentedButtonRow {
                controller.speeds.forEachIndexed { index, speed ->
                    SegmentedButton(controller.speed == speed, { controller.setSpeed(speed) }, SegmentedButtonDefaults.itemShape(index, controller.speeds.size)) { Text("${speed}x") }
                }
            }
        }
    }
}
