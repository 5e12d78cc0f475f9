package net.fenbevo.bagel.ui.editor.chat

import chatapi.ChatbotLocalDocument
import chatbot.ActiveTurn
import chatbot.AttachmentSource
import chatbot.ChatbotActions
import chatbot.PaywallHandle
import chatbot.PersonalCreditsContext
import chatbot.Picked
import chatbot.RenameError
import chatbot.RetryDroppedAttachments
import chatstate.ClarifyAnswer
import chatstate.TurnResult
import chatstate.answeredCount
import coordination.ReferenceState
import creditmodel.CreditsTarget
import host.BooleanSupplier
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import lifecycle.Disposable
import logging.Loggable
import messages.AttachmentKind
import messages.DroppedWrite
import messages.ErrorPart
import messages.LandedWrite
import messages.Message
import messages.MessageStatus
import messages.Role
import messages.ToolCallPart
import payment.PendingPayment
import transcript.withWriteResult
import java.util.Locale

class ChatbotScreenModel : Disposable, ChatbotActions, Loggable
{
    /** Reads a local document; a missing metadata entry becomes JsonNull. */
    fun JsonObject.toLocalDocument(): ChatbotLocalDocument?
    {
        // Without "content" there is no document.
        val content = this["content"] ?: return null
        return ChatbotLocalDocument(content, this["metadata"] ?: JsonNull)
    }

    /** Sends an analytics event tagged with the map's storage type. */
    fun track(event: String, properties: Map<String, Any?>)
    {
        val storageType = if (this.environment.isLocal) "local" else "cloud"
        // A caller-supplied "map_storage_type" is replaced, because the right-hand pair wins in
        // Map plus.
        this.analytics.track(event, properties + ("map_storage_type" to storageType))
    }

    private fun trackSettled(active: ActiveTurn, result: TurnResult)
    {
        val message = result.message
        val errorPart = message.parts.filterIsInstance<ErrorPart>().firstOrNull()
        // The checks run in a fixed order and only the first match is tracked: an error part in
        // the message, then a recorded turn failure, then a stopped status, else completion.
        if (errorPart != null)
        {
            val error = errorPart.error
            this.track("chatbot_error_shown", mapOf("error_code" to error.code.id, "retryable" to error.retryable))
            return
        }
        if (this.turnFailures[active.turnId] != null)
        {
            // Locale.ROOT keeps the lowercased code the same whatever the device locale is.
            val errorCode = this.turnFailures.getValue(active.turnId).name.lowercase(Locale.ROOT)
            // A turn failure is always reported as retryable, unlike an error part, which carries
            // its own flag.
            this.track("chatbot_error_shown", mapOf("error_code" to errorCode, "retryable" to true))
            return
        }
        if (message.status == MessageStatus.Stopped)
        {
            this.track("chatbot_turn_stopped", emptyMap())
            return
        }
        this.track(
            "chatbot_turn_completed",
            mapOf(
                "tool_call_count" to message.parts.count { it is ToolCallPart },
                "landed_write_count" to active.writeResults.values.count { it is LandedWrite },
                "dropped_write_count" to active.writeResults.values.count { it is DroppedWrite },
            ),
        )
    }

    fun trackUploadFailed(reason: String)
    {
        this.track("chatbot_attachment_upload_failed", mapOf("reason" to reason))
    }

    /** Finishes the turn once its result is complete and every pending write has an outcome. */
    private fun trySettle(active: ActiveTurn)
    {
        val result = active.result
        if (result != null && result.complete)
        {
            // A turn whose result is complete still stays active until every pending write has an
            // outcome. Returning here leaves the coordinator handle, the timeout and the job
            // untouched.
            if (!active.pendingWrites.all { active.writeResults.containsKey(it) })
            {
                return
            }
            // The handle is released and the active turn cleared before anything is reported. This
            // way the tracking, publish and sync below see a model with no turn in flight.
            this.coordinator.release(active.handle)
            this.restorableAttachments = 0
            this.activeTurn = null
            active.timeoutJob?.cancel()
            active.job.cancel()
            // Undo anchors are recorded before the status-poll hand-over, so they exist on both
            // paths.
            if (active.undoIds.isNotEmpty())
            {
                this.undoAnchors[active.turnId] = active.undoIds.toList()
            }
            // The status-poll path returns here without tracking, publishing or syncing.
            if (active.needsStatusPoll)
            {
                this.handOverToStatusPoll(active, result)
                return
            }
            this.trackSettled(active, result)
            this.publish()
            val fileId = this.fileId
            if (fileId != null)
            {
                // The epoch is captured now, so the sync runs against the file as it was when the
                // turn settled.
                val fileEpoch = this.fileEpoch
                this.scope.launch {
                    syncAfterTurn(fileId, fileEpoch, active)
                }
            }
        }
    }

