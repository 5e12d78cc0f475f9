/*
 * Gathers layout resource ids as @JvmField statics, so Java and Kotlin callers inflate by these
 * names. Each field only forwards an R.layout value.
 */
package app.service

import net.fenbevo.donut.R

/**
 * Layouts of the account and purchase screens (and the file menu sheet).
 */
object Layouts {
    @JvmField val buttonToolbar = R.layout.account_button_toolbar
    /**
     * fileMenu and payingMethodDialog are the only entries whose resource names lack the account_
     * prefix.
     */
    @JvmField val fileMenu = R.layout.file_menu
    @JvmField val inputForm = R.layout.account_input_form
    @JvmField val labeledForm = R.layout.account_labeled_form
    @JvmField val payingMethodDialog = R.layout.paying_method_dialog
    @JvmField val progressOverlay = R.layout.account_progress_overlay
    @JvmField val tabbedPager = R.layout.account_tabbed_pager
    @JvmField val textEntryToolbar = R.layout.account_text_entry_toolbar
    @JvmField val toolbarLayout = R.layout.account_toolbar_layout
    @JvmField val twoTextToolbar = R.layout.account_two_text_toolbar
}
