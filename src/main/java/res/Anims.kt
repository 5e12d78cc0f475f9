package res

import net.fenbevo.donut.R

/**
 * Animation resources of the app (net.fenbevo.donut.R.anim), under the names the code uses.
 */
object Anims {
    const val itemsAppear = R.anim.items_appear
}
