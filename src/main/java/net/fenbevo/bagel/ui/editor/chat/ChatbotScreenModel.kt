package net.fenbevo.bagel.ui.editor.chat

import a3.CreditsCenter
import an.ConnectionError
import an.ThinkingLevel
import c7.Disposable
import co.SessionEntry
import dm.CreditsOwners
import em.AttachmentUploader
import em.ChatRepository
import em.ClarifyAnswer
import em.FeedbackValue
import em.ImageCache
import em.SendFailure
import em.SendResult
import em.TurnRunner
import em.TurnState
import fm.AskUserQuestion
import fm.Attachment
import fm.FeatureAvailable
import fm.FeatureState
import fm.Message
import fm.MessageRole
import fm.MessageStatus
import fm.ProgressPart
import fm.ToolCallPart
import i5.CreditDialogHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import mb.IdSource
import mn.CreditDialogs
import mn.CreditsRole
import pm.AccountStore
import rn.ShortfallPrompt
import rn.ShortfallRequest
import vm.CreditsTarget
import vn.ActiveTurn
import vn.AttachmentFiles
import vn.ChatAnalytics
import vn.ChatDraft
import vn.ChatbotEnvironment
import vn.ChatbotHost
import vn.ClarifyCard
import vn.ConnectionFailedEvent
import vn.CreditsLatch
import vn.CreditsPurchaseEvent
import vn.CreditsReturn
import vn.CreditsService
import vn.DraftKey
import vn.DraftUpload
import vn.HistoryFailure
import vn.LostTurn
import vn.OcrEstimator
import vn.PaywallPrompt
import vn.PendingTurn
import vn.PreparedUpload
import vn.SendFailedEvent
import vn.TurnFailure
import wn.Bridge
import wn.Coordinator
import yl.Loggable

