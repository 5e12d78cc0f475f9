/*
 * Names analytics events and sends them to Firebase Analytics, using each constant's name as the
 * event name. The companion holds the shared FirebaseAnalytics instance, which init must set
 * before track, enable or the private helpers run. Otherwise the lateinit field throws. init also
 * attaches a default validated parameter to later events and logs INSTALL when the stored
 * installed flag reads false. It logs the signature state when the stored version differs from
 * 430, writing both preferences back. Preference reads block the calling thread through
 * runBlocking.
 */
package net.fenbevo.donut.common.utils

import app.common.Loggable
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

enum class Report {
    RATING_COUNT,
    RATING_DIALOG,
    RATING_IN_SETTINGS,

    DOCLIST_FAB_SHOW,
    DOCLIST_FAB_FILE,
    DOCLIST_FAB_FOLDER,
    DOCLIST_FAB_TEMPLATE,
    DOCLIST_MOVE_TO_CREATE_FOLDER,
    CIPHER_DOCLIST,
    CIPHER_OPEN,
    FILE_CREATE_FAILED,

    TEMPLATE,
    EDITOR_XML,
    EDITOR_SHARE,
    EDITOR_INSERT,
    EDITOR_CHANGE_TITLE,
    DOCUMENT_RECOVERY_BACKUP_SUCCESS,
    DOCUMENT_RECOVERY_BACKUP_FAIL,
    DOCUMENT_DECOMPRESSED_SUCCESS,
    DOCUMENT_DECOMPRESSED_FAIL,
    DOCUMENT_DECOMPRESSED_BY_ALTERNATIVE_METHOD,

    // setting
    FEEDBACK,
    HELP,
    SETTING_RESTORE,
    UPDATE,

    // paywall
    PAYWALL_SHOW_TYPE,
    PAYWALL_SHOW_FREE_TRIAL,
    PAYWALL_CLOSE,
    PAYWALL_RESTORE,
    PAYWALL_DOCUMENT_BANNER_CLICK,
    PAYWALL_DOCUMENT_BANNER_CLOSE,
    PAYWALL_SETTING_BANNER_CLICK,

    // pay
    PURCHASE_SOURCE,
    PURCHASE_PAY_LOGIN,
    PURCHASE_PAY_SOURCE,
    PURCHASE_PAY_FREE_TRIAL,
    PURCHASE_SUCCESS,
    PURCHASE_ORDER_CHECK,
    PURCHASE_ORDER_SOURCE,
    PURCHASE_ORDER_FREE_TRIAL,
    PURCHASE_CANCEL,
    PURCHASE_FAIL,
    PURCHASE_PAYING_WAY,
    REDEEM_CODE_SUCCESS,

    // other
    OPEN_FROM_THIRD,
    INSTALL,
    SIGNATURE_VALIDATING,
    CRASH_REPORT,

    // root
    ROOT_INACCESSIBLE,

    QUICK_ENTRY_LAUNCH,
    QUICK_ENTRY_DONE,
    FILE_TRANSFER_DOWNLOAD,
    FILE_TRANSFER_UPLOAD,

    //outline
    OUTLINE_OPEN,

    // Start Pitch
    PITCH_ENTER,

    PITCH_SET_WATERMARK,
    PITCH_SET_ANIMATION,
    PITCH_SET_ASPECT_RATIO,
    PITCH_SET_IMAGE_POSITION,
    PITCH_SET_LIST_DELIVERY,
    PITCH_SET_LIST_LAYOUT,

    PITCH_PRESENTATION_END,
    ;
    // End Pitch

    // Use track(any object) to send change events and others to firebase.
    // track() converts the object to a string with toString()
    fun track(value: Any? = null) {
        // With a null value the event carries no parameters; otherwise the text goes under the key
        // value, so track(3) sends the string 3 rather than a number.
        firebaseAnalytics.logEvent(name) {
            if (value != null) {
                param("value", value.toString())
            }
        }
    }

    companion object : Loggable {

        /**
         * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var firebaseAnalytics: FirebaseAnalytics

        private fun applySignatureValidatedAsDefaultEventParameters() {
            // Default parameters attach to events logged afterwards, so validated is read once
            // here and stays 1 or 0 even if Signature.validated changes later.
            firebaseAnalytics.setDefaultEventParameters(Bundle().apply {
                putInt("validated", if (Signature.validated) 1 else 0)
            })
        }

        private fun trackSignatureValidating(context: Context) {
            firebaseAnalytics.logEvent(SIGNATURE_VALIDATING.name) {
                val validating = Signature.validated
                param("value", Signature.status(context))
                // isValidating is sent as a Long 1 or 0, while the default parameter above uses an
                // Int.
                param("isValidating", if (validating) 1L else 0L)
            }
        }

        /**
         * Nothing in this class turns collection off again.
         */
        fun enable() {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        }

        fun init(context: Context) {
            // Must come first, since every later step in init uses this instance.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            applySignatureValidatedAsDefaultEventParameters()

            val installedEntry = Prefs.installedEntry()
            val installedKey = installedEntry.key
            val installedDefault = installedEntry.defaultValue
            // Blocks until the first preferences snapshot arrives; a missing key and a failed read
            // both fall back to the entry's default.
            val installed = runBlocking {
                runCatching { PreferenceStore.data().first()[installedKey] ?: installedDefault }
                    .onFailure { Loggable.logger("Preference").error("Failed to get ${installedKey.name}", it) }
                    .getOrDefault(installedDefault)
            }
            // When the flag is false, INSTALL is logged and the flag set true so later launches
            // skip it; if the write fails, the next init logs INSTALL again.
            if (!installed) {
                INSTALL.track()
                val key = Prefs.installedEntry().key
                val value = true
                runCatching { PreferenceStore.edit { it[key] = value } }
                    .onFailure { Loggable.logger("Preference").error("Failed to set ${key.name} with $value", it) }
            }

            // Report the signature state once per app version.
            val versionEntry = Prefs.versionEntry()
            val versionKey = versionEntry.key
            val versionDefault = versionEntry.defaultValue
            val version = runBlocking {
                runCatching { PreferenceStore.data().first()[versionKey] ?: versionDefault }
                    .onFailure { Loggable.logger("Preference").error("Failed to get ${versionKey.name}", it) }
                    .getOrDefault(versionDefault)
            }
            // Any stored value other than 430, including the default, triggers the write and the
            // report; once 430 is stored, later calls skip both.
            if (version != 430) {
                val key = Prefs.versionEntry().key
                val value = 430
                runCatching { PreferenceStore.edit { it[key] = value } }
                    .onFailure { Loggable.logger("Preference").error("Failed to set ${key.name} with $value", it) }
                // Sent even when the write above fails, in which case the next init reports again.
                trackSignatureValidating(context)
            }
        }
    }
}
