/*
 * Declares an internal Context extension whose empty body has no effect.
 */
package svg

import android.content.Context

internal fun Context.configureSvg() {
}
