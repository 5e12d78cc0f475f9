/*
 * Manages the quarantine notice and the appeal form for content whose status in
 * EditorStateRepository is quarantined. showAppeal closes the notice before opening the appeal,
 * and closing the appeal clears every field and error. Each field change clears only that field's
 * error. submit checks all fields at once and then, if the content is still quarantined and a
 * current file id exists, runs AppealService.submit in screenModelScope, with isSubmitting
 * blocking re-entry. dismissAppeal cancels a submission that is still running.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import repo.AppealService
import repo.EditorStateRepository
import resources.AppealStrings
import status.ContentStatus
import validation.InputPatterns

class QuarantineViewModel(
    private val editorStateRepo: EditorStateRepository,
    val appeal: AppealService,
) : ScreenModel {

    /**
     * Kept so that dismissAppeal can cancel a submission that is still running.
     */
    private var submitJob: Job? = null

    var isNoticeVisible by mutableStateOf(false)
        private set

    var isAppealVisible by mutableStateOf(false)
        private set

    var name by mutableStateOf("")
        private set
    var phone by mutableStateOf("")
        private set
    var email by mutableStateOf("")
        private set
    var appealReason by mutableStateOf("")
        private set

    var nameError by mutableStateOf<StringResource?>(null)
        private set
    var phoneError by mutableStateOf<StringResource?>(null)
        private set
    var emailError by mutableStateOf<StringResource?>(null)
        private set
    var reasonError by mutableStateOf<StringResource?>(null)
        private set


    var isSubmitting by mutableStateOf(false)

    fun isQuarantined(): Boolean {
        return editorStateRepo.contentStatus.value == ContentStatus.quarantined
    }

    fun showNotice() {
        isNoticeVisible = true
    }

    fun dismissNotice() {
        isNoticeVisible = false
    }

    fun showAppeal() {
        dismissNotice()
        isAppealVisible = true
    }

    fun dismissAppeal() {
        // The cancelled job's finally block still resets isSubmitting.
        submitJob?.cancel()
        hideAppeal()
    }

    fun hideAppeal() {
        isAppealVisible = false
        resetForm()
    }

    private fun resetForm() {
        name = ""
        phone = ""
        email = ""
        appealReason = ""
        nameError = null
        phoneError = null
        emailError = null
        reasonError = null
    }

    fun isOwner() = editorStateRepo.isOwner

    override fun onDispose() {

    }

    /**
     * Clearing only this field's error makes its message disappear as soon as the value is edited.
     */
    fun onNameChange(value: String) {
        name = value
        nameError = null
    }

    fun onPhoneChange(value: String) {
        phone = value
        phoneError = null
    }

    fun onEmailChange(value: String) {
        email = value
        emailError = null
    }

    fun onReasonChange(value: String) {
        appealReason = value
        reasonError = null
    }

    fun getReason(): String? {
        return editorStateRepo.quarantineReason.value
    }

    fun submit() {
        // Ignores repeated calls while a request is in flight.
        if (isSubmitting) {
            return
        }

        nameError = if (name.isBlank()) {
            AppealStrings.nameRequired
        } else {
            null
        }
        phoneError = if (phone.isBlank()) {
            AppealStrings.phoneRequired
        } else if (!InputPatterns.phone.matches(phone)) {
            AppealStrings.phoneInvalid
        } else {
            null
        }
        // Email is optional: an empty value passes, while an address that matches the pattern but
        // is over 254 characters after trimming fails. The trimmed value is what gets submitted.
        val email = this.email.trim()
        emailError = if (email.isEmpty() || InputPatterns.email.matches(email) && email.length <= 254) {
            null
        } else {
            AppealStrings.emailInvalid
        }
        reasonError = if (appealReason.isBlank()) {
            AppealStrings.reasonRequired
        } else {
            null
        }
        // All four checks run before this return, so every invalid field shows its error at once.
        if (nameError != null || phoneError != null || emailError != null || reasonError != null) {
            return
        }

        // If the content is no longer quarantined or there is no current file id, submit does
        // nothing and isSubmitting stays false.
        if (isQuarantined()) {
            editorStateRepo.currentFile?.id?.let { id ->
                isSubmitting = true
                submitJob = screenModelScope.launch {
                    try {
                        appeal.submit(id, name, phone, email, appealReason)
                        // The form closes only on success, so a failed call leaves the dialog open
                        // with the entered values.
                        hideAppeal()
                    } catch (e: Exception) {
                        // Rethrowing lets the cancel in dismissAppeal end the coroutine, while
                        // other exceptions end the attempt without changing the form.
                        if (e is CancellationException) throw e
                    } finally {
                        // Runs on success, failure and cancellation, so submit can always be
                        // called again afterwards.
                        isSubmitting = false
                    }
                }
            }
        }
    }
}
