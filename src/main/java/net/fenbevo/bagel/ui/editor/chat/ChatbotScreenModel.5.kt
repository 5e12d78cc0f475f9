package net.fenbevo.bagel.ui.editor.chat

import assistant.ThinkingLevel
import billing.CreditsTarget
import chatbot.ActiveTurn
import chatbot.ChatbotActions
import chatbot.ChatbotEnvironment
import chatbot.ChatbotUiState
import chatbot.ComposerDraft
import chatbot.CreditsAvailable
import chatbot.CreditsErrorEvent
import chatbot.CreditsInsufficient
import chatbot.CreditsProbeFailed
import chatbot.CreditsRequest
import chatbot.CreditsService
import chatbot.CreditsUnavailable
import chatbot.HistoryFailure
import chatbot.OcrCreditsQuote
import chatbot.SessionListItem
import chatbot.SessionRow
import chatbot.TurnFailure
import chatbot.UploadState
import chatkit.MessageFeedback
import chatkit.quoteWhileCurrent
import conversation.ChatFeature
import conversation.DraftSnapshot
import conversation.Message
import conversation.NoCreditsNotice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import lifecycle.Disposable
import logging.Loggable
import ocr.NoOcrQuote
import ocr.OcrQuoted
import payment.PendingPayment
import sessions.SessionEntry
import undo.Bridge
import undo.UndoAnchor
import kotlin.coroutines.coroutineContext

