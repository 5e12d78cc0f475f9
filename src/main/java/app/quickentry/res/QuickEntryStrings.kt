/*
 * Exposes quick-entry string resource ids as static fields, reachable from Java too.
 */
package app.quickentry.res

import net.fenbevo.donut.R

/** Texts of the quick-entry screen. */
object QuickEntryStrings {
    @JvmField val emptyTopicHint = R.string.quick_entry_empty_topic_hint
    @JvmField val untitledMap = R.string.quick_entry_untitled
    @JvmField val sheetTitle = R.string.quick_entry_sheet_title
}
