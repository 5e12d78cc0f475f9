/*
 * Hosts a SurfaceView in Compose and hands its SurfaceHolder to the controller once the surface is
 * created. attach(null) detaches the player's display when the surface is destroyed.
 */
package videoplayer

import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** The surface the controller's video is drawn on. */
@Composable
fun VideoSurface(controller: VideoPlayerController, modifier: Modifier = Modifier) {
    AndroidView({ context ->
        SurfaceView(context).apply {
            holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) = controller.attach(holder)
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
                override fun surfaceDestroyed(holder: SurfaceHolder) = controller.attach(null)
            })
        }
    }, modifier)
}
