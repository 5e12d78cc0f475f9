/*
 * ImageView loaders built on Glide. Every load goes through glideManager, which is null unless the
 * view's context is an Activity that is neither destroyed nor finishing, so loads on a closing
 * screen are skipped silently. SVG text is first written to a cache file and then loaded from that
 * file.
 */
package app.common.exts

import android.app.Activity
import android.widget.ImageView
import app.common.Loggable
import app.common.assetUri
import app.common.getUiScope
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val ImageView.glideManager: RequestManager?
    get() {
        return if (context is Activity && !(context as Activity).isDestroyed && !(context as Activity).isFinishing) {
            Glide.with(context as Activity)
        } else {
            null
        }
    }

@Suppress("unused")
fun ImageView.loadImage(path: String) {
    this.glideManager?.load(assetUri(path))?.into(this)
}

@Suppress("unused")
fun ImageView.loadSvgResource(src: String?) {
    if (src.isNullOrEmpty()) {
        // Resource id 0 clears the current image.
        setImageResource(0)
    } else {
        loadImage("image/$src.svg")
    }
}

@Suppress("unused")
fun ImageView.loadSnowball(svg: String) {
    getUiScope().launch(Dispatchers.Main) {
        // The file is named by the MD5 of the SVG text, so identical text reuses one cache path.
        val file = File(context.cacheDir, "theme/${svg.md5()}.svg")
        try {
            // Writing runs on the IO dispatcher and loading resumes on Main; a failure in either
            // step is only logged.
            withContext(Dispatchers.IO) {
                file.parentFile?.mkdirs()
                file.writeText(svg)
            }
            glideManager?.load(file)?.into(this@loadSnowball)
        } catch (e: Exception) {
            Loggable.logger("LoadSnowball").error("Failed to load.", e)
        }
    }
}

@Suppress("unused")
fun ImageView.loadSnowbird(name: String?) {
    if (name.isNullOrEmpty()) {
        setImageResource(0)
    } else {
        loadImage("editor/snowbird/$name")
    }
}
