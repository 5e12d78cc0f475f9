package svg

import android.content.Context
import android.graphics.drawable.PictureDrawable
import androidx.startup.Initializer
import com.bumptech.glide.Glide
import com.caverock.androidsvg.SVG
import java.io.InputStream

/**
 * Registers the SVG decoder and transcoder with Glide when the app starts (androidx.startup; the
 * manifest names it), so the SVG assets that the panels load (shape pictures, theme thumbnails)
 * show.
 */
class SvgModule : Initializer<Unit> {
    override fun create(context: Context) {
        Glide.get(context).registry
            .register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgStreamDecoder())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
