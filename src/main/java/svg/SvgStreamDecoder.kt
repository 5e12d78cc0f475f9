/*
 * Glide decoder that parses an input stream as an SVG document and applies any requested width and
 * height.
 */
package svg

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/**
 * Decodes an InputStream into an SVG.
 */
class SvgStreamDecoder : ResourceDecoder<InputStream, SVG> {
    /**
     * This accepts every stream. A non-SVG stream fails only inside decode, as an IOException.
     */
    override fun handles(source: InputStream, options: Options) = true

    @Throws(IOException::class)
    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: Options
    ): Resource<SVG>? {
        try {
            val svg = SVG.getFromInputStream(source)

            // Int.MIN_VALUE is Glide's SIZE_ORIGINAL marker. In that case the document keeps its
            // own size on that axis.
            if (width != Int.MIN_VALUE) {
                svg.setDocumentWidth(width.toFloat())
            }
            if (height != Int.MIN_VALUE) {
                svg.setDocumentHeight(height.toFloat())
            }

            return SimpleResource(svg)
        } catch (ex: SVGParseException) {
            // SVGParseException is rethrown as IOException, the only checked exception declared.
            throw IOException("Cannot load SVG from stream", ex)
        }
    }
}
