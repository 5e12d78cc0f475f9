package app.quickentry.res

import net.fenbevo.donut.R

/** The indent guide drawn once per level in front of a quick-entry topic. */
object IndicatorStyles {
    @JvmField val indicatorIcon = R.drawable.ic_quick_entry_indent_guide
}