class ChatbotScreenModel(
    val environment: ChatbotEnvironment,
    val bridge: Bridge,
    val credits: CreditsService,
    val scope: CoroutineScope,
    private val detachedScope: CoroutineScope,
) : Disposable, ChatbotActions, Loggable {

    private val _state: MutableStateFlow<ChatbotUiState?> = MutableStateFlow(null)
    val _events: MutableSharedFlow<Any> = MutableSharedFlow()

    private var panelOpen: Boolean = false
    private var feature: ChatFeature? = null

    var selectedSessionId: String? = null
    val transcripts: HashMap<String, List<Message>> = HashMap()
    var lastSentUserMessageId: String? = null
    val sessionNames: HashMap<String, String> = HashMap()
    private val loadingSessions: HashSet<String> = HashSet()

    val stillProcessing: HashMap<String, Long> = HashMap()

    private val historyFailures: HashMap<String, HistoryFailure> =
        HashMap()
    val sessionEntries: LinkedHashMap<String, SessionEntry> = LinkedHashMap()
    private var listingSessions: Boolean = false
    var sessionListFailed: Boolean = false
    private var sessionsListed: Boolean = false

    private var forceNewSession: Boolean = false

    var activeTurn: ActiveTurn? = null

    private val pendingTurns: HashMap<String, SessionRow> = HashMap()

    private val undoAnchors: LinkedHashMap<String, List<String>> = LinkedHashMap()
    private var undoable: Set<String>? = null

    val reverted: HashSet<String> = HashSet()

    private val turnFailures: HashMap<String, TurnFailure> =
        HashMap()
    var draft: ComposerDraft = ComposerDraft()

    val uploads: LinkedHashMap<String, UploadState> = LinkedHashMap()

    private val attachmentOrder: HashMap<String, Long> = HashMap()

    var attachmentEpoch: Long = 0
    var preparingAttachments: Int = 0
    var restorableAttachments: Int = 0

    var selectionGeneration: Long = 0
    var fileEpoch: Long = 0

    private val previewPaths: LinkedHashSet<String> = LinkedHashSet()
    var readOnly: Boolean = false
    private var thinkingLevel: ThinkingLevel? = null
    private var askMode: Boolean = false
    private var draftLevelSet: Boolean = false
    private var draftAskModeSet: Boolean = false
    var creditEpoch: Long = 0
    private var ocrQuoteJob: Job? = null

    var creditsProbed: Boolean = false
    var personalBalanceRead: Any? = null
    var recentsRefreshing: Boolean = false

    val feedbackByMessage: LinkedHashMap<String, MessageFeedback> =
        LinkedHashMap()

    private val clarifyShownTracked: HashSet<String> = HashSet()

    suspend fun probeCredits(epoch: Long, creditsRequest: CreditsRequest): Boolean {
        if (!personalCreditsRequestCurrent(creditsRequest)) return false
        // Only a CreditsAvailable result sets this, so later calls skip the probe; Unavailable and
        // failure are asked again next time.
        if (creditsProbed) return true
        val credits = credits
        // With no target there is nothing to probe, and sending is allowed.
        val target = credits.currentTarget() ?: return true
        val result = credits.probe(target)
        // The probe suspends, so the file epoch and the request are checked again; a result that
        // arrives after either changed is dropped as false.
        if (epoch != fileEpoch || !personalCreditsRequestCurrent(creditsRequest)) return false
        return when (result) {
            CreditsAvailable -> {
                creditsProbed = true
                true
            }
            CreditsUnavailable -> true
            CreditsInsufficient -> {
                latchCredits(creditsRequest)
                false
            }
            is CreditsProbeFailed -> {
                _events.tryEmit(CreditsErrorEvent(result.message))
                false
            }
        }
    }

    fun publish() {
        val sid = selectedSessionId
        val status = activeTurn?.takeIf { it.request.sessionId == sid && sid != null }
        val shownClarify = clarifyCard()
        // add returns true only the first time an id is seen, so each clarify card is tracked
        // once.
        if (shownClarify != null && clarifyShownTracked.add(shownClarify.id)) {
            track(
                event = "chatbot_clarify_shown",
                properties = mapOf("question_count" to shownClarify.questions.size),
            )
        }
        val draft = draft
        _state.value =
            ChatbotUiState(
                feature = feature,
                isOpen = panelOpen,
                visibleMessages = visibleMessages(),
                streaming = status?.streaming,
                sendBlock = sendBlockFor(draft.text, draft.attachments),
                pendingUploads = this.draft,
                level = levelFor(sid),
                isAskMode = effectiveAskMode,
                isAskModeForced = askModeLocked,
                sessionName = sid?.let(sessionNames::get),
                readOnly = readOnly,
                compact = environment.isCompact,
                isLoading = listingSessions || sid != null && loadingSessions.contains(sid),
                isProcessing = sid != null && stillProcessing.containsKey(sid),
                sessionHistoryFailed = when (sid) {
                    // With no session selected, the history error shows only if listing failed,
                    // never succeeded, and a new session was not forced.
                    null -> sessionListFailed && !sessionsListed && !forceNewSession
                    else -> sid in historyFailures && sid !in stillProcessing
                },
                sessionListFailed = sessionListFailed,
                undoableMessageIds = undoAnchors.keys.toSet(),
                undoableIds = undoable,
                undoableReverted = reverted.toSet(),
                errors = turnFailures.toMap(),
                lastSentUserMessageId = lastSentUserMessageId,
                sessions = run {
                    // Busy sessions are listed but flagged as not selectable, newest first; blank
                    // names are shown as no name.
                    val busySessionIds = busySessionIds()
                    sessionEntries.values
                        .sortedWith(compareByDescending { it.updatedAt })
                        .map { entry ->
                            SessionListItem(
                                entry.id,
                                sessionNames[entry.id]?.takeUnless { it.isBlank() },
                                entry.updatedAt,
                                entry.id == sid,
                                entry.id !in busySessionIds,
                            )
                        }
                },
                sessionListLoading = listingSessions || recentsRefreshing,
                selectedSessionId = sid,
                pending = sid?.let(pendingTurns::get),
                creditsNotice = currentCreditsLatch()?.notice ?: NoCreditsNotice,
                creditsInsufficient = pendingCreditsPayment(currentCreditsLatch()) != null,
                showPersonalCreditLink = personalBalanceRead != null,
                feedbackByMessage = feedbackByMessage.toMap(),
                clarifyCard = shownClarify,
                isTurnActive = this.activeTurn != null || stillProcessing.isNotEmpty() ||
                    sid != null && sid in pendingTurns,
            )
        // Runs after the new state is set.
        sendPendingDrafts()
    }

    suspend fun quoteOcrCredits(
        snapshot: DraftSnapshot,
        epoch: Long,
        selection: Long,
        creditsRequest: CreditsRequest,
    ): OcrCreditsQuote {
        val pdfs = snapshot.attachments.filter {
            // Only uploaded PDFs, those with a non-empty remote id, can be quoted.
            it.mimeType == "application/pdf" && it.remoteId.length > 0
        }
        // No quotable PDF means no quote and no target, without calling the credits service.
        if (pdfs.isEmpty()) return OcrCreditsQuote(
            quote = NoOcrQuote,
            target = null,
        )
        val team = ocrTeamId()
        val names = pdfs.associate { it.remoteId to it.name }
        var target: CreditsTarget? = null
        // Captured before the suspending quote so a credits change during it can be detected.
        val creditEpoch = creditEpoch
        val child = coroutineContext.job
        // Records this call's job as the latest OCR quote.
        ocrQuoteJob = child
        try {
            val quote = quoteWhileCurrent(
                { credits.quoteOcr(team, pdfs) },
                {
                    epoch == fileEpoch && selection == selectionGeneration &&
                        creditEpoch == this.creditEpoch && personalCreditsRequestCurrent(creditsRequest)
                },
                { target = credits.ocrTarget(team, names, pdfs) },
            )
            val payable = (quote as? OcrQuoted)?.payable == true
            // The target is only handed back for a payable quote taken in the current credits epoch.
            return OcrCreditsQuote(
                quote = quote,
                target = if (payable && creditEpoch == this.creditEpoch) target else null,
            )
        } finally {
            // The identity check keeps a newer call's job from being cleared when an older call
            // finishes after it.
            if (ocrQuoteJob === child) ocrQuoteJob = null
        }
    }

    private fun readPersonalCredits(
        target: CreditsTarget,
        manualClick: Boolean,
        automaticResend: Boolean,
        payment: PendingPayment? = null,
        hostCurrent: () -> Boolean = { true },
    ) {
        // Without a credits latch there is nothing to read a balance for.
        val latch = currentCreditsLatch() ?: return
        // At most one personal balance read runs at a time.
        if (personalBalanceRead != null) return
        val context = personalCreditsContext(target)
        val isCurrent = { hostCurrent() && context() }
        if (!isCurrent()) return
        val reader = credits.balanceReader()
        val key = payment ?: pendingCreditsPayment(latch)
        // A fresh object per read, so only the read that set the marker may clear it.
        val token = Any()
        personalBalanceRead = token
        publish()
        scope.launch {
            try {
                readPersonalBalance(reader, target, latch, key, isCurrent, manualClick, automaticResend)
            } finally {
                // A newer read may have replaced the marker; then that read owns the clear and the
                // publish.
                if (personalBalanceRead == token) {
                    personalBalanceRead = null
                    publish()
                }
            }
        }
    }

    private fun refreshSessionList(id: String, generation: Long) {
        // One refresh at a time; a call made while one runs is dropped, not queued.
        if (recentsRefreshing) return
        recentsRefreshing = true
        publish()
        scope.launch {
            try {
                reloadSessionList(id, generation)
            } finally {
                // Runs on cancellation too, so the loading flag cannot stay stuck on.
                recentsRefreshing = false
                publish()
            }
        }
    }

    suspend fun refreshUndoable() {
        // Anchors already reverted are not offered again.
        val targets = undoAnchors.filterKeys { it !in reverted }.map { UndoAnchor(it.key, it.value) }
        undoable = bridge.undoableIds(targets)
        publish()
    }

    private fun replaceMessage(sessionId: String, replacement: Message) {
        // Does nothing for a session whose transcript is not loaded.
        val current = transcripts[sessionId] ?: return
        val index = current.indexOfFirst { it.id == replacement.id }
        // An unknown id is appended; a known one is replaced in a copy, so a list already handed
        // out is not changed.
        transcripts[sessionId] = if (index == -1) current + replacement else current.toMutableList().also {
            it[index] = replacement
        }
    }

    private fun resetAttachments(deleteAllPreviews: Boolean) {
        // A captured attachment epoch no longer matches after this.
        attachmentEpoch += 1
        preparingAttachments = 0
        restorableAttachments = 0
        // In-flight uploads are cancelled before the map is cleared, or their jobs would be lost.
        uploads.values.forEach { it.job?.cancel(null) }
        uploads.clear()
        attachmentOrder.clear()
        draft = draft.copy(
            files = emptyList(),
            ocr = emptyList(),
            attachments = emptyList(),
        )
        if (deleteAllPreviews && previewPaths.isNotEmpty()) {
            // The paths are copied before clearing, since the launched deletion runs later.
            val paths = previewPaths.toList()
            previewPaths.clear()
            // Deletion runs on the detached scope so it is not tied to this model's scope.
            detachedScope.launch {
                paths.forEach(environment::deletePreview)
            }
        }
        scope.launch {
            // A failure while restoring is swallowed so the reset itself always completes.
            runCatching {
                ensureRestored()
            }
        }
    }

    private fun resetDraftSettings() {
        thinkingLevel = ThinkingLevel.Medium

        // Clearing the flags marks level and ask mode as not chosen for this draft.
        askMode = false
        draftAskModeSet = false
        draftLevelSet = false
    }

}
