/*
 * Maps the app's Android string resource ids (R.string) onto names the code refers to, one
 * constant per string. Each entry is a const val, so it is a compile-time constant that can be
 * used in annotations and in when branches. Most names match their resource, but the two
 * cloud-drive entries point at firefly_ resources under other names.
 */
package res

import net.fenbevo.donut.R

/**
 * String resources of the app (net.fenbevo.donut.R.string), under the names the code uses.
 */
object Strings {
    const val account = R.string.account
    const val bindBenqButton = R.string.bindBenqButton
    const val bindBenqMessage = R.string.bindBenqMessage
    const val bindBenqSuccess = R.string.bindBenqSuccess
    const val bindBenqTitle = R.string.bindBenqTitle
    const val bindLicenseFailed = R.string.bindLicenseFailed
    const val compressedTopicCount = R.string.compressedTopicCount
    const val contentTooLong = R.string.contentTooLong
    const val emailAlreadyUsed = R.string.emailAlreadyUsed
    const val emptyFolderHint = R.string.emptyFolderHint
    const val emptyTrashHint = R.string.emptyTrashHint
    const val errorFieldRequired = R.string.errorFieldRequired
    const val errorInvalidEmail = R.string.errorInvalidEmail
    const val errorInvalidPassword = R.string.errorInvalidPassword
    const val errorInvalidPhone = R.string.errorInvalidPhone
    const val errorPasswordMismatch = R.string.errorPasswordMismatch
    const val feedbackFailed = R.string.feedbackFailed
    const val feedbackSent = R.string.feedbackSent
    const val forgotPassword = R.string.forgotPassword
    const val invalidCredentials = R.string.invalidCredentials
    /**
     * Distinct from errorInvalidEmail: this name points at a separate resource, invalidEmail, so
     * the two texts can differ.
     */
    const val invalidEmail = R.string.invalidEmail
    const val kickedAlertMessage = R.string.kickedAlertMessage
    const val kickedAlertTitle = R.string.kickedAlertTitle
    const val networkError = R.string.networkError
    const val requestFailed = R.string.requestFailed
    const val rootTopicHint = R.string.rootTopicHint
    const val sendEmailChooserTitle = R.string.sendEmailChooserTitle
    const val signIn = R.string.signIn
    const val signUp = R.string.signUp
    const val sortByName = R.string.sortByName
    const val sortByTime = R.string.sortByTime
    const val wordCount = R.string.wordCount

    // the cloud drive
    const val renameFileFailed = R.string.firefly_rename_failed
    /**
     * Like renameFileFailed, it is named after the operation, not after the firefly_ resource it
     * points to.
     */
    const val restoreTrashFileFailed = R.string.firefly_restore_failed
}
