/*
 * Collects view ids as static constants, so Java and Kotlin code can use them by the names here.
 * Each field only forwards an R.id value, and @JvmField makes it a plain static field instead of a
 * getter. The object holds no state, and entries are kept in alphabetical order.
 */
package app.service

import net.fenbevo.donut.R

/**
 * View ids of the account and purchase screens (and the file menu sheet).
 */
object Ids {
    /**
     * An id belongs to its name across the app, not to one screen. Layouts that reuse a name, such
     * as toolbar or title, share one int, so a lookup must start from the right root view.
     */
    @JvmField val actionList = R.id.actionList
    @JvmField val addressEdit = R.id.addressEdit
    @JvmField val addressLayout = R.id.addressLayout
    @JvmField val bodyView = R.id.bodyView
    /** The sheet view that a BottomSheetDialog wraps its content in. */
    @JvmField val bottomSheet = com.google.android.material.R.id.design_bottom_sheet
    @JvmField val button = R.id.button
    @JvmField val card1 = R.id.card1
    @JvmField val card2 = R.id.card2
    @JvmField val cityLayout = R.id.cityLayout
    @JvmField val container = R.id.container
    @JvmField val contentLayout = R.id.contentLayout
    @JvmField val counter = R.id.counter
    @JvmField val editText = R.id.editText
    @JvmField val emailEdit = R.id.emailEdit
    @JvmField val emailInput = R.id.emailInput
    @JvmField val emailLabel = R.id.emailLabel
    @JvmField val emailLayout = R.id.emailLayout
    @JvmField val firstNameEdit = R.id.firstNameEdit
    @JvmField val firstNameLayout = R.id.firstNameLayout
    @JvmField val formLayout = R.id.formLayout
    @JvmField val frame1 = R.id.frame1
    @JvmField val headerView = R.id.headerView
    @JvmField val hintView = R.id.hintView
    @JvmField val imageView = R.id.imageView
    @JvmField val inputLayout = R.id.inputLayout
    @JvmField val label1 = R.id.label1
    @JvmField val label2 = R.id.label2
    @JvmField val label3 = R.id.label3
    @JvmField val label4 = R.id.label4
    @JvmField val label5 = R.id.label5
    @JvmField val label6 = R.id.label6
    @JvmField val lastNameEdit = R.id.lastNameEdit
    @JvmField val lastNameLayout = R.id.lastNameLayout
    @JvmField val messageView = R.id.messageView
    @JvmField val nameInput = R.id.nameInput
    @JvmField val panel1 = R.id.panel1
    @JvmField val panel2 = R.id.panel2
    @JvmField val panel3 = R.id.panel3
    @JvmField val passwordEdit = R.id.passwordEdit
    @JvmField val passwordLabel = R.id.passwordLabel
    @JvmField val passwordLayout = R.id.passwordLayout
    @JvmField val phoneEdit = R.id.phoneEdit
    @JvmField val progressBar = R.id.progressBar
    @JvmField val recyclerView = R.id.recyclerView
    @JvmField val saveButton = R.id.saveButton
    @JvmField val send = R.id.send
    @JvmField val statusView = R.id.statusView
    @JvmField val submitButton = R.id.submitButton
    @JvmField val tabLayout = R.id.tabLayout
    @JvmField val title = R.id.title
    @JvmField val titleView = R.id.titleView
    /**
     * The quick-entry binding looks up this same R.id.toolbar, so both refer to one int.
     */
    @JvmField val toolbar = R.id.toolbar
    @JvmField val viewPager = R.id.viewPager
}
