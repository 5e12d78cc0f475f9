package app.quickentry.res

import net.fenbevo.donut.R

/** Menus of the quick-entry screen. */
object MenuResources {
    @JvmField val quickEntry = R.menu.quick_entry
}
