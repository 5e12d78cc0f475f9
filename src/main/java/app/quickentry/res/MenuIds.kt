package app.quickentry.res

import net.fenbevo.donut.R

/** Items of quick entry's toolbar menu (menu/quick_entry.xml). */
object MenuIds {
    @JvmField val topic = R.id.quick_entry_topic
    @JvmField val style = R.id.quick_entry_style
    @JvmField val more = R.id.quick_entry_more
}
