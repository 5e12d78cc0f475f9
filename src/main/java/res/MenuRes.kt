package res

import net.fenbevo.donut.R

/**
 * Menu resources of the app (net.fenbevo.donut.R.menu), under the names the code uses.
 */
object MenuRes {
    const val move = R.menu.move
}