    fun unresolveClarify(toolCallId: String)
    {
        this.resolvedClarifyIds.remove(toolCallId)
    }

    /** The open session's transcript, without the message of a lost turn. */
    private fun visibleMessages(): List<Message>
    {
        val selectedSessionId = this.selectedSessionId ?: return emptyList()
        val hiddenId = this.lostTurns[selectedSessionId]?.messageLocalId
        // Only the message whose localId matches the lost turn of the selected session is dropped.
        return (this.transcripts[selectedSessionId] ?: emptyList()).filter { it.localId != hiddenId }
    }

    private fun AttachmentKind.wire(): String
    {
        if (this == AttachmentKind.Image)
        {
            return "image"
        }
        // Every kind other than Image is sent as "doc".
        return "doc"
    }

    private fun writeAssistant(active: ActiveTurn)
    {
        val result = active.result ?: return
        var message = result.message
        // Write results are applied one after another onto the message in the map's iteration
        // order.
        for ((toolCallId, writeResult) in active.writeResults)
        {
            message = withWriteResult(message, toolCallId, writeResult)
        }
        this.replaceMessage(active.handle.sessionId, message)
        this.publish()
    }

    /**
     * Attaches files the user picked.
     */
    override fun addAttachments(
        picked: List<Picked>,
        source: AttachmentSource,
    )
    {
        if (picked.isEmpty())
        {
            return
        }
        else
        {
            this.forgetAutomaticSends()
            // The epoch is captured before launching, so the task belongs to the attachment state
            // that existed when the files were picked.
            val attachmentEpoch = this.attachmentEpoch
            this.scope.launch {
                addPicked(picked, attachmentEpoch, source)
            }
            return
        }
    }

    override suspend fun attachmentImage(attachmentId: String): Any?
    {
        val fileId = this.fileId
        if (fileId != null)
        {
            val selectedSessionId = this.selectedSessionId
            if (selectedSessionId != null)
            {
                // The cache key is the attachment id alone. The file and session only matter when
                // loading.
                return this.imageCache.getOrLoad(attachmentId) {
                    fetchAttachmentImage(fileId, selectedSessionId, attachmentId)
                }
            }
        }
        return null
    }

    override fun clearFeedback(messageLocalId: String)
    {
        // Publishes only when feedback was actually removed.
        if (this.feedbackByMessage.remove(messageLocalId) != null)
        {
            this.publish()
        }
    }

    /** Clears the draft's reference. */
    override fun clearReference()
    {
        this.forgetAutomaticSends()
        this.draft = this.draft.copy(reference = ReferenceState.None)
        this.publish()
    }

    /** Closes the clarify card when it belongs to [toolCallId]. */
    override fun closeClarify(
        toolCallId: String,
        answers: Map<String, ClarifyAnswer>,
    )
    {
        val found = this.clarifyCard()?.let _continue@ {
            if (it.toolCallId != toolCallId)
            {
                return@_continue null
            }
            else
            {
                return@_continue it
            }
        }
        if (found != null)
        {
            // Only the card belonging to this tool call is closed. The tracked answered count
            // comes from the answers passed in.
            this.resolvedClarifyIds.add(toolCallId)
            this.clarifyAnswers.remove(toolCallId)
            this.track("chatbot_clarify_closed", mapOf("answered" to answeredCount(found.questions, answers)))
            this.publish()
        }
        return
    }

    override fun creditsBannerClicked()
    {
        val latch = this.currentCreditsLatch()
        if (latch != null && latch.quota.purchasable)
        {
            val target = this.credits.currentTarget()
            if (target != null)
            {
                // The purchase flow opens directly only when there is neither a cached balance nor
                // a pending payment. Otherwise the credits are read again first.
                if (this.credits.cachedBalance(target) == null && this.pendingCreditsPayment(latch) == null)
                {
                    this.emitCreditsPurchase(latch, target)
                    return
                }
                this.readPersonalCredits(target, true, false)
                return
            }
        }
    }

