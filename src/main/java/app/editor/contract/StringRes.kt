/*
 * Gives the code one place to name the app's string resources: dialog, sheet and panel titles,
 * button labels, status messages and the transfer texts. Each constant copies one R.string id as a
 * const val, so the integer is inlined at every use and the R field has to be a compile-time
 * constant. Only the id lives here; the text itself comes from the app's resources when something
 * looks the id up.
 */
package app.editor.contract

import net.fenbevo.donut.R

/**
 * String resources of the app (net.fenbevo.donut.R.string), under the names the code uses.
 */
object StringRes {
    /**
     * Every Kotlin name here is the resource name unchanged, underscores and capitals included, so
     * renaming a string resource means renaming its constant here too.
     */
    const val My_Files = R.string.My_Files
    const val aboutTitle = R.string.aboutTitle
    const val addSheetDismiss = R.string.addSheetDismiss
    const val addSheetPositive = R.string.addSheetPositive
    const val addSheetTitle = R.string.addSheetTitle
    const val androidVersionLabel = R.string.androidVersionLabel
    const val appVersionLabel = R.string.appVersionLabel
    const val checkFailed = R.string.checkFailed
    const val colorTitle = R.string.colorTitle
    const val deleteButton = R.string.deleteButton
    const val deleteTitle = R.string.deleteTitle
    const val deviceInfoTitle = R.string.deviceInfoTitle
    const val deviceLabel = R.string.deviceLabel
    const val dialogCancel = R.string.dialogCancel
    const val dialogConfirm = R.string.dialogConfirm
    const val dialogMessage = R.string.dialogMessage
    const val dialogTitle = R.string.dialogTitle
    const val folderHint = R.string.folderHint
    const val folderPositive = R.string.folderPositive
    const val folderTitle = R.string.folderTitle
    const val helpTitle = R.string.helpTitle
    const val imageSaveFailed = R.string.imageSaveFailed
    const val imageSaved = R.string.imageSaved
    const val imageShareFailed = R.string.imageShareFailed
    const val languageTitle = R.string.languageTitle
    const val privacyLabel = R.string.privacyLabel
    const val purchaseTitle = R.string.purchaseTitle
    const val radioOptionAlternative = R.string.radioOptionAlternative
    const val radioOptionDefault = R.string.radioOptionDefault
    const val ratingTitle = R.string.ratingTitle
    const val renameSheetTitle = R.string.renameSheetTitle
    const val restoreFailed = R.string.restoreFailed
    const val restoreSuccess = R.string.restoreSuccess
    const val restoreTitle = R.string.restoreTitle
    const val shareTitle = R.string.shareTitle
    const val signOutMessage = R.string.signOutMessage
    const val signOutTitle = R.string.signOutTitle
    const val skeletonTitle = R.string.skeletonTitle
    const val subscribeTitle = R.string.subscribeTitle
    const val topicLink = R.string.topicLink
    /**
     * The transfer_ group keeps the snake case of its resource names, unlike the camelCase names
     * around it, so search for the exact resource name when tracing these texts.
     */
    const val transfer_address_tip = R.string.transfer_address_tip
    const val transfer_idle_label = R.string.transfer_idle_label
    const val transfer_idle_tip = R.string.transfer_idle_tip
    const val transfer_sharing_label = R.string.transfer_sharing_label
    const val transfer_start = R.string.transfer_start
    const val transfer_stop = R.string.transfer_stop
    const val transfer_stopped_tip = R.string.transfer_stopped_tip
    const val upToDate = R.string.upToDate
    const val versionFormat = R.string.versionFormat
}
