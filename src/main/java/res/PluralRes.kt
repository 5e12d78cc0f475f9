package res

import net.fenbevo.donut.R

/**
 * Plural string resources of the app (net.fenbevo.donut.R.plurals), under the names the code uses.
 */
object PluralRes {
    const val deleteItems = R.plurals.deleteItems
}