    fun creditsPaywallStillWanted(target: CreditsTarget): Boolean
    {
        val latch = this.currentCreditsLatch()
        if (latch != null)
        {
            val quota = latch.quota
            // This becomes false as soon as the credits target has changed or the quota is no
            // longer purchasable.
            if (quota != null && quota.purchasable && this.credits.currentTarget() == target)
            {
                return true
            }
        }
        return false
    }

    override fun deleteSession(sessionId: String)
    {
        val fileId = this.fileId
        if (fileId != null)
        {
            // A busy session is never deleted.
            if (sessionId in this.busySessionIds())
            {
                return
            }
            else
            {
                // add returns false for a session already being deleted, so a repeated request
                // launches no second task.
                if (this.deletingSessions.add(sessionId))
                {
                    val fileEpoch = this.fileEpoch
                    // Publishing before the launch lets the session show as deleting right away.
                    this.publish()
                    this.scope.launch {
                        deleteSessionTask(fileId, sessionId, fileEpoch)
                    }
                }
                return
            }
        }
        else
        {
            return
        }
    }

    /** Leaves the open session; the next send starts a new one. */
    fun newChat()
    {
        this.forgetAutomaticSends()
        // Bumping the generation makes values captured under the previous selection, such as in
        // personalCreditsContext, distinguishable from current ones.
        this.selectionGeneration += 1L
        this.retireCreditDialogs()
        val selectedState = this.selectedSessionId
        if (selectedState != null)
        {
            this.pendingTurns.remove(selectedState)
        }
        this.selectedSessionId = null
        this.forceNewSession = true
        this.resetDraftSettings()
        this.track("chatbot_new_chat_clicked", emptyMap())
        this.publish()
    }

    fun ocrPaywallStillWanted(ocrEpoch: Long): Boolean
    {
        return this.signedIn && ocrEpoch == this.creditEpoch
    }

    override fun onDispose()
    {
        this.abortTurn("editor closed")
        this.resetAttachments(true)
    }

    fun onPaywallClosed(paywall: PaywallHandle, purchaseStage: Boolean)
    {
        // Identity comparison: closing a paywall other than the one awaited changes nothing.
        if (this.awaitingPaywall === paywall)
        {
            this.awaitingPaywall = null
            if (purchaseStage)
            {
                val latch = this.currentCreditsLatch()
                if (latch != null)
                {
                    val fileEpoch = this.fileEpoch
                    this.scope.launch {
                        recheckCredits(latch, fileEpoch)
                    }
                    return
                }
            }
        }
    }

    fun onPaywallOpened(paywall: PaywallHandle)
    {
        this.awaitingPaywall = paywall
    }

    fun onWindowSizeClass(compact: Boolean)
    {
        this.compactWindow = compact
    }

    fun openRecents(fromCapToast: Boolean)
    {
        // The flag and the analytics event are set even when there is no file or no server.
        this.recentsFromCapToast = fromCapToast
        this.track("chatbot_recents_opened", mapOf("session_count" to this.sessionEntries.size))
        val fileId = this.fileId
        if (fileId != null)
        {
            if (this.canTalkToServer())
            {
                val fileEpoch = this.fileEpoch
                // A session list already loaded is refreshed. If it is not loaded and a listing is
                // already running, no second one is started.
                if (this.sessionsListed)
                {
                    this.refreshSessionList(fileId, fileEpoch)
                    return
                }
                else
                {
                    if (this.listingSessions)
                    {
                        return
                    }
                    else
                    {
                        this.scope.launch {
                            listSessionsTask(fileId, fileEpoch)
                        }
                    }
                    return
                }
            }
        }
        return
    }

    fun personalCreditsContext(target: CreditsTarget): BooleanSupplier
    {
        // These values are snapshotted at call time, so the returned context refers to this
        // moment's file, selection and credits panel.
        val fileEpoch = this.fileEpoch
        val selectionGeneration = this.selectionGeneration
        val creditsPanelGeneration = this.creditsPanelGeneration
        val plans = this.credits.plans()
        return PersonalCreditsContext(this, creditsPanelGeneration, fileEpoch, selectionGeneration, target, plans)
    }

