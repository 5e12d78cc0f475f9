package net.fenbevo.bagel.ui.editor.chat

import agent.ThinkingLevel
import billing.CreditDialogs
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import chatcore.ChatRepository
import chatcore.ChatUploader
import chatcore.ClarifyAnswer
import chatcore.FeedbackReason
import chatcore.FeedbackType
import chatcore.ImageCache
import chatcore.SessionRunner
import chatcore.countAnswered
import chatcore.feedbackIsComplete
import chatcore.whitespaceRuns
import chatmodel.DraftStatus
import chatmodel.FeatureState
import chatmodel.FeatureTier
import chatmodel.IdleBanner
import chatmodel.KnownFeature
import chatmodel.Message
import chatmodel.MessageRole
import chatmodel.MessageStatus
import chatmodel.TurnInput
import chatmodel.WirePlan
import chatstate.ActiveTurn
import chatstate.AttachmentFiles
import chatstate.ChatAnalytics
import chatstate.ChatDraft
import chatstate.ChatEnvironment
import chatstate.ChatState
import chatstate.ChatbotActions
import chatstate.CreditsService
import chatstate.FeedbackUpload
import chatstate.HistoryRecovery
import chatstate.LostTurn
import chatstate.ModelStartupJob
import chatstate.NoopChatServices
import chatstate.OcrEstimator
import chatstate.PendingTurn
import chatstate.TurnFailure
import chatstate.Upload
import com.benasher44.uuid.uuid4
import editorbridge.Bridge
import editorbridge.TurnCoordinator
import edits.UndoJob
import imaging.ImageCacheCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import logging.Loggable
import platform.PlatformEnvironment
import sessions.SessionEntry
import turns.TurnStopJob
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class ChatbotScreenModel(
    val environment: ChatEnvironment,
    val repository: ChatRepository,
    val runner: SessionRunner,
    val coordinator: TurnCoordinator,
    val bridge: Bridge,
    val uploader: ChatUploader,
    val credits: CreditsService,
    val ocrEstimator: OcrEstimator,
    val creditDialogs: CreditDialogs,
    val clientMeta: () -> ClientMeta = { ClientMeta() },
    val attachmentFiles: AttachmentFiles = NoopChatServices.attachmentFiles,
    private val analytics: ChatAnalytics = NoopChatServices.analytics,
    scope: CoroutineScope? = null,
    private val detachedScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
    val newLocalId: () -> String = { uuid4().toString() },
    val now: () -> Long = { Clock.System.now().toEpochMilliseconds() },
    val statusPollInterval: Duration = 5.seconds,
) : ScreenModel, ChatbotActions, Loggable {
    var activeTurn: ActiveTurn? = null
    private var askMode = false
    private var compactWindow: Boolean? = null
    private var creditsPanelGeneration = 0L
    private var draftAskModeSet = false
    private var draftLevelSet = false
    var fileEpoch = 0L
    private var fileId: String? = null
    private var forceNewSession = false
    private var inputFocused = false
    private var panelOpen = false
    var personalBalanceRead: Any? = null
    private var recentsFromCapToast = false
    var selectedSessionId: String? = null
    var selectionGeneration = 0L
    var sessionListFailed = false
    private var sessionsListed = false

    // Declared before the derived flows and the image cache because property initializers run top
    // to bottom, and those use this.scope while being built.
    val scope: CoroutineScope = scope ?: screenModelScope

    private val _state = MutableStateFlow(
        ChatState(
            KnownFeature(FeatureTier.Unknown), false, emptyList(), null, DraftStatus.EmptyDraft, ChatDraft(),
            ThinkingLevel.Medium, false, false, null, false, (environment as PlatformEnvironment).connected,
            false, false, false, false, emptySet(), emptySet(), emptySet(), emptyMap(), null, emptyList(),
            false, null, null, IdleBanner, false, false, emptyMap(), null, false,
        ),
    )
    val state: StateFlow<ChatState> = _state.asStateFlow()

    // Narrow views of the state that emit only when their own field changes.
    val panelShown: StateFlow<Boolean> = _state.map { it.panelShown }
        .distinctUntilChanged()
        .stateIn(this.scope, SharingStarted.Eagerly, false)
    val entryShown: StateFlow<Boolean> = _state.map { it.entryShown }
        .distinctUntilChanged()
        .stateIn(this.scope, SharingStarted.Eagerly, false)
    val turnRunning: StateFlow<Boolean> = _state.map { it.turnRunning }
        .distinctUntilChanged()
        .stateIn(this.scope, SharingStarted.Eagerly, false)
    // With no replay, events emitted while nothing collects are lost; the extra buffer only lets
    // up to 8 be queued for slow collectors.
    val _events = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<ChatEvent> = _events.asSharedFlow()
    val _attachmentNotices = MutableSharedFlow<AttachmentNotice>(extraBufferCapacity = 16)
    val attachmentNotices: SharedFlow<AttachmentNotice> = _attachmentNotices.asSharedFlow()
    private var feature: FeatureState = KnownFeature(FeatureTier.Unknown)
    var online = true
    // The cast throws unless the environment is a PlatformEnvironment; the same precondition
    // applies to the initial state above.
    var collaborationConnected = (environment as PlatformEnvironment).connected

    val transcripts = HashMap<String, List<Message>>()
    val sessionNames = HashMap<String, String>()
    private val loadGenerations = HashMap<String, Long>()
    private val loadingSessions = HashSet<String>()
    val stillProcessing = HashMap<String, Long>()
    val stoppingPolls = HashSet<String>()
    val locallyFailedReplies = HashSet<String>()
    private val historyFailures = HashMap<String, HistoryRecovery>()
    val sessionEntries = LinkedHashMap<String, SessionEntry>()
    val deletingSessions = HashSet<String>()
    val deletedSessions = HashSet<String>()
    val renamedSessions = HashSet<String>()
    private val pendingTurns = HashMap<String, PendingTurn>()
    private val lostTurns = HashMap<String, LostTurn>()
    private val unmatchedLostIds = HashSet<String>()
    private val sessionLevels = HashMap<String, ThinkingLevel>()
    val sessionAskMode = HashMap<String, Boolean>()
    private val askModeTouched = HashSet<String>()
    private val levelTouched = HashSet<String>()

    // Last server value per session, kept until the ask-mode change is synced.
    val askModeConfirmed = HashMap<String, Boolean>()
    val askModeSyncing = HashSet<String>()
    private val createdSessions = HashSet<String>()
    private val undoAnchors = LinkedHashMap<String, List<String>>()
    private var undoable: Set<String> = emptySet()
    val reverted = HashSet<String>()
    private val turnFailures = HashMap<String, TurnFailure>()

    var draft = ChatDraft()
    val uploads = LinkedHashMap<String, Upload>()
    private val attachmentOrder = HashMap<String, Long>()
    private val previewPaths = LinkedHashSet<String>()
    val imageCache = ImageCache(this.scope, ImageCacheCallback(3, this))

    private var thinkingLevel = ThinkingLevel.Medium

    val feedbackByMessage = LinkedHashMap<String, FeedbackType>()
    private val resolvedClarifyIds = HashSet<String>()
    private val clarifyAnswers = HashMap<String, Map<String, ClarifyAnswer>>()
    private val clarifyShownTracked = HashSet<String>()

    init {
        this.scope.launch(block = ModelStartupJob(this, 4))
        this.scope.launch(block = ModelStartupJob(this, 5))
        this.scope.launch(block = ModelStartupJob(this, 6))
        this.scope.launch(block = ModelStartupJob(this, 7))
        this.scope.launch(block = ModelStartupJob(this, 8))
        this.scope.launch(block = ModelStartupJob(this, 9))
        this.scope.launch(block = ModelStartupJob(this, 0))
        this.scope.launch(block = ModelStartupJob(this, 1))
        this.scope.launch(block = ModelStartupJob(this, 2))
        this.scope.launch(block = ModelStartupJob(this, 3))
    }

    override fun retrySessionList() {
        val fileId = fileId
        if (fileId != null && canTalkToServer() && sessionListFailed) {
            // The failure flag is cleared before retrying; a file that was never listed gets the
            // full first listing instead of a refresh.
            sessionListFailed = false
            if (sessionsListed) {
                refreshSessionList(fileId, fileEpoch)
            } else {
                ensureSessionsListed()
            }
            publish()
        }
    }

    override fun send(text: String) {
        startTurn(
            TurnInput(text.trim(), draft.selection.topicIds, draft.attachments),
            draft.selection.topicTitles,
            false,
        )
    }

    override fun sendFeedback(
        messageLocalId: String,
        type: FeedbackType,
        reasons: Set<FeedbackReason>,
        details: String,
    ) {
        val previous = feedbackByMessage[messageLocalId]
        // Sending the same rating again does nothing.
        if (previous == type) return
        val selectedSessionId = selectedSessionId ?: return
        val fileId = fileId ?: return
        val transcript = transcripts[selectedSessionId] ?: emptyList()
        val message = transcript.firstOrNull {
            it.localId == messageLocalId && it.role == MessageRole.Assistant
        }
        // Feedback needs a finished assistant reply the server knows; one still streaming or
        // without a serverId is ignored.
        if (message == null || message.serverId == null || message.status == MessageStatus.Streaming) return
        val trimmedDetails = details.trim()
        // Bad feedback is dropped unless feedbackIsComplete accepts the trimmed details and
        // reasons.
        if (type == FeedbackType.Bad && !feedbackIsComplete(trimmedDetails, reasons)) return
        // Reasons in their declared order.
        val selectedReasons = FeedbackReason.entries.filter { reasons.contains(it) }
        // Recorded and shown before the upload runs; the prior value and the file epoch at this
        // moment go to the upload job with it.
        feedbackByMessage[messageLocalId] = type
        publish()
        val fileEpoch = fileEpoch
        scope.launch(
            block = FeedbackUpload(
                this, selectedSessionId, message, type, fileId, selectedReasons, trimmedDetails,
                transcript, messageLocalId, fileEpoch, previous,
            ),
        )
    }

    override fun setAskMode(enabled: Boolean) {
        if (askModeLocked) return
        val selectedSessionId = selectedSessionId
        val fileId = fileId
        // Without a session or file the choice goes into the draft, and draftAskModeSet marks it
        // as chosen by the user.
        if (selectedSessionId == null || fileId == null) {
            askMode = enabled
            draftAskModeSet = true
            publish()
            return
        }
        val current = sessionAskMode[selectedSessionId] ?: false
        if (current != enabled) {
            // Only the first unsynced toggle records the prior value, so flipping on and off
            // repeatedly keeps the value the server last held, not an intermediate one.
            if (askModeConfirmed[selectedSessionId] == null) {
                askModeConfirmed[selectedSessionId] = current
            }
            sessionAskMode[selectedSessionId] = enabled
            askModeTouched.add(selectedSessionId)
            publish()
            syncAskMode(fileId, selectedSessionId)
        }
    }

    fun setInputFocused(inputFocused: Boolean) {
        this.inputFocused = inputFocused
    }

    override fun setPanelOpen(open: Boolean) {
        if (panelOpen == open) return
        panelOpen = open
        // Closing advances the generation and drops the balance read, so the next open does not
        // reuse it.
        if (!open) {
            creditsPanelGeneration += 1L
            personalBalanceRead = null
        }
        if (open) {
            // An unknown window size counts as "phone"; only an explicit non-compact window
            // reports "tablet".
            val formFactor = if (compactWindow == false) "tablet" else "phone"
            track("chatbot_panel_opened", mapOf("form_factor" to formFactor))
            ensureSessionsListed()
        }
        publish()
    }

    override fun setThinkingLevel(level: ThinkingLevel) {
        val selectedSessionId = selectedSessionId
        // Without a selected session the level applies to the draft; otherwise it is stored per
        // session and marked as set by the user.
        if (selectedSessionId == null) {
            thinkingLevel = level
            draftLevelSet = true
        } else {
            sessionLevels[selectedSessionId] = level
            levelTouched.add(selectedSessionId)
        }
        publish()
    }

    override fun stop() {
        // Only a turn of the visible session is stopped here; anything else falls back to polling.
        val activeTurn = activeTurn?.takeIf { it.request.sessionId == selectedSessionId }
        if (activeTurn != null) {
            // A turn that already has a terminal result is stopped as a lost turn instead of being
            // sent a stop request.
            val terminal = activeTurn.terminal
            if (terminal != null) {
                stopLostTurn(activeTurn, terminal)
                return
            }
            scope.launch(block = TurnStopJob(activeTurn, 20))
            return
        }
        // Reached when no turn of the visible session is active here.
        stopPolledTurn()
    }

    override fun submitClarify(toolCallId: String, answers: Map<String, ClarifyAnswer>) {
        val card = clarifyCard()?.takeIf { it.toolCallId == toolCallId } ?: return
        val questions = card.questions
        val answered = countAnswered(questions, answers)
        // A free-text answer given instead of one of the offered choices.
        val hasOther = questions.any { question ->
            val answer = answers[question.id]
            answer != null && answer.choice == null && !answer.text.isBlank()
        }
        track(
            "chatbot_clarify_submitted",
            mapOf(
                "answered" to answered,
                "skipped" to questions.size - answered,
                "has_other" to hasOther,
            ),
        )
        // Marked resolved before the empty check, so a submission with no usable answers still
        // closes the card without starting a turn.
        resolvedClarifyIds.add(toolCallId)
        // One "label: answer" line per answered question.
        val lines = questions.mapNotNull { question ->
            val answer = answers[question.id] ?: return@mapNotNull null
            val text = whitespaceRuns.replace(answer.text.trim(), " ").takeIf { it.isNotEmpty() }
                ?: return@mapNotNull null
            // Label falls back to the prompt when the title is blank; if both are blank the line
            // is just the answer, e.g. title "" and prompt "Which size?" with answer "large" gives
            // "Which size?: large".
            var label = question.title.trim()
            if (label.isEmpty()) {
                label = question.prompt.trim()
            }
            if (label.isNotEmpty()) "$label: $text" else text
        }
        val message = lines.joinToString("\n")
        if (message.isEmpty()) {
            clarifyAnswers.remove(toolCallId)
            publish()
            return
        }
        clarifyAnswers[toolCallId] = answers
        // Clarify answers never carry the draft's attachments.
        startTurn(
            TurnInput(message, draft.selection.topicIds, emptyList()),
            draft.selection.topicTitles,
            false,
            toolCallId,
        )
    }

    override fun switchSession(sessionId: String) {
        if (sessionId == selectedSessionId) return
        forgetAutomaticSends()
        selectionGeneration += 1L
        retireCreditDialogs()
        // The pending turn of the session being left is dropped before the selection moves, while
        // selectedSessionId still names it.
        selectedSessionId?.let { pendingTurns.remove(it) }
        selectedSessionId = sessionId
        forceNewSession = false
        val source = if (recentsFromCapToast) "cap_toast" else "recents"
        track("chatbot_session_switched", mapOf("source" to source))
        // History loads only for a session with no cached transcript.
        if (transcripts[sessionId] == null) {
            loadHistory(sessionId, true, HistoryRecovery.Switch)
        }
        publish()
    }

    override fun undo(assistantMessageLocalId: String) {
        val anchors = undoAnchors[assistantMessageLocalId]
        // Undo needs recorded anchors, the reply still marked undoable, and no earlier revert of
        // it.
        if (anchors != null && undoable.contains(assistantMessageLocalId) && !reverted.contains(assistantMessageLocalId)) {
            scope.launch(block = UndoJob(this, anchors, assistantMessageLocalId, 12))
        }
    }

    override fun updateDraft(text: String) {
        // Only a real change of text cancels automatic sends; setting the same text just
        // republishes.
        if (text != draft.text) {
            forgetAutomaticSends()
        }
        draft = draft.copy(text = text)
        publish()
    }

    private fun WirePlan.wire(): String {
        // Every plan other than Paid reports "free_plan".
        if (this == WirePlan.Paid) {
            return "paid"
        }
        return "free_plan"
    }
}
