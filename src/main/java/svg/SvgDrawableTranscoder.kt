package svg

import android.graphics.drawable.PictureDrawable
import h5.h_2
import l4.v_2
import r4.b_2
import x4.e_2

/**
 * Converts the decoded SVG into an Android-renderable [PictureDrawable].
 */
class SvgDrawableTranscoder : e_2<h_2, PictureDrawable> {
    override fun a(
        toTranscode: v_2<h_2>,
        options: i4.e_2
    ): v_2<PictureDrawable> {
        val svg = toTranscode.get()

        // k() returns the Picture that the drawable draws.
        val result = PictureDrawable(svg.k())
        return b_2(result)
    }
}