class ChatbotScreenModel(
    val environment: ChatbotEnvironment,
    val repository: ChatRepository,
    val runner: TurnRunner,
    val coordinator: Coordinator,
    val bridge: Bridge,
    val uploader: AttachmentUploader,
    val credits: CreditsService,
    val ocrEstimator: OcrEstimator,
    val creditDialogs: CreditDialogs,
    val clientMeta: () -> JsonObject = {
        buildJsonObject {
            put("locale", "")
            put("appVersion", "")
        }
    },
    val attachmentFiles: AttachmentFiles,
    private val analytics: ChatAnalytics,
    private val detachedScope: CoroutineScope,
    val scope: CoroutineScope,
    val newLocalId: () -> String = { IdSource.random().toString() },
    val now: () -> Long = { Clock.System.now().toEpochMilliseconds() },
    val statusPollInterval: Long,
) : Disposable, ChatbotHost, Loggable {
    private val _state: MutableStateFlow<ChatbotState>
    val state: StateFlow<ChatbotState>

    private val panelShown: StateFlow<Boolean>

    private val entryShown: StateFlow<Boolean>

    private val turnRunning: StateFlow<Boolean>

    val _events: MutableSharedFlow<ChatbotEvent>
    val events: SharedFlow<ChatbotEvent>

    val _attachmentNotices: MutableSharedFlow<AttachmentNotice>
    private val attachmentNotices: SharedFlow<AttachmentNotice>

    private var feature: FeatureState? = null
    private var fileId: String? = null
    var account: String? = null
    var online = true

    /** Whether the editor's collaboration transport is connected. */
    var collaborationConnected = false
    var signedIn = false
    var readOnly = false

    var activeTurn: ActiveTurn? = null
    private var askMode = false
    var attachmentEpoch = 0L
    private var awaitingPaywall: PaywallPrompt? = null
    private var compactWindow: Boolean? = null
    private var creditDialogJob: Job? = null
    var creditEpoch = 0L
    var creditsLatch: CreditsLatch? = null
    private var creditsPanelGeneration = 0L
    var creditsProbed = false
    var creditsResendCurrent: (() -> Boolean)? = null
    var draftGeneration = 0L
    var featureResolvedAfterSignIn = false
    var fileEpoch = 0L
    private var forceNewSession = false
    private var inputFocused = false
    var lastSentUserMessageId: String? = null
    var lastTurnSheetId: String? = null
    private var nextAttachmentOrder = 0L
    private var ocrQuoteJob: Job? = null
    private var panelOpen = false
    var pendingCreditsReturn: CreditsReturn? = null
    private var pendingLoginSend: DraftKey? = null
    var personalBalanceRead: Any? = null
    private var pollTokens = 0L
    var preparingAttachments = 0
    var preparingSend = false
    var preparingSessionId: String? = null
    var resendAfterCredits: DraftKey? = null
    var restorableAttachments = 0
    var selectedSessionId: String? = null
    var selectionGeneration = 0L
    var turnEpoch = 0L

    var sessionsListed = false
        private set
    private var listingSessions = false
    var sessionListFailed = false
    var recentsRefreshing = false
    private var recentsFromCapToast = false
    private var draftAskModeSet = false
    private var draftLevelSet = false
    var signInEpoch = 0L
        private set

    /** Messages per session. */
    val transcripts = HashMap<String?, List<Message>>()

    val sessionNames = HashMap<String, String>()
    private val loadGenerations = HashMap<String, Long>()
    private val loadingSessions = HashSet<String>()

    /** Sessions still processing server-side, with the local time that was learned. */
    val stillProcessing = HashMap<String, Long>()

    val stoppingPolls = HashSet<String>()

    /** Replies that failed locally rather than on the server. */
    val locallyFailedReplies = HashSet<String>()

    private val historyFailures = HashMap<String, HistoryFailure>()

    val sessionEntries = LinkedHashMap<String, SessionEntry>()
    val deletingSessions = HashSet<String>()
    val deletedSessions = HashSet<String>()
    val renamedSessions = HashSet<String>()

    private val pendingTurns = HashMap<String, PendingTurn>()

    /** Turns that stopped locally, keyed by session, with their prompt and reply ids. */
    private val lostTurns = HashMap<String, LostTurn>()

    private val unmatchedLostIds = HashSet<String>()

    /** Thinking level per session. */
    private val sessionLevels = HashMap<String, ThinkingLevel?>()
    /** Ask Mode per session. */
    val sessionAskMode = HashMap<String, Boolean>()
    /** Sessions the user chose an Ask Mode for. */
    private val askModeTouched = HashSet<String>()
    private val levelTouched = HashSet<String>()
    val askModeConfirmed = HashMap<String, Boolean>()
    val askModeSyncing = HashSet<String>()
    private val createdSessions = HashSet<String>()
    private val undoAnchors = LinkedHashMap<String, List<String>>()
    private var undoable: Set<String> = emptySet()
    val reverted = HashSet<String>()
    /** Per-turn failure, keyed by the reply's id. */
    private val turnFailures = HashMap<String, TurnFailure>()
    var draft: ChatDraft
    /** Uploads keyed by local id. */
    val uploads = LinkedHashMap<String, PreparedUpload>()
    /** The draft's attachments in the order they were picked. */
    private val attachmentOrder = HashMap<String, Long>()
    /** Local preview files still in use. */
    private val previewPaths = LinkedHashSet<String>()
    val imageCache: ImageCache
    private var thinkingLevel: ThinkingLevel? = null
    val feedbackByMessage = LinkedHashMap<String, FeedbackValue>()
    /** Clarifications whose card may not be shown again. */
    private val resolvedClarifyIds = HashSet<String>()
    /** Recorded answers per clarification, re-shown if its card comes back on reopen. */
    private val clarifyAnswers = HashMap<String, Map<String, ClarifyAnswer>>()
    private val clarifyShownTracked = HashSet<String>()

    /** Drops the running turn, cancels its jobs and marks a still streaming reply as stopped. */
    private fun abortTurn(reason: String) {
        val old = activeTurn ?: return
        logi("chatbot: aborting the active turn ($reason)")
        restorableAttachments = 0
        activeTurn = null
        turnEpoch += 1
        synchronized(coordinator.lock) {
            // Clears the coordinator's current turn only while it still points at this turn's
            // start, under its lock, so a turn registered in the meantime stays current.
            if (coordinator.current == old.start) coordinator.current = null
        }
        coordinator.release(old.start)
        old.pollJob?.cancel()
        old.streamJob.cancel()
        detachedScope.launch { abortTurnSync(this@ChatbotScreenModel, old) }
        // Only a reply that was still streaming becomes Stopped; a reply that had already finished
        // or failed keeps its status.
        old.lastState?.let { placeholder ->
            val current = placeholder.message
            if (current.status == MessageStatus.Streaming) {
                replaceMessage(old.start.sessionId, current.copy(status = MessageStatus.Stopped))
            }
        }
    }

    private fun abortTurnSync(model: ChatbotScreenModel, active: ActiveTurn) {}

    /** Carries the draft's ask mode and level choices into the session this send creates. */
    private fun adoptDraftSettings(sessionId: String) {
        if (draftLevelSet) {
            sessionLevels[sessionId] = thinkingLevel
            levelTouched += sessionId
        }
        // When ask mode is locked, the draft's choice is not copied into the session.
        if (draftAskModeSet && !askModeLocked) {
            // Keeps the session's ask mode from before this send, defaulting to false, and only
            // when none is recorded yet.
            if (sessionId !in askModeConfirmed) askModeConfirmed[sessionId] = sessionAskMode[sessionId] ?: false
            sessionAskMode[sessionId] = askMode
            askModeTouched += sessionId
        }
        // Both flags reset even when nothing was copied, so the draft's choices reach one session
        // at most.
        draftAskModeSet = false
        draftLevelSet = false
    }

    /**
     * A stopped (or locally failed) last reply that did tool work is marked stopped, without its
     * progress parts, and remembered as a lost turn together with the user message before it.
     */
    private fun adoptLocalCopyOfRunningTurn(sessionId: String) {
        // At most one lost turn per session; an existing entry is never replaced here.
        if (sessionId in lostTurns) return
        val messages = transcripts[sessionId] ?: return
        val last = messages.lastOrNull() ?: return
        // Only the very last message qualifies, and only while it is an assistant reply with no
        // remote id.
        if (last.role != MessageRole.Assistant || last.remoteId != null) return
        val id = last.id
        // A Failed reply counts only when it failed locally; a reply that failed on the server is
        // left as it is.
        val stopped = last.status == MessageStatus.Stopped ||
            (last.status == MessageStatus.Failed && id in locallyFailedReplies)
        // Replies that made no tool call are left untouched and are not recorded as lost turns.
        if (!stopped || last.parts.none { it is ToolCallPart }) return
        // The prompt is the message just before the reply, and only when it is a user message;
        // otherwise the lost turn records a null prompt id.
        val precedingPrompt = messages.getOrNull(messages.lastIndex - 1)
            ?.takeIf { it.role == MessageRole.User }
        // Drops the failure record so the reply shows as stopped rather than failed.
        turnFailures.remove(id)
        locallyFailedReplies -= id
        replaceMessage(
            sessionId,
            last.copy(parts = last.parts.filterNot { it is ProgressPart }, status = MessageStatus.Stopped),
        )
        lostTurns[sessionId] = LostTurn(precedingPrompt?.id, id)
    }

    // A locked ask mode overrides every session; with no session the draft's choice applies, and
    // an unknown session reads as false.
    fun askModeFor(sessionId: String?): Boolean = askModeLocked || (
        if (sessionId == null) askMode else sessionAskMode[sessionId] ?: false
    )

    /**
     * Shows the credits shortfall dialog for the current account and [teamId]. Returns the target
     * to buy credits for when the user confirms and may buy them, otherwise null.
     */
    suspend fun askShortfall(teamId: String?, estimated: Int, available: Int): CreditsTarget? {
        val account = ((credits as CreditsCenter).accounts as AccountStore).current().id
        // With an empty account id no dialog is shown.
        if (account.isEmpty()) return null
        // A null teamId resolves to the personal owner.
        val owner = CreditsOwners.resolve(teamId, account, teamId == null)
        // The target carries a team id only when the owner is a team.
        val target = CreditsTarget(owner.id, if (owner.isTeam) owner.id else null)
        val manager = (credits as CreditsCenter).role(target).canManage
        val role = when {
            target.teamId == null -> CreditsRole.Personal
            manager -> CreditsRole.TeamManager
            else -> CreditsRole.TeamMember
        }
        val confirmed = ((creditDialogs as CreditDialogHost).shortfall as ShortfallPrompt)
            .show(ShortfallRequest(estimated, available, role))
        // Team members get null even when they confirm; only personal owners and team managers get
        // a target to buy for.
        return if (confirmed && role != CreditsRole.TeamMember) target else null
    }

    /** Starts a new sign-in epoch and waits for the feature to resolve for it. */
    private fun awaitFeatureForSignIn() {
        // The epoch is bumped before the wait starts, and the wait receives it, so waits begun for
        // earlier sign-ins can be told apart.
        val epoch = ++signInEpoch
        featureResolvedAfterSignIn = false
        scope.launch { awaitFeatureForSignInSync(this@ChatbotScreenModel, epoch) }
    }

    private fun awaitFeatureForSignInSync(model: ChatbotScreenModel, epoch: Long) {}

    /** Every session whose turn runs, is being prepared or is still processing server-side. */
    private fun busySessionIds(): Set<String> = buildSet {
        activeTurn?.start?.sessionId?.let(::add)
        // While a send is prepared without a session id of its own, the selected session counts as
        // busy.
        if (preparingSend) (preparingSessionId ?: selectedSessionId)?.let { add(it) }
        addAll(stillProcessing.keys)
    }

    private fun canTalkToServer() = signedIn &&
        feature == FeatureAvailable

    private fun checkLostStream(active: ActiveTurn, terminal: TurnState) {
        val epoch = fileEpoch
        active.terminal = terminal
        scope.launch { checkLostStreamSync(this@ChatbotScreenModel, active, epoch, terminal) }
    }

    private fun checkLostStreamSync(model: ChatbotScreenModel, active: ActiveTurn, epoch: Long, terminal: TurnState) {}

    /** The clarification card to show, from the last assistant message. */
    private fun clarifyCard(): ClarifyCard? {
        val messages = visibleMessages()
        val last = messages.lastOrNull { it.role == MessageRole.Assistant } ?: return null
        // No card while a reply streams, a turn runs or a send is being prepared, so a pending
        // question cannot be answered twice.
        if (last.status == MessageStatus.Streaming ||
            activeTurn != null ||
            preparingSend
        ) {
            return null
        }
        // Only the first question part of the last assistant message is used.
        val asked = last.parts.firstOrNull { it is AskUserQuestion } as? AskUserQuestion ?: return null
        // A question answered in the message, or resolved locally, is not shown again.
        return if (asked.answered || asked.toolCallId in resolvedClarifyIds) {
            null
        } else {
            ClarifyCard(
                last.id,
                asked.toolCallId,
                asked.questions,
                clarifyAnswers[asked.toolCallId] ?: emptyMap(),
            )
        }
    }

    /** Whether a clarification answer ended on a connection error before anything came back. */
    private fun ActiveTurn.clarifyNotDelivered(state: TurnState): Boolean = state.finished &&
        clarifyToolCallId != null && state.error is ConnectionError &&
        state.outcome == null &&
        state.message.parts.isEmpty()

    /** The current account's cached credits refusal, when the latch still belongs to it. */
    private fun currentCreditsLatch(): CreditsLatch? {
        val latch = creditsLatch ?: return null
        val active = (credits as CreditsCenter).activeTarget()
        // The latch is ignored once the active credits owner differs or its request is no longer
        // current.
        return latch.takeIf {
            active?.ownerId == it.ownerId &&
                personalCreditsRequestCurrent(it.request)
        }
    }

    private fun deletePreview(path: String) {
        previewPaths -= path
        detachedScope.launch { deletePreviewSync(this@ChatbotScreenModel, path) }
    }

    private fun deletePreviewSync(model: ChatbotScreenModel, path: String) {}

    /** Throws away a turn that never left: its reply, its prompt, and (once) puts its input back. */
    private fun discardUnstartedTurn(active: ActiveTurn) {
        val start = active.start
        val clarifyTrigger = active.clarifyToolCallId
        val assistantId = active.assistantMessageId
        val sessionId = start.sessionId
        coordinator.release(start)
        restorableAttachments = 0
        activeTurn = null
        active.pollJob?.cancel()
        active.streamJob.cancel()
        val messages = transcripts[sessionId].orEmpty()
        // If the reply is not in the transcript, the index becomes -2, so the prompt is null and
        // only the reply id is filtered out.
        val prompt = messages.getOrNull(messages.indexOfFirst { it.id == assistantId } - 1)
            ?.takeIf { it.role == MessageRole.User }
        transcripts[sessionId] = messages.filterNot { it.id == assistantId || it.id == prompt?.id }
        // A clarification answer that never left reopens its question instead of refilling the
        // draft.
        if (clarifyTrigger != null) unresolveClarify(clarifyTrigger)
        // Automatic sends and clarification answers never put text back into the draft.
        if (!active.automatic && clarifyTrigger == null && prompt != null) {
            prompt.sent?.let { sent ->
                if (draft.text.isEmpty()) draft = draft.copy(text = sent.text)
                // Only attachments that finished uploading, with a url and a non-empty remote id,
                // come back.
                restoreAttachments(sent.attachments.filter { it.url != null && it.remoteId.isNotEmpty() })
            }
        }
    }

    // The text is trimmed, so drafts that differ only in surrounding whitespace give the same key;
    // attachments are compared by remote id in order.
    private fun draftKey() = DraftKey(draft.text.trim(), draft.attachments.map(Attachment::remoteId), draft.mentions.ids)

    /** Forgets one upload, removes it from the draft and deletes its preview file. */
    fun dropUpload(localId: String) {
        // An unknown local id is a no-op.
        val old = uploads.remove(localId) ?: return
        attachmentOrder.remove(localId)
        setDraftAttachments(draft.attachments, draft.uploads.filterNot { it.localId == localId })
        old.attachment.previewPath?.let(::deletePreview)
    }

    fun emitCreditsPurchase(latch: CreditsLatch, target: CreditsTarget) {
        awaitingPaywall = null
        val kind = wire(latch.refusal.kind)
        track("chatbot_credits_banner_clicked", mapOf("kind" to kind))
        val refusal = latch.refusal.kind
        // A purchase context is sent only when a personal offer exists for the target.
        val context = personalCreditsContext(target).takeIf {
            (credits as CreditsCenter).personalOffer(target) != null
        }
        // tryEmit never suspends; whether the event is kept depends on the flow's buffer.
        _events.tryEmit(CreditsPurchaseEvent(refusal, target, null, context))
    }

    fun emitFailure(result: SendResult) {
        val failure = result as? SendFailure
        // Results that are not a SendFailure, and failures of any other kind, both produce
        // SendFailedEvent.
        val connectionLost = failure?.error is ConnectionError
        _events.tryEmit(if (connectionLost) ConnectionFailedEvent else SendFailedEvent)
    }

    /** Fetches the session list the first time it is needed. */
    private fun ensureSessionsListed() {
        // Lists at most once, never twice at the same time, and only while signed in with the
        // feature available.
        if (sessionsListed || listingSessions || !canTalkToServer()) return
        // Without a file id nothing is listed.
        fileId?.let { scope.launch { ensureSessionsListedSync(this@ChatbotScreenModel, it) } }
    }

    private fun ensureSessionsListedSync(model: ChatbotScreenModel, id: String) {}

    fun forgetAutomaticSends() {
        // Bumping the draft generation, together with clearing the pending resends below, stops
        // automatic sends that were queued for the old draft.
        draftGeneration += 1
        resendAfterCredits = null
        creditsResendCurrent = null
        pendingLoginSend = null
    }
}
