package svg

import h5.h_2
import h5.k_2
import i4.e_2
import i4.f_2
import java.io.IOException
import java.io.InputStream
import l4.v_2
import r4.b_2

/**
 * Decodes an InputStream into an SVG.
 */
class SvgStreamDecoder : f_2<InputStream, h_2> {
    /**
     * Every stream is accepted, whatever the options.
     */
    override fun b(source: InputStream, options: e_2) = true

    @Throws(IOException::class)
    override fun a(
        source: InputStream,
        width: Int,
        height: Int,
        options: e_2
    ): v_2<h_2>? {
        try {
            val svg = h_2.h(source)

            // Int.MIN_VALUE leaves that dimension as decoded; other values are passed on.
            if (width != Int.MIN_VALUE) {
                svg.q(width)
            }
            if (height != Int.MIN_VALUE) {
                svg.p(height)
            }

            return b_2(svg)
        } catch (ex: k_2) {
            // k_2 is rethrown as IOException, the only checked exception declared.
            throw IOException("Cannot load SVG from stream", ex)
        }
    }
}
