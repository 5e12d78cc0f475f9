package net.fenbevo.bagel.ui.editor.chat

import applying.ApplyCoordinator
import applying.ApplyRequest
import billing.CreditsTarget
import cafe.adriel.voyager.core.model.ScreenModel
import chatmodel.ActiveTurn
import chatmodel.Attachment
import chatmodel.AttachmentFiles
import chatmodel.AttachmentNotice
import chatmodel.AttachmentRejected
import chatmodel.AttachmentSource
import chatmodel.AttachmentTooLarge
import chatmodel.AttachmentUnreadable
import chatmodel.AttachmentUnsupported
import chatmodel.ChatbotCallbacks
import chatmodel.ChatbotEnvironment
import chatmodel.ChatbotEvent
import chatmodel.CreditsLatch
import chatmodel.CreditsRequest
import chatmodel.CreditsService
import chatmodel.FileRead
import chatmodel.FileReadResult
import chatmodel.FileTooLarge
import chatmodel.FileUnreadable
import chatmodel.IdlePoll
import chatmodel.OcrPaywallRequested
import chatmodel.PendingAttachment
import chatmodel.PendingCreditsReturn
import chatmodel.PendingLoginSend
import chatmodel.PickedFile
import chatmodel.PreparedAttachment
import chatmodel.TransportFailed
import chatmodel.TurnFailure
import conversation.ApplyFailure
import conversation.ApplyOutcome
import conversation.AttachmentKind
import conversation.CompactionItem
import conversation.FeatureEnabled
import conversation.FeatureState
import conversation.StatusItem
import files.ReadImageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Loggable
import logging.log
import net.fenbevo.bagel.network.chatbot.AlreadyRunning
import net.fenbevo.bagel.network.chatbot.ChatbotException
import net.fenbevo.bagel.network.chatbot.CreditsCharged
import net.fenbevo.bagel.ui.editor.EditorTask
import payment.PendingPayment
import storage.PreviewTask
import turn.MimeTypes
import turn.TurnState

