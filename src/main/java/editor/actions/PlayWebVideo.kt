package editor.actions

import android.content.Intent
import net.fenbevo.donut.editor.model.format.WebVideoInfo
import net.fenbevo.donut.editor.ui.webvideo.WebVideoActivity

/**
 * Plays a topic's web video in WebVideoActivity: "src" is the embeddable player URL, "origin" the
 * video's page, which the activity opens in a browser when there is no player.
 */
class PlayWebVideo(private val info: WebVideoInfo) : EditorAction() {
    override val actionType: String
        get() = "PLAY_WEB_VIDEO"

    override fun execute() {
        val intent = Intent(context, WebVideoActivity::class.java)
            .putExtra("src", info.embedUrl)
            .putExtra("origin", info.url)
        context.startActivity(intent)
    }
}
