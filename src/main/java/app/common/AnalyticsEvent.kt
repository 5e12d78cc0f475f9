/*
 * Defines the analytics events the app reports and sends each one to Firebase Analytics under the
 * constant's name, with one string parameter called "param". The companion's init must run before
 * any track call. It stores the FirebaseAnalytics instance that track reads, logs a launch event
 * on every call, and logs the install event only once, remembered through a preference flag.
 */
package app.common

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder

enum class AnalyticsEvent {
    // rating
    RATING_COUNT,
    RATING_DIALOG,
    RATING_IN_SETTINGS,

    // document list
    DOCLIST_FAB_SHOW,
    DOCLIST_FAB_FILE,
    DOCLIST_FAB_FOLDER,
    DOCLIST_FAB_TEMPLATE,
    DOCLIST_MOVE_TO_CREATE_FOLDER,
    DOCLIST_SELECT_ACTION,
    DOCLIST_BOTTOM_SHEET_SHOW,
    CIPHER_EDITOR,
    CIPHER_DOCLIST,
    CIPHER_OPEN,
    // create new file failed
    FILE_CREATE_FAILED,
    TEMPLATE,

    // editor
    EDITOR_BOTTOM_ACTION,
    EDITOR_CONTEXT_MENU,
    EDITOR_IMAGE,
    EDITOR_ORIENTATION,
    EDITOR_OPEN_FAILED,
    EDITOR_XML,
    EDITOR_SHARE,
    EDITOR_INSERT,
    EDITOR_NODE_DOUBLE_TAP,

    FEEDBACK,
    HELP,

    // setting page
    SETTING_RESTORE,
    UPDATE,

    // purchase
    PURCHASE_SUCCESS,
    PURCHASE_ORDER_CHECK,
    PURCHASE_CANCEL,
    PURCHASE_PAY_BUTTON,
    PURCHASE_PAYING_WAY,

    OPEN_FROM_THIRD,

    INSTALL,
    LAUNCH,
    CRASH_REPORT,
    QUICK_ENTRY_LAUNCH,
    QUICK_ENTRY_DONE,
    FILE_TRANSFER_DOWNLOAD,
    FILE_TRANSFER_UPLOAD,

    OUTLINER_OPEN,
    OUTLINER_CREATE,
    OUTLINER_EDIT_COUNT
    ;

    /**
     * The "param" key is always attached, even when no value is passed.
     */
    fun track(value: String = "") {
        val builder = ParametersBuilder()
        builder.param("param", value)
        firebaseAnalytics.logEvent(name, builder.bundle)
    }

    companion object {
        /**
         * This is lateinit, so calling track before init has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var firebaseAnalytics: FirebaseAnalytics
        fun init(context: Context) {
            // The instance must be stored before LAUNCH and INSTALL are tracked below, because
            // both read it.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            LAUNCH.track()
            // the install event is reported only once
            if (!AppPreferences.getBoolean("isInstallReported", false)) {
                INSTALL.track()
                // The flag is written only after INSTALL is logged, so a crash between the two
                // steps reports the install again on the next init.
                AppPreferences.putBoolean("isInstallReported", true)
            }
        }
    }
}