class ChatbotScreenModel(
    val environment: ChatbotEnvironment,
    val coordinator: ApplyCoordinator,
    val credits: CreditsService,
    val attachmentFiles: AttachmentFiles,
    val newLocalId: () -> String,
    val scope: CoroutineScope,
) : ScreenModel, ChatbotCallbacks, Loggable {

    /**
     * The buffer is unbounded, so tryEmit never drops an event for lack of room.
     */
    val _events = MutableSharedFlow<ChatbotEvent>(extraBufferCapacity = Int.MAX_VALUE)
    val _attachmentNotices = MutableSharedFlow<AttachmentNotice>(extraBufferCapacity = Int.MAX_VALUE)

    private var panelOpen = false
    var selectionGeneration = 0L

    private var creditsPanelGeneration = 0L
    var creditEpoch = 0L
    var fileEpoch = 0L
    var attachmentEpoch = 0L
    var signInEpoch = 0L

    var signedIn = false

    var featureResolvedAfterSignIn = false
    private var feature: FeatureState? = null
    private var fileId: String? = null
    private var pollTokens = 0L
    val sessionNames = HashMap<String, String>()

    val stillProcessing = HashMap<String, Long>()
    private val turnFailures = HashMap<String, TurnFailure>()

    private val previewPaths = LinkedHashSet<String>()
    private var nextAttachmentOrder = 0L


    var activeTurn: ActiveTurn? = null

    private var pendingLoginSend: PendingLoginSend? = null
    var pendingCreditsReturn: PendingCreditsReturn? = null
    var restorableAttachments = 0

    fun onSignedIn(value: Boolean) {
        val was = this.signedIn
        this.signedIn = value

        // Cleanup runs only on a signed-in to signed-out transition. Bumping the epochs makes
        // contexts and polls captured earlier stale.
        if (was && !value) {
            pendingLoginSend = null
            signInEpoch++
            featureResolvedAfterSignIn = false

            abortTurn("signed out")

            fileEpoch++
            retireCreditDialogs()

            // Applies queued under the previous user belong to an older file epoch.
            val epoch = fileEpoch
            // The epoch is written under the coordinator lock, so requests built after this point
            // carry the new epoch. Applies queued earlier keep the old one.
            synchronized(coordinator.lock) {
                coordinator.epoch = epoch
            }
            resetFileState()
        } else if (value) {
            // Feature resolution starts only on a signed-out to signed-in transition, not when
            // sign-in is repeated.
            if (!was) awaitFeatureForSignIn()

            if (panelOpen) ensureSessionsListed()
        }
        publish()
    }

    fun onTurnState(active: ActiveTurn, state: TurnState) {


        // Updates from a turn that is no longer the active one are dropped, so a replaced turn
        // cannot write state, credits or applies.
        if (activeTurn !== active) return


        if (state.finished && !active.streamChecked && state.lostStream() &&
            !active.clarifyNotDelivered(state)
        ) {
            // This is set before the check so a later finished state for the same turn does not
            // start a second lost-stream check. Returning here leaves lastState unchanged.
            active.streamChecked = true
            checkLostStream(active, state)
            return
        }
        active.lastState = state


        // Once the turn shows streaming text or any transcript item, there are no attachments left
        // to restore.
        if (!state.finished &&
            (state.streamingText != null || state.transcript.items.isNotEmpty())
        ) restorableAttachments = 0


        // An AlreadyRunning error or a credit failure ends handling here, before transcript, apply
        // and failure processing.
        if (state.finished && (state.error as? ChatbotException.Api)?.body?.code == AlreadyRunning) {
            onAlreadyRunning(active)
            return
        }
        if (state.finished && state.error.isInsufficientCredits()) {
            val shortfall = (state.error as ChatbotException.Api).body.creditBudget
            // A null creditBudget means no shortfall amount came back, so it is handled as a plain
            // rejection.
            if (shortfall != null) onCreditShortfall(active, shortfall)
            else onCreditsRejected(active)
            return
        }
        if (active.clarifyNotDelivered(state)) {
            onClarifyAnswerNotDelivered(active)
            return
        }


        // Credits are latched at most once per turn, on the first CreditsCharged status seen.
        if (!active.creditsLatched && state.transcript.items.any { it is StatusItem && it.status.code == CreditsCharged }) {
            active.creditsLatched = true
            latchCredits(active.creditsRequest)
        }

        // attachmentErrors accumulates over the turn, so only entries past noticesSeen are new.
        // For example, with 3 seen and 5 present, 2 notices are emitted.
        state.attachmentErrors.drop(active.noticesSeen).forEach { error ->
            _attachmentNotices.tryEmit(AttachmentRejected(error))
        }
        active.noticesSeen = state.attachmentErrors.size

        // If 4 compactions have surfaced and 2 were shown, 2 events are tracked. A smaller count
        // repeats zero times, and maxOf keeps the shown count from going down.
        val surfaced = state.transcript.items.count { it is CompactionItem }
        repeat(surfaced - active.compactionsShown) {
            track("chatbot_compaction_shown", emptyMap())
        }
        active.compactionsShown = maxOf(surfaced, active.compactionsShown)


        for (batch in state.applyBatches) {
            // seenBatches deduplicates within this turn. coordinator.enqueued deduplicates per
            // session and batch id across turns.
            if (active.seenBatches.add(batch.id)) {
                val session = active.session
                val enabled = environment.enabled
                // Each batch of a session is queued at most once.
                val request = synchronized(coordinator.lock) {
                    if (!coordinator.enqueued.add(Pair(session, batch.id))) {
                        null
                    } else {
                        ApplyRequest(session, batch, enabled, coordinator.epoch)
                    }
                }
                if (request == null) {
                    coordinator.log("chatbot apply ${batch.id} already enqueued for $session, ignored")
                } else {
                    // Only a request accepted by an open queue skips the outcome below. A
                    // duplicate or a closed queue both record TurnDead for this batch.
                    if (!coordinator.queue.trySend(request).isClosed) continue
                    coordinator.log("chatbot apply ${batch.id} enqueued after close, dropped")
                }
                active.applyOutcomes[batch.id] = ApplyOutcome(ApplyFailure.TurnDead)
            }
        }

        state.sessionName?.let { sessionNames[active.session.sessionId] = it }

        if (state.finished && !active.failureReported) {
            when (state.error) {
                is ChatbotException.Transport -> {
                    turnFailures[active.turnId] = TurnFailure.Transport
                    _events.tryEmit(TransportFailed)
                }

                ChatbotException.Unauthorized -> turnFailures[active.turnId] = TurnFailure.Unauthorized
                else -> {}
            }
        }
        writeAssistant(active)
        trySettle(active)
    }

    fun openOcrPaywall(target: CreditsTarget) {

        _events.tryEmit(
            OcrPaywallRequested(
                credits.paywall(target).offer,
                target,
                creditEpoch,
                personalCreditsContext(target)
                    .takeIf { credits.personalBalance(target) != null }
            )
        )
    }

    private fun pendingCreditsPayment(latch: CreditsLatch): PendingPayment? =
        pendingCreditsReturn
            ?.takeIf { it.latch === latch && it.account == credits.account() }
            ?.payment

    /**
     * The snapshot is taken now. The returned check is true only while the scope's job is active,
     * or the scope has no job, and none of these values has changed.
     */
    fun personalCreditsContext(target: CreditsTarget): () -> Boolean {
        val panelGeneration = creditsPanelGeneration
        val epoch = fileEpoch
        val selection = selectionGeneration
        val account = credits.account()
        // Still current while the scope lives and nothing the credits panel shows has changed.
        return {
            val job = scope.coroutineContext[Job]
            (job == null || job.isActive) &&
                    feature == FeatureEnabled &&
                    panelOpen &&
                    creditsPanelGeneration == panelGeneration &&
                    fileEpoch == epoch &&
                    selectionGeneration == selection &&
                    credits.selectedTarget() == target &&
                    credits.account() == account
        }
    }

    fun personalCreditsRequestCurrent(request: CreditsRequest?): Boolean =
        request == null ||
                (credits.account() == request.account &&
                        credits.selectedTarget() == request.target)

    private fun pollUntilIdle(sessionId: String) {
        val fileId = this.fileId
        // Only one poll runs per session at a time. Without a file id, no poll starts.
        if (fileId == null || stillProcessing.containsKey(sessionId)) return
        // Each poll gets a fresh token, so isPollCurrent can reject a poll that has been
        // superseded.
        val token = pollTokens + 1L
        pollTokens = token
        stillProcessing[sessionId] = token
        val fileEpoch = this.fileEpoch
        scope.launch(block = IdlePoll(this, sessionId, fileId, fileEpoch, token, null))
    }

    // Whether the poll started with this token in this file epoch is still the live one.
    fun isPollCurrent(epoch: Long, sessionId: String, token: Long): Boolean =
        epoch == fileEpoch && stillProcessing[sessionId] == token

    /**
     * Every failure path returns null. Most of them also report a notice.
     */
    suspend fun prepare(
        pick: PickedFile, source: AttachmentSource,
        epoch: Long, notice: (AttachmentNotice) -> Unit
    ): PreparedAttachment? {
        val unreadable = AttachmentUnreadable

        // A supplied name is used first. The uri is read only when there is no name.
        val path = pick.name
            ?: pick.uri?.let { withContext(Dispatchers.IO, ReadImageData(4, it, null)) as String? }

        if (path == null) {
            notice(unreadable)
            return null
        }
        var fileName = path
        var rawBytes = pick.bytes
        var mime = MimeTypes.forName(fileName)

        // Conversion is attempted only when the name gives no MIME type and bytes are already in
        // hand.
        if (mime == null && rawBytes != null) {
            // Unrecognised formats get a second chance as a converted JPEG.
            (withContext(Dispatchers.Default, EditorTask(rawBytes, null, 18)) as ByteArray?)?.let {
                rawBytes = it
                fileName = fileName.substringBeforeLast('.') + ".jpg"
                mime = MimeTypes.forName(fileName)
            }
        }

        val supported = mime ?: run {
            notice(AttachmentUnsupported)
            trackUploadFailed("unsupported")
            return null
        }
        val isImage = supported.startsWith("image/")

        // The bytes are read from the uri only when the pick carried none.
        val bytes = rawBytes ?: run {
            when (val read = pick.uri?.let {
                withContext(Dispatchers.IO, ReadImageData(5, it, null)) as FileReadResult? }) {
                is FileRead -> read.bytes
                FileTooLarge -> {
                    notice(AttachmentTooLarge(isImage, null))
                    trackUploadFailed("too_large")
                    return null

                }

                FileUnreadable, null -> {
                    notice(unreadable)
                    return null
                }

            }
        }
        val ext = fileName.substringAfterLast('.').lowercase()

        val stored = if (isImage) {
            attachmentFiles.normalizeImage(bytes, ext)
        } else bytes
        // The caps are 10 × 1024 × 1024 bytes for images and 50 × 1024 × 1024 bytes otherwise.
        // They apply to the size after normalization.
        val cap = if (supported.startsWith("image/"))
            10485760L else 52428800L
        if (stored.size > cap) {
            notice(AttachmentTooLarge(isImage, null))
            trackUploadFailed("too_large")
            return null
        }
        // A stale attachment epoch stops here, before a local id or preview file is created.
        if (epoch != attachmentEpoch) return null
        val localId = newLocalId()
        val preview = if (isImage) {
            (withContext(Dispatchers.IO, PreviewTask(localId, ext, stored, null, 4)) as String?)
                ?.also(previewPaths::add)
        } else null

        val attachment = Attachment(
            localId, fileName,
            if (supported.startsWith("image/")) AttachmentKind.Image
            else AttachmentKind.Doc,
            supported,
            0.0f,
            preview
        )
        // The order number increases only for attachments that pass every check.
        val order = nextAttachmentOrder++
        return PreparedAttachment(PendingAttachment(attachment, order, source), stored)
    }
}
