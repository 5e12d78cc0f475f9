package videocompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import videoplayer.VideoPlayerController

/** A controller for as long as the caller is composed; its player is released after. */
@Composable
fun rememberVideoPlayerController(): VideoPlayerController {
    val scope = rememberCoroutineScope()
    val controller = remember { VideoPlayerController(scope) }
    DisposableEffect(controller) { onDispose { controller.release() } }
    return controller
}
