/*
 * Exposes the feedback menu resource id as a static field for Java callers.
 */
package app.service

import net.fenbevo.donut.R

object Menus {
    @JvmField val feedback = R.menu.feedback
}