    fun personalCreditsPurchaseClosed(
        target: CreditsTarget,
        payment: PendingPayment?,
        automaticResend: Boolean,
        hostCurrent: BooleanSupplier,
    )
    {
        this.readPersonalCredits(target, false, automaticResend, payment, hostCurrent)
    }

    override fun reasoningOpened(running: Boolean, stepCount: Int)
    {
        val state = if (running) "running" else "done"
        this.track("chatbot_thinking_opened", mapOf("state" to state, "step_count" to stepCount))
    }

    override fun reasoningStepOpened(toolName: String, detailType: String)
    {
        this.track("chatbot_step_opened", mapOf("tool_name" to toolName, "detail_type" to detailType))
    }

    /** Removes an upload still in flight, or else an attachment already in the draft. */
    override fun removeAttachment(localId: String)
    {
        this.forgetAutomaticSends()
        val upload = this.uploads[localId]
        // An upload in flight takes priority over a draft attachment with the same id.
        if (upload != null)
        {
            upload.job?.cancel()
            this.dropUpload(localId)
            this.track("chatbot_attachment_removed", mapOf("type" to upload.file.kind.wire(), "while_uploading" to true))
            this.publish()
            return
        }
        val attachment = this.draft.attachments.firstOrNull { it.localId == localId } ?: return
        this.attachmentOrder.remove(localId)
        this.setDraftAttachments(this.draft.attachments.filter { it.localId != localId }, this.draft.attachmentState)
        val previewPath = attachment.previewPath
        if (previewPath != null)
        {
            this.deletePreview(previewPath)
        }
        this.track("chatbot_attachment_removed", mapOf("type" to attachment.kind.wire(), "while_uploading" to false))
        this.publish()
    }

    /**
     * Renames a chat. The trimmed name must be 1 to 50 characters long.
     */
    suspend fun renameSession(
        sessionId: String,
        name: String,
    ): RenameError
    {
        val cleanName = name.trim()
        // The length is checked after trimming, and before the empty check. For example, "  abc  "
        // becomes "abc", and a name of 51 characters gives NameTooLong even with no file open.
        if (cleanName.length > 50)
        {
            return RenameError.NameTooLong
        }
        val fileId = this.fileId
        if (cleanName.isEmpty() || fileId == null)
        {
            return RenameError.Failed
        }
        val fileEpoch = this.fileEpoch
        // The task runs in the model's scope rather than as a child of the caller. The caller only
        // waits for its result.
        return this.scope.async {
            renameSessionTask(fileId, sessionId, cleanName, fileEpoch)
        }.await()
    }

    /**
     * Resends the last user message. Attachments that never finished uploading
     * are left out, and the user is told when that happens.
     */
    override fun retry(userMessageLocalId: String)
    {
        val lastUser = this.visibleMessages().lastOrNull { it.role == Role.User }
        // Only the last user message of the visible transcript can be retried. An older id does
        // nothing.
        if (lastUser != null && lastUser.localId == userMessageLocalId)
        {
            val request = lastUser.request
            if (request != null)
            {
                // An attachment counts as uploaded only when its uploadId is non-empty.
                val uploaded = request.attachments.filter { it.uploadId.length > 0 }
                // && binds tighter than ||. The warning fires when some attachments had no upload
                // id, or when the request carried none while the message still shows attachments.
                if (uploaded.size != request.attachments.size || request.attachments.isEmpty() && lastUser.attachments.isNotEmpty())
                {
                    this._events.tryEmit(RetryDroppedAttachments)
                }
                this.startTurn(request.copy(attachments = uploaded), lastUser.turnOptions, true)
                return
            }
        }
    }

    override fun retryHistoryLoad()
    {
        val selectedSessionId = this.selectedSessionId
        if (selectedSessionId == null)
        {
            // With no session open, the list is retried only after a failed listing that never
            // succeeded. The failure flag is cleared before listing again.
            if (!this.sessionListFailed || this.sessionsListed)
            {
                return
            }
            this.sessionListFailed = false
            this.ensureSessionsListed()
        }
        else
        {
            if (!this.historyFailures.containsKey(selectedSessionId))
            {
                return
            }
            // The removed failure entry is passed on to loadHistory.
            this.loadHistory(selectedSessionId, true, this.historyFailures.remove(selectedSessionId))
        }
        this.publish()
    }
}
