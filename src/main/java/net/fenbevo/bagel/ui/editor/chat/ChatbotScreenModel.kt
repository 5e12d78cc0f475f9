/*
 * Holds the chatbot state for one open file: the selected session, cached transcripts, per-session
 * ask mode and thinking level, the composer draft and its attachments, credit refusals and the one
 * turn in flight. User actions and server callbacks change these maps and counters, then call
 * publish. publish rebuilds a single immutable snapshot into the state flow and may fire a send
 * that was queued until sign-in or a credits purchase. Network work runs on coroutines in the
 * model's scope. Each one first captures fileEpoch, selectionGeneration, a per-session load
 * generation or a poll token, and drops its result if that value has moved, so a change of file,
 * session or account makes work in flight harmless. Turn progress enters through onTurnState,
 * which routes failures, queues apply batches with the TurnCoordinator under its lock, and
 * finishes the turn through trySettle; one-off signals go out on the events and attachmentNotices
 * shared flows.
 */
package net.fenbevo.bagel.ui.editor.chat

import a3.CreditsCenter
import a3.CreditsGateway
import a3.CreditsStore
import an.ApiError
import an.ConnectionError
import an.ErrorCodes
import an.HttpError
import an.ThinkingLevel
import api.CreditBudget
import api.HttpStatusCode
import api.NetworkError
import api.RunPreview
import api.ServerError
import api.SessionPayload
import api.StreamLostCode
import applying.ApplyCoordinator
import applying.ApplyRequest
import c7.Disposable
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import chatapi.ChatbotLocalDocument
import chatbot.ChatbotActions
import chatbot.ChatbotUiState
import chatbot.ComposerDraft
import chatbot.CreditsAvailable
import chatbot.CreditsErrorEvent
import chatbot.CreditsInsufficient
import chatbot.CreditsProbeFailed
import chatbot.CreditsUnavailable
import chatbot.OcrCreditsQuote
import chatbot.PaywallHandle
import chatbot.PersonalCreditsContext
import chatbot.Picked
import chatbot.RenameError
import chatbot.RetryDroppedAttachments
import chatbot.SessionListItem
import chatbot.SessionRow
import chatbot.UploadState
import chatcore.ChatUploader
import chatcore.FeedbackReason
import chatcore.FeedbackType
import chatcore.SessionRunner
import chatcore.countAnswered
import chatcore.feedbackIsComplete
import chatcore.whitespaceRuns
import chatkit.MessageFeedback
import chatkit.quoteWhileCurrent
import chatmodel.AttachmentNotice
import chatmodel.AttachmentRejected
import chatmodel.AttachmentSource
import chatmodel.AttachmentTooLarge
import chatmodel.AttachmentUnreadable
import chatmodel.AttachmentUnsupported
import chatmodel.ChatbotCallbacks
import chatmodel.ChatbotEvent
import chatmodel.DraftStatus
import chatmodel.FeatureTier
import chatmodel.FileRead
import chatmodel.FileReadResult
import chatmodel.FileTooLarge
import chatmodel.FileUnreadable
import chatmodel.IdleBanner
import chatmodel.IdlePoll
import chatmodel.KnownFeature
import chatmodel.OcrPaywallRequested
import chatmodel.PendingCreditsReturn
import chatmodel.PendingLoginSend
import chatmodel.PickedFile
import chatmodel.PreparedAttachment
import chatmodel.TransportFailed
import chatmodel.TurnInput
import chatmodel.WirePlan
import chatstate.AnswerNotDelivered
import chatstate.ChatEnvironment
import chatstate.ChatState
import chatstate.FeedbackUpload
import chatstate.ModelStartupJob
import chatstate.NoopChatServices
import chatstate.PendingAttachment
import chatstate.RecoveryReason
import chatstate.SendKey
import chatstate.TurnCallbacks
import chatstate.TurnResult
import chatstate.Upload
import chatstate.answeredCount
import chatstate.reconcileTranscript
import chatstate.spliceLostTurn
import co.SessionEntry
import com.benasher44.uuid.uuid4
import conversation.ApplyFailure
import conversation.ApplyOutcome
import conversation.ChatFeature
import conversation.CompactionItem
import conversation.DraftSnapshot
import conversation.FeatureEnabled
import conversation.NoCreditsNotice
import conversation.StatusItem
import coordination.ReferenceState
import coordination.TurnCoordinator
import dm.CreditsOwners
import e3.AppEnvironment
import e3.EditorEnvironment
import edits.UndoJob
import em.AttachmentUploader
import em.CallFailure
import em.CallResult
import em.CallSuccess
import em.ChatRepository
import em.ClarifyAnswer
import em.CreateDenied
import em.CreateError
import em.CreateLimited
import em.CreateSuccess
import em.Feedback
import em.FeedbackValue
import em.ImageCache
import em.Repository
import em.SendFailure
import em.SendResult
import em.StreamingReply
import em.TurnRunner
import em.TurnState
import em.TurnTerminal
import files.ReadImageData
import fm.AskUserQuestion
import fm.Attachment
import fm.FeatureAvailable
import fm.FeatureKind
import fm.FeatureState
import fm.Message
import fm.MessageRole
import fm.MessageStatus
import fm.ProgressPart
import fm.PromptDraft
import fm.SendBlock
import fm.Snapshot
import fm.ToolCallPart
import host.BooleanSupplier
import i5.CreditDialogHost
import imaging.ImageCacheCallback
import jr.mergeHistory
import jr.pairTurns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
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
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logging.log
import mb.IdSource
import mb.withToolCall
import messages.DroppedWrite
import messages.ErrorPart
import messages.LandedWrite
import messages.Role
import mn.CreditDialogs
import mn.CreditsRole
import model.Applied
import model.ApplyState
import model.AttachmentKind
import model.ChatItem
import model.FeatureHidden
import model.HiddenReason
import model.ItemStatus
import model.PlaceholderPart
import model.TurnKey
import net.fenbevo.bagel.network.chatbot.AlreadyRunning
import net.fenbevo.bagel.network.chatbot.ChatbotException
import net.fenbevo.bagel.network.chatbot.CreditsCharged
import net.fenbevo.bagel.ui.editor.EditorTask
import ocr.NoOcrQuote
import ocr.OcrQuoted
import payment.PendingPayment
import platform.PlatformEnvironment
import pm.AccountStore
import rn.ShortfallPrompt
import rn.ShortfallRequest
import storage.PreviewTask
import store.ReplyState
import store.Success
import transcript.withWriteResult
import turn.MimeTypes
import turns.TurnStopJob
import undo.UndoAnchor
import vm.CreditsTarget
import vn.ActiveTurn
import vn.AttachmentFiles
import vn.ChatAnalytics
import vn.ChatDraft
import vn.ChatbotController
import vn.ChatbotEnvironment
import vn.ChatbotHost
import vn.ClarifyCard
import vn.ConnectionFailedEvent
import vn.CreditsLatch
import vn.CreditsPurchaseEvent
import vn.CreditsRequest
import vn.CreditsReturn
import vn.CreditsService
import vn.Draft
import vn.DraftKey
import vn.DraftUpload
import vn.Environment
import vn.HistoryFailure
import vn.HistoryRecovery
import vn.ListRefreshEvent
import vn.LoadRecovery
import vn.LoginPromptEvent
import vn.LostTurn
import vn.OcrEstimator
import vn.PaywallPrompt
import vn.PendingTurn
import vn.PendingUpload
import vn.PreparedUpload
import vn.QueueKey
import vn.SendFailedEvent
import vn.SessionLimitEvent
import vn.TurnFailure
import vn.UploadFile
import vn.UploadRequest
import wn.Bridge
import wn.Coordinator
import yl.Loggable
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Chatbot state for the open file: its sessions, their transcripts and per-session settings.
 */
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
) : ScreenModel, Disposable, ChatbotActions, ChatbotHost, ChatbotController, ChatbotCallbacks, TurnCallbacks, Loggable {
    // The turn now streaming, or null. abortTurn, discardUnstartedTurn and trySettle clear it.
    // onTurnState compares by identity (!==), so late states from a replaced ActiveTurn object are
    // ignored even if they describe the same session.
    var activeTurn: ActiveTurn? = null

    // Ask mode picked while no session is selected. askModeFor reads it only for a null session
    // id, and adoptDraftSettings or sessionForSend copy it into the session that the next send
    // uses.
    private var askMode: Boolean = false

    // Last reported window size class. setPanelOpen reports "tablet" only when this is exactly
    // false, so null (never reported) and true both count as "phone".
    private var compactWindow: Boolean? = null

    // Bumped each time the panel closes. personalCreditsContext captures it, so a balance read or
    // purchase flow started before the close reports itself as no longer current.
    private var creditsPanelGeneration = 0L

    // True once the user set ask mode with no session selected. adoptDraftSettings and
    // sessionForSend consume it and reset it to false, and resetDraftSettings also clears it.
    private var draftAskModeSet: Boolean = false

    // Counterpart of draftAskModeSet for the thinking level; while it is false, a session adopted
    // by listing keeps its seeded level instead of the draft level.
    private var draftLevelSet: Boolean = false

    // Incremented on file change and sign-out. Async work captures it at launch and discards its
    // result when the value no longer matches; onFileId and onSignedIn also copy it into the
    // coordinator under its lock.
    var fileEpoch: Long = 0L

    // Null when no file is open; history loads, polls, deletes and sends all return early in that
    // case, and sendBlockFor reports HistoryLoading.
    private var fileId: String? = null

    // Set by newChat. While true, listSessions does not auto-select the newest session and
    // sessionForSend skips listing and creates a new session instead.
    private var forceNewSession: Boolean = false

    private var inputFocused = false

    // Whether the chat panel is visible. Opening it lists sessions on demand; credits contexts
    // require it to be true.
    private var panelOpen: Boolean = false

    // Token of the running personal balance read, or null. While it is non-null a second read is
    // refused and publish shows the personal credit link; the read's finally block clears it only
    // if the token is still its own.
    var personalBalanceRead: Any? = null

    // Remembered from openRecents and used as the analytics source ("cap_toast" or "recents") of
    // the next switchSession.
    private var recentsFromCapToast = false

    // The open session. Null means the composer is in draft mode: the next send lists sessions or
    // creates one, and ask mode and level come from the draft fields.
    var selectedSessionId: String? = null

    // Bumped by newChat and switchSession. Sends and OCR quotes capture it, and sessionForSend
    // abandons a send once it differs from the captured value.
    var selectionGeneration: Long = 0

    // True after the last listing attempt failed. publish uses it (with sessionsListed and
    // forceNewSession) to show a history error when no session is selected.
    var sessionListFailed: Boolean = false

    // True once a listing succeeded or a session was created here; ensureSessionsListed and
    // sessionForSend skip listing when set, and only resetFileState clears it.
    var sessionsListed = false
        private set

    // A scope passed to the constructor is used when given; otherwise the screen model's own
    // scope, which is cancelled with the screen.
    val scope: CoroutineScope = scope ?: screenModelScope

    // Initial snapshot: unknown feature tier, empty transcript and draft, Medium level, and the
    // platform's current collaboration connection. publish replaces the whole value each time, so
    // nothing else writes individual fields.
    private val _state = MutableStateFlow(
        ChatState(
            KnownFeature(FeatureTier.Unknown), false, emptyList(), null, DraftStatus.EmptyDraft, ChatDraft(),
            ThinkingLevel.Medium, false, false, null, false, (environment as PlatformEnvironment).connected,
            false, false, false, false, emptySet(), emptySet(), emptySet(), emptyMap(), null, emptyList(),
            false, null, null, IdleBanner, false, false, emptyMap(), null, false,
        ),
    )

    // Read-only view of the snapshot; every update goes through publish.
    val state: StateFlow<ChatState> = _state.asStateFlow()

    // Narrow views of the state that emit only when their own field changes.
    val panelShown: StateFlow<Boolean> = _state.map { it.panelShown }
        .distinctUntilChanged()
        .stateIn(this.scope, SharingStarted.Eagerly, false)

    // Started eagerly in the model's scope, so these views are live before any collector
    // subscribes and read false until the first publish changes the field.
    val entryShown: StateFlow<Boolean> = _state.map { it.entryShown }
        .distinctUntilChanged()
        .stateIn(this.scope, SharingStarted.Eagerly, false)

    val turnRunning: StateFlow<Boolean> = _state.map { it.turnRunning }
        .distinctUntilChanged()
        .stateIn(this.scope, SharingStarted.Eagerly, false)

    // One-off UI events. With no collectors the values are simply lost; with collectors, tryEmit
    // fails and drops the event once 8 are waiting, because the default overflow strategy suspends
    // rather than replacing.
    val _events = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 8)

    val events: SharedFlow<ChatEvent> = _events.asSharedFlow()

    // Attachment warnings. The unbounded buffer means tryEmit never fails for lack of space, so no
    // rejection is dropped while a collector exists.
    val _attachmentNotices = MutableSharedFlow<AttachmentNotice>(extraBufferCapacity = Int.MAX_VALUE)

    val attachmentNotices: SharedFlow<AttachmentNotice> = _attachmentNotices.asSharedFlow()

    // Feature availability as last reported to onFeature. canTalkToServer requires
    // FeatureAvailable, and a hidden state aborts the turn and wipes the file's state.
    private var feature: FeatureState = KnownFeature(FeatureTier.Unknown)

    // Network state; when false, sendBlockFor returns Offline ahead of every check except sign-in.
    var online = true

    // When the environment does not make collaboration optional, sends are blocked with
    // CollabNotConnected while this is false.
    var collaborationConnected = (environment as PlatformEnvironment).connected

    /** Messages per session. */
    val transcripts = HashMap<String?, List<Message>>()

    // Display names per session. Listings fill them from the server title unless the session was
    // renamed here, and a running turn may set one through state.sessionName.
    val sessionNames: HashMap<String, String> = HashMap()

    // Per-session load counter. Each loadHistoryNow takes the next value; a load whose value has
    // been overtaken drops its result and leaves the loading flag and pending turn to the newer
    // load.
    private val loadGenerations: HashMap<String, Long> = HashMap()

    // Sessions with a replacing history load in flight. publish shows them as loading, and
    // sendBlockFor returns HistoryLoading while the selected session is among them.
    private val loadingSessions: HashSet<String> = HashSet()

    /** Sessions still processing server-side, with the local time that was learned. */
    val stillProcessing = HashMap<String, Long>()

    // Sessions with a stop request in flight; stopPolledTurn uses add() returning false to refuse
    // a second stop for the same session.
    val stoppingPolls = HashSet<String>()

    /** Replies that failed locally rather than on the server. */
    val locallyFailedReplies = HashSet<String>()

    // Recovery reason of each session's last failed replacing load. retryHistoryLoad removes it
    // and passes it to the new load, so the retry recovers the same way.
    private val historyFailures: HashMap<String, HistoryFailure> =
        HashMap()

    // Known sessions with their update time. publish sorts a copy by updatedAt descending; the
    // sort is stable, so ties keep the order of this map.
    val sessionEntries: LinkedHashMap<String, SessionEntry> = LinkedHashMap()

    // Sessions whose delete is in flight. deleteSession refuses a second delete, and a send to a
    // selected session in this set is blocked as HistoryLoading.
    val deletingSessions = HashSet<String>()

    // Sessions deleted here. mergeListed filters them out so a listing that raced the delete
    // cannot bring them back; only resetFileState clears the set.
    val deletedSessions: HashSet<String> = HashSet()

    /** Sessions renamed locally; a listing merge keeps their names. */
    val renamedSessions = HashSet<String>()

    // Prompt and attachments of a run that runPreview reported as still going on the server.
    // publish shows the selected session's entry as pending, and a successful replacing load
    // removes it unless it recovered or was provisional.
    private val pendingTurns: HashMap<String, PendingTurn> = HashMap()

    /** Turns that stopped locally, keyed by session, with their prompt and reply ids. */
    private val lostTurns = HashMap<String, LostTurn>()

    // Prompt and reply ids of lost turns that could not be matched against the server history.
    // hydrate keeps their live versions instead of merged ones, and loadHistoryNow adds to it on
    // failed loads or splices.
    private val unmatchedLostIds: HashSet<String> = HashSet()

    /** Thinking level per session. */
    private val sessionLevels = HashMap<String, ThinkingLevel?>()

    /** Ask Mode per session. */
    val sessionAskMode = HashMap<String, Boolean>()

    /** Sessions the user chose an Ask Mode for. */
    private val askModeTouched = HashSet<String>()

    // Sessions whose level the user set here. seedSettings never overwrites them with server
    // values, so a later listing or load keeps the local choice.
    private val levelTouched: HashSet<String> = HashSet()

    // Last server value per session, kept until the ask-mode change is synced.
    val askModeConfirmed = HashMap<String, Boolean>()

    // Sessions with an ask mode sync in flight; syncAskMode returns at once when the session is
    // already in the set.
    val askModeSyncing: HashSet<String> = HashSet()

    // Sessions created here that no listing has returned yet. mergeListed keeps their entries
    // across listings and removes each id once the server lists it.
    private val createdSessions: HashSet<String> = HashSet()

    // Undo ids per turn, keyed by the turn id, recorded by trySettle when the turn produced any.
    // refreshUndoable sends the unreverted ones to the bridge.
    private val undoAnchors: LinkedHashMap<String, List<String>> = LinkedHashMap()

    // Turn ids the bridge last reported as undoable; undo only runs for ids in this set.
    private var undoable: Set<String> = emptySet()

    // Turns already undone; refreshUndoable leaves them out, and undo refuses them.
    val reverted: HashSet<String> = HashSet()

    /** Per-turn failure, keyed by the reply's id. */
    private val turnFailures = HashMap<String, TurnFailure>()

    // Composer contents: text, attachments, uploads, selection and reference. Most edits go
    // through forgetAutomaticSends first, so a queued resend never sends changed input.
    var draft: ComposerDraft = ComposerDraft()

    /** Uploads keyed by local id. */
    val uploads = LinkedHashMap<String, PreparedUpload>()

    /** The draft's attachments in the order they were picked. */
    private val attachmentOrder = HashMap<String, Long>()

    /** Local preview files still in use. */
    private val previewPaths = LinkedHashSet<String>()

    // Caches attachment images; attachmentImage loads through getOrLoad with a fetch bound to the
    // current file and selected session.
    val imageCache = ImageCache(this.scope, ImageCacheCallback(3, this))

    // Draft thinking level, used by levelFor when no session is selected and copied into a session
    // created by a send.
    private var thinkingLevel: ThinkingLevel = ThinkingLevel.Medium

    // Feedback type per message local id. sendFeedback sets it before the upload starts, so the UI
    // shows the choice at once; clearFeedback removes it.
    val feedbackByMessage: LinkedHashMap<String, MessageFeedback> =
        LinkedHashMap()

    /** Clarifications whose card may not be shown again. */
    private val resolvedClarifyIds = HashSet<String>()

    /** Recorded answers per clarification, re-shown if its card comes back on reopen. */
    private val clarifyAnswers = HashMap<String, Map<String, ClarifyAnswer>>()

    // Clarify card ids already counted; set.add returning false keeps publish from tracking
    // "chatbot_clarify_shown" more than once per card.
    private val clarifyShownTracked: HashSet<String> = HashSet()

    // Launches ten startup jobs in the model's scope at construction; they run concurrently and
    // are cancelled together with that scope.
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

    // Current account id. onAccount retires credit dialogs only when an earlier value existed, so
    // the first report does not bump creditEpoch.
    var account: String? = null

    // Sign-in state. A true-to-false change in onSignedIn wipes the file's state; false-to-true
    // starts a new sign-in epoch.
    var signedIn = false

    // Together with the environment's askModeAlwaysAvailable, decides askModeLocked.
    var readOnly: Boolean = false

    // Bumped by resetAttachments. prepare compares it after its slow steps and returns null when
    // it moved, so a file finished after a reset is never added to the new draft.
    var attachmentEpoch: Long = 0

    // Handle of the paywall now open. onPaywallClosed acts only when it receives this same
    // instance, and emitCreditsPurchase clears it.
    private var awaitingPaywall: PaywallPrompt? = null

    // The running shortfall dialog. onCreditShortfall cancels any earlier one before starting the
    // next, so at most one is alive.
    private var creditDialogJob: Job? = null

    // Bumped by retireCreditDialogs. OCR quotes and paywall checks capture it and treat themselves
    // as stale once it changes.
    var creditEpoch: Long = 0

    // Cached credits refusal. While currentCreditsLatch returns it, sends are blocked with
    // CreditsExhausted and the banner shows its notice.
    var creditsLatch: CreditsLatch? = null

    // Set after a probe found credits available, so later probes return true without a call;
    // latchCredits and resetFileState clear it.
    var creditsProbed: Boolean = false

    // Optional check for a queued credits resend. When it returns false, sendPendingDrafts drops
    // the resend and the check.
    var creditsResendCurrent: (() -> Boolean)? = null

    // Bumped by forgetAutomaticSends. onCreditsRejected arms a resend only when the turn's
    // captured generation still matches, i.e. the draft was not edited after the send.
    var draftGeneration = 0L

    // Cleared on each sign-in and sign-out. sendPendingDrafts resends a send blocked by sign-in
    // only once this is true.
    var featureResolvedAfterSignIn = false

    var lastSentUserMessageId: String? = null

    var lastTurnSheetId: String? = null

    // Source of attachment order values; it only grows. restoreAttachments uses values below the
    // current minimum so restored files sort ahead of newer ones.
    private var nextAttachmentOrder = 0L

    // The OCR quote coroutine now running; retireCreditDialogs cancels it, and the quote clears it
    // in its finally block only if it is still its own job.
    private var ocrQuoteJob: Job? = null

    // Payment awaiting completion after a purchase. pendingCreditsPayment uses it only for the
    // same latch instance and the same account.
    var pendingCreditsReturn: PendingCreditsReturn? = null

    // Draft key of a send blocked by sign-in. sendPendingDrafts resends when the draft still has
    // this key after sign-in, and drops it once the draft differs.
    private var pendingLoginSend: PendingLoginSend? = null

    // Counter for poll tokens. Each new poll or stop stores a fresh token in stillProcessing, so
    // an older poll loop finds isPollCurrent false and ends.
    private var pollTokens = 0L

    // Number of picked files still being prepared; any value above 0 blocks sending with
    // Uploading.
    var preparingAttachments: Int = 0

    // True while a send is being prepared before its turn exists. It blocks further sends, hides
    // the clarify card and marks the preparing session as busy.
    var preparingSend: Boolean = false

    // Session being prepared for a send; busySessionIds falls back to the selected session when
    // this is null.
    var preparingSessionId: String? = null

    // Draft key to resend once the credits latch is gone; set by onCreditsRejected and consumed by
    // sendPendingDrafts.
    var resendAfterCredits: DraftKey? = null

    // Number of sent attachments that could still be put back in the draft. It is set when a turn
    // starts and zeroed as soon as the turn shows output or ends.
    var restorableAttachments: Int = 0

    // Incremented by abortTurn, so work tied to an aborted turn can tell it is outdated.
    var turnEpoch = 0L

    // Guard against two listings at once; listSessions returns null immediately while it is set.
    private var listingSessions: Boolean = false

    // True while a recents refresh runs; refreshSessionList refuses to start a second one.
    var recentsRefreshing: Boolean = false

    // Incremented on each sign-in and sign-out; only this class may change it.
    var signInEpoch = 0L
        private set

    // True when the file is read-only and the environment does not keep ask mode available.
    // askModeFor then reports ask mode for every session, and setAskMode ignores changes.
    val askModeLocked: Boolean
        get() = !(environment as EditorEnvironment).askModeAlwaysAvailable && readOnly

    // Ask mode of the selected session, or of the draft when none is selected.
    private val effectiveAskMode: Boolean
        get() = askModeFor(selectedSessionId)

    /** Drops the running turn, cancels its jobs and marks a still streaming reply as stopped. */
    private fun abortTurn(reason: String) {
        // Nothing to do without a running turn, so repeated aborts are harmless.
        val old = activeTurn ?: return
        logi("chatbot: aborting the active turn ($reason)")
        // The aborted turn's attachments are not restored into the draft.
        restorableAttachments = 0
        activeTurn = null
        turnEpoch += 1
        // Clears the coordinator's current turn only if it is still this one, under the lock the
        // apply queueing in onTurnState also holds; a newer turn's claim is left alone.
        synchronized(coordinator.lock) {
            if (coordinator.current == old.start) coordinator.current = null
        }
        coordinator.release(old.start)
        old.pollJob?.cancel()
        old.streamJob.cancel()
        detachedScope.launch { abortTurnSync(this@ChatbotScreenModel, old) }
        // Only a reply still Streaming is marked Stopped; replies that already completed or failed
        // keep their status.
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
        // The draft level is copied only if the user set one; otherwise the session keeps whatever
        // seedSettings gave it.
        if (draftLevelSet) {
            sessionLevels[sessionId] = thinkingLevel
            levelTouched += sessionId
        }
        if (draftAskModeSet && !askModeLocked) {
            // Stores the session's value before this change as the confirmed one, unless one is
            // already stored, so the last server value survives until the sync.
            if (sessionId !in askModeConfirmed) askModeConfirmed[sessionId] = sessionAskMode[sessionId] ?: false
            sessionAskMode[sessionId] = askMode
            askModeTouched += sessionId
        }
        // Both flags are consumed, so the next session adopted does not inherit the same draft
        // choices.
        draftAskModeSet = false
        draftLevelSet = false
    }

    /**
     * A stopped (or locally failed) last reply that did tool work is marked stopped, without its
     * progress parts, and remembered as a lost turn together with the user message before it.
     */
    private fun adoptLocalCopyOfRunningTurn(sessionId: String) {
        // A lost turn already recorded for the session wins; a second is never stored.
        if (sessionId in lostTurns) return
        val messages = transcripts[sessionId] ?: return
        val last = messages.lastOrNull() ?: return
        // Only a final assistant reply with no remoteId qualifies.
        if (last.role != MessageRole.Assistant || last.remoteId != null) return
        val id = last.id
        val stopped = last.status == MessageStatus.Stopped ||
            (last.status == MessageStatus.Failed && id in locallyFailedReplies)
        // Replies that did no tool work are left unchanged. Example: transcript [user u1,
        // assistant a1 Stopped with a ToolCallPart] becomes a1 without its ProgressParts, and
        // lostTurns holds LostTurn(u1, a1).
        if (!stopped || last.parts.none { it is ToolCallPart }) return
        // When the message before the reply is not a user message, the prompt id is null.
        val precedingPrompt = messages.getOrNull(messages.lastIndex - 1)
            ?.takeIf { it.role == MessageRole.User }
        turnFailures.remove(id)
        locallyFailedReplies -= id
        replaceMessage(
            sessionId,
            last.copy(parts = last.parts.filterNot { it is ProgressPart }, status = MessageStatus.Stopped),
        )
        lostTurns[sessionId] = LostTurn(precedingPrompt?.id, id)
    }

    // Locked ask mode wins. Otherwise a null id reads the draft value and a session id reads its
    // stored value, with false when none is stored.
    fun askModeFor(sessionId: String?): Boolean = askModeLocked || (
        if (sessionId == null) askMode else sessionAskMode[sessionId] ?: false
    )

    /**
     * Shows the credits shortfall dialog for the current account and [teamId]. Returns the target
     * to buy credits for when the user confirms and may buy them, otherwise null.
     */
    suspend fun askShortfall(teamId: String?, estimated: Int, available: Int): CreditsTarget? {
        val account = ((credits as CreditsCenter).accounts as AccountStore).current().id
        // With an empty account id no dialog is shown and the result is null.
        if (account.isEmpty()) return null
        val owner = CreditsOwners.resolve(teamId, account, teamId == null)
        // The team id is set only when the resolved owner is a team; a personal owner gives a
        // target with a null team id.
        val target = CreditsTarget(owner.id, if (owner.isTeam) owner.id else null)
        val manager = (credits as CreditsCenter).role(target).canManage
        // Personal when there is no team; otherwise TeamManager or TeamMember depending on whether
        // the role may manage credits.
        val role = when {
            target.teamId == null -> CreditsRole.Personal
            manager -> CreditsRole.TeamManager
            else -> CreditsRole.TeamMember
        }
        val confirmed = ((creditDialogs as CreditDialogHost).shortfall as ShortfallPrompt)
            .show(ShortfallRequest(estimated, available, role))
        // A team member gets null even after confirming, since that role cannot buy for the team.
        return if (confirmed && role != CreditsRole.TeamMember) target else null
    }

    /** Starts a new sign-in epoch and waits for the feature to resolve for it. */
    private fun awaitFeatureForSignIn() {
        // Each sign-in gets a new epoch and resets the resolved flag, which sendPendingDrafts
        // needs before replaying a send blocked by sign-in.
        val epoch = ++signInEpoch
        featureResolvedAfterSignIn = false
        scope.launch { awaitFeatureForSignInSync(this@ChatbotScreenModel, epoch) }
    }

    private fun awaitFeatureForSignInSync(model: ChatbotScreenModel, epoch: Long) {}

    /** Every session whose turn runs, is being prepared or is still processing server-side. */
    private fun busySessionIds(): Set<String> = buildSet {
        activeTurn?.start?.sessionId?.let(::add)
        // While a send is prepared, the preparing session counts as busy, falling back to the
        // selected one; with neither set, nothing is added.
        if (preparingSend) (preparingSessionId ?: selectedSessionId)?.let { add(it) }
        addAll(stillProcessing.keys)
    }

    // Server calls need both sign-in and a feature state equal to FeatureAvailable.
    private fun canTalkToServer() = signedIn &&
        feature == FeatureAvailable

    private fun checkLostStream(active: ActiveTurn, terminal: TurnState) {
        // Records the terminal state on the turn, so a later stop() takes the stopLostTurn path
        // instead of a normal stop.
        val epoch = fileEpoch
        active.terminal = terminal
        scope.launch { checkLostStreamSync(this@ChatbotScreenModel, active, epoch, terminal) }
    }

    private fun checkLostStreamSync(model: ChatbotScreenModel, active: ActiveTurn, epoch: Long, terminal: TurnState) {}

    /** The clarification card to show, from the last assistant message. */
    private fun clarifyCard(): ClarifyCard? {
        // Built from the visible messages, so a lost turn's hidden message never supplies the
        // card.
        val messages = visibleMessages()
        val last = messages.lastOrNull { it.role == MessageRole.Assistant } ?: return null
        // No card while the reply streams, a turn runs or a send is being prepared, so the user
        // cannot answer a question that is about to be replaced.
        if (last.status == MessageStatus.Streaming ||
            activeTurn != null ||
            preparingSend
        ) {
            return null
        }
        val asked = last.parts.firstOrNull { it is AskUserQuestion } as? AskUserQuestion ?: return null
        // A question answered on the server or closed here gives no card; otherwise answers
        // recorded earlier are prefilled.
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
        // With no latch nothing is refused.
        val latch = creditsLatch ?: return null
        val active = (credits as CreditsCenter).activeTarget()
        // The latch counts only while the active credits target has the same owner and its request
        // still matches the current account and target. Example: the latch owner is a team, the
        // user switches to a personal target, so null comes back and sends are no longer blocked.
        return latch.takeIf {
            active?.ownerId == it.ownerId &&
                personalCreditsRequestCurrent(it.request)
        }
    }

    private fun deletePreview(path: String) {
        // Removed from the tracked set at once, so a reset does not try to delete it a second
        // time.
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
        // The coordinator claim is released before the transcript is edited.
        coordinator.release(start)
        restorableAttachments = 0
        activeTurn = null
        active.pollJob?.cancel()
        active.streamJob.cancel()
        val messages = transcripts[sessionId].orEmpty()
        // The prompt is the message just before the reply. If the reply is missing, indexOfFirst
        // gives -1, the index becomes -2 and getOrNull yields null, so only the reply filter
        // applies.
        val prompt = messages.getOrNull(messages.indexOfFirst { it.id == assistantId } - 1)
            ?.takeIf { it.role == MessageRole.User }
        // Removes both the reply and its prompt, so the transcript looks as before the send.
        transcripts[sessionId] = messages.filterNot { it.id == assistantId || it.id == prompt?.id }
        // The clarify card comes back, so the user can answer again.
        if (clarifyTrigger != null) unresolveClarify(clarifyTrigger)
        // Only a manual send puts its input back; automatic sends and clarify answers do not. Text
        // is restored only into an empty draft, so anything typed since is kept.
        if (!active.automatic && clarifyTrigger == null && prompt != null) {
            prompt.sent?.let { sent ->
                if (draft.text.isEmpty()) draft = draft.copy(text = sent.text)
                // Only attachments with both a URL and a non-empty remote id go back, since only
                // those can be sent again without uploading.
                restoreAttachments(sent.attachments.filter { it.url != null && it.remoteId.isNotEmpty() })
            }
        }
    }

    // Trimmed text, remote attachment ids and mention ids. Queued resends compare against this, so
    // any edit to one of them cancels them.
    private fun draftKey() = DraftKey(draft.text.trim(), draft.attachments.map(Attachment::remoteId), draft.mentions.ids)

    /** Forgets one upload, removes it from the draft and deletes its preview file. */
    fun dropUpload(localId: String) {
        // An unknown id does nothing.
        val old = uploads.remove(localId) ?: return
        attachmentOrder.remove(localId)
        // Drops only this upload from the draft's upload list; attachments stay as they are.
        setDraftAttachments(draft.attachments, draft.uploads.filterNot { it.localId == localId })
        old.attachment.previewPath?.let(::deletePreview)
    }

    fun emitCreditsPurchase(latch: CreditsLatch, target: CreditsTarget) {
        // The paywall handle is forgotten, so closing the old paywall triggers no recheck.
        awaitingPaywall = null
        val kind = wire(latch.refusal.kind)
        track("chatbot_credits_banner_clicked", mapOf("kind" to kind))
        val refusal = latch.refusal.kind
        // A personal credits context is attached only when a personal offer exists for the target.
        val context = personalCreditsContext(target).takeIf {
            (credits as CreditsCenter).personalOffer(target) != null
        }
        _events.tryEmit(CreditsPurchaseEvent(refusal, target, null, context))
    }

    fun emitFailure(result: SendResult) {
        val failure = result as? SendFailure
        // Connection errors get their own event; every other result, including one that is not a
        // SendFailure, gives SendFailedEvent.
        val connectionLost = failure?.error is ConnectionError
        _events.tryEmit(if (connectionLost) ConnectionFailedEvent else SendFailedEvent)
    }

    /** Fetches the session list the first time it is needed. */
    private fun ensureSessionsListed() {
        // Already listed, a listing in progress, or no server access: nothing happens. With no
        // file open nothing is launched either.
        if (sessionsListed || listingSessions || !canTalkToServer()) return
        fileId?.let { scope.launch { ensureSessionsListedSync(this@ChatbotScreenModel, it) } }
    }

    private fun ensureSessionsListedSync(model: ChatbotScreenModel, id: String) {}

    fun forgetAutomaticSends() {
        // Called on every draft change. Bumping draftGeneration and clearing the keys stops any
        // queued login or credits resend from sending different input.
        draftGeneration += 1
        resendAfterCredits = null
        creditsResendCurrent = null
        pendingLoginSend = null
    }

    /** Drops every trace of a session, including the per-message state of its transcript. */
    fun forgetSession(sessionId: String) {
        // Message ids are collected before the transcript is removed, since the per-message maps
        // below are keyed by them.
        val messageIds = transcripts[sessionId].orEmpty().map { it.id }.toSet()
        // Marked deleted so a listing that is already running cannot bring the session back.
        deletedSessions.add(sessionId)
        createdSessions.remove(sessionId)
        sessionEntries.remove(sessionId)
        transcripts.remove(sessionId)
        sessionNames.remove(sessionId)
        renamedSessions.remove(sessionId)
        loadGenerations.remove(sessionId)
        loadingSessions.remove(sessionId)
        stillProcessing.remove(sessionId)
        pendingTurns.remove(sessionId)
        lostTurns.remove(sessionId)
        historyFailures.remove(sessionId)
        locallyFailedReplies.removeAll(messageIds)
        sessionLevels.remove(sessionId)
        sessionAskMode.remove(sessionId)
        askModeTouched.remove(sessionId)
        levelTouched.remove(sessionId)
        askModeConfirmed.remove(sessionId)
        askModeSyncing.remove(sessionId)
        unmatchedLostIds.removeAll(messageIds)
        for (messageId in messageIds) {
            undoAnchors.remove(messageId)
            turnFailures.remove(messageId)
            reverted.remove(messageId)
        }
        // A set difference makes a new set rather than editing the old one.
        undoable = undoable - messageIds
    }

    /** Settles a turn whose stream was lost: keeps what arrived and leaves the rest to status polling. */
    private fun handOverToStatusPoll(active: ActiveTurn, state: StreamingReply) {
        val replyId = active.replyId
        val sessionId = active.request.sessionId
        val transcript = transcripts[sessionId].orEmpty()
        // The prompt is the user message right before the reply.
        val prompt = transcript.getOrNull(transcript.indexOfFirst { it.id == replyId } - 1)
            ?.takeIf { it.role == MessageRole.User }
        // Prefers the reply already stored on the turn; otherwise uses the streamed message marked
        // Stopped.
        var reply = active.reply ?: state.message.copy(status = MessageStatus.Stopped)
        // Each recorded tool call is folded back into the reply, so work already done stays
        // visible after the stream loss.
        for ((callId, toolCall) in active.toolCalls) {
            reply = reply.withToolCall(callId, toolCall)
        }
        replaceMessage(sessionId, reply)
        // The lost turn lets a later history load splice the server's version in place of this
        // local one.
        lostTurns[sessionId] = LostTurn(prompt?.id, replyId)
        track("chatbot_turn_recovered", mapOf("source" to "stream_lost"))
        pollUntilIdle(sessionId)
        publish()
        // The session list is refetched, for the file open at the time this coroutine runs.
        scope.launch {
            fileId?.let { listSessions(it, fileEpoch) }
        }
    }

    /** Gives live turns that still lack server ids the matching turns from the loaded history. */
    private fun hydrate(live: List<Message>, history: List<Message>): List<Message> {
        // Both transcripts are paired into prompt/reply turns so whole turns can be matched.
        val historyTurns = pairTurns(history)
        val liveTurns = pairTurns(live)
        val liveServerIds = live.mapNotNull { it.serverId }.toSet()
        // A turn needs syncing when it has a prompt and either the prompt or the reply lacks a
        // server id.
        val unsynced = liveTurns.filter { turn ->
            val prompt = turn.prompt
            prompt != null && (prompt.serverId == null || turn.reply?.serverId == null)
        }
        val merged = live.toMutableList()
        for (turn in unsynced) {
            val signature = turn.signature()
            val reply = turn.reply
            val prompt = turn.prompt
            // Ambiguous turns are left alone.
            if (unsynced.count { it.signature() == signature } <= 1) {
                // Server ids already used by other live messages, without this turn's own, so a
                // history turn bound elsewhere is not matched a second time.
                val claimed = liveServerIds - setOfNotNull(prompt?.serverId, reply?.serverId)
                // With attachments, a candidate must have exactly the same attachment ids;
                // without, it must have no attachments and the same text and context. singleOrNull
                // skips the merge when zero or several candidates fit. Example: two history turns
                // both saying "hi" with no attachments give no match.
                val match = historyTurns.filter { candidate ->
                    val historyPrompt = candidate.prompt
                    if (historyPrompt != null && !claimed.contains(historyPrompt.serverId)) {
                        val candidateSignature = candidate.signature()
                        if (signature.attachmentIds.isNotEmpty()) {
                            signature.attachmentIds == candidateSignature.attachmentIds
                        } else {
                            candidateSignature.attachmentIds.isEmpty() &&
                                signature.text == candidateSignature.text &&
                                signature.context == candidateSignature.context
                        }
                    } else {
                        false
                    }
                }.singleOrNull()
                if (match != null) {
                    val historyReply = match.reply
                    // Each live message is merged with its history counterpart in place, keeping
                    // its position and local id.
                    if (prompt != null) {
                        val index = merged.indexOfFirst { it.id == prompt.id }
                        if (index != -1) {
                            merged[index] = mergeHistory(merged[index], match.prompt)
                        }
                    }
                    if (reply != null && historyReply != null) {
                        val index = merged.indexOfFirst { it.id == reply.id }
                        if (index != -1) {
                            merged[index] = mergeHistory(merged[index], historyReply)
                        }
                    }
                }
            }
        }
        // When no live message belongs to an unmatched lost turn, the merged list is final.
        if (live.none { unmatchedLostIds.contains(it.id) }) {
            return merged
        }
        // Unmatched lost turns keep their live version.
        return merged.mapIndexed { index, message ->
            if (unmatchedLostIds.contains(message.id)) live[index] else message
        }
    }

    // The partial reply without progress parts, marked Stopped.
    fun StreamingReply.interruptedMessage(): Message {
        return message.copy(
            parts = message.parts.filter { it !is ProgressPart },
            status = MessageStatus.Stopped
        )
    }

    // True only for an HttpError whose body code is the insufficient-credits code; any other error
    // type gives false.
    private fun ApiError.isInsufficientCredits(): Boolean {
        return (this as? HttpError)?.body?.code == ErrorCodes.insufficientCredits
    }

    // Only a failed call with HTTP 400 and code "name_too_long" counts; successes and other errors
    // give false.
    fun CallResult.isNameTooLong(): Boolean {
        val error = (this as? CallFailure)?.error as? HttpError ?: return false
        return error.status == 400 && error.body.code.value == "name_too_long"
    }

    // Key of a queued prompt: trimmed text, attachment ids and refs.
    fun PromptDraft.key(): QueueKey {
        return QueueKey(text.trim(), attachments.map { it.id }, refs)
    }

    private fun latchCredits(creditsRequest: CreditsRequest?) {
        // A request made for another account or target latches nothing.
        if (!personalCreditsRequestCurrent(creditsRequest)) {
            return
        }
        // Uses the request's target, else the store's current target; with neither, nothing is
        // latched.
        val target = creditsRequest?.target ?: (credits as CreditsStore).currentTarget() ?: return
        val targetId = target.id
        val banner = (credits as CreditsStore).bannerFor(target)
        val previous = creditsLatch
        creditsLatch = CreditsLatch(targetId, banner, creditsRequest)
        // Clearing the probe flag makes the next send probe again instead of trusting an earlier
        // success.
        creditsProbed = false
        // The banner is tracked only when it is new or its banner or target changed, so repeated
        // refusals do not count twice.
        if (previous == null || previous.banner != banner || previous.targetId != targetId) {
            track(
                "chatbot_credits_banner_shown",
                mapOf("kind" to banner.kind.wire(), "can_manage" to banner.canManage)
            )
        }
        publish()
    }

    // Null reads the draft level; a session with no stored level gets Medium.
    fun levelFor(sessionId: String?): ThinkingLevel {
        if (sessionId == null) {
            return thinkingLevel
        }
        return sessionLevels[sessionId] ?: ThinkingLevel.Medium
    }

    /**
     * Lists the file's sessions and, when none is selected yet, opens the most recently updated one.
     * Returns the failed result, or null.
     */
    suspend fun listSessions(fileId: String, epoch: Long): CallResult? {
        // A concurrent call returns null at once, which callers read as "not failed" and then
        // check sessionsListed.
        if (listingSessions) {
            return null
        }
        listingSessions = true
        publish()
        try {
            val result = repository.request { repository.fetchSessions(fileId) }
            // A result for an earlier file is dropped; the finally block leaves the flag to the
            // newer file.
            if (epoch != fileEpoch) {
                return null
            }
            if (result !is CallSuccess) {
                sessionListFailed = true
                return result
            }
            sessionListFailed = false
            sessionsListed = true
            mergeListed(result.value)
            // With no sessions nothing is selected and null comes back.
            val newest = sessionEntries.values.maxByOrNull { it.updatedAt } ?: return null
            val sessionId = newest.id
            // An explicit selection or newChat wins over auto-selecting the newest session.
            if (selectedSessionId != null || forceNewSession) {
                return null
            }
            selectedSessionId = sessionId
            adoptDraftSettings(sessionId)
            // Ask mode is synced unless a send is being prepared or ask mode is locked.
            if (!preparingSend && !askModeLocked) {
                syncAskMode(fileId, sessionId)
            }
            // A transcript already in memory is not loaded again.
            if (transcripts[sessionId] != null) {
                return null
            }
            loadHistoryNow(fileId, epoch, newest.id, true, LoadRecovery.Reopen)
            return null
        } finally {
            // Clears the flag only for the same file: resetFileState already cleared it for a new
            // file, and a listing of that file may have set it again since.
            if (epoch == fileEpoch) {
                listingSessions = false
            }
            publish()
        }
    }

    private fun loadHistory(sessionId: String, replace: Boolean, recovery: LoadRecovery? = null) {
        // With no file open nothing loads. The file id and epoch are captured now, so the load is
        // tied to this file.
        val fileId = fileId ?: return
        val fileEpoch = fileEpoch
        scope.launch {
            loadHistoryNow(fileId, fileEpoch, sessionId, replace, recovery)
        }
    }

    /**
     * Loads a session's transcript. With a recovery reason, a run still going on
     * the server is adopted first and polled instead of loading the history.
     */
    suspend fun loadHistoryNow(
        fileId: String,
        epoch: Long,
        sessionId: String,
        replace: Boolean,
        recovery: RecoveryReason? = null,
        provisional: Boolean = false,
    ) {
        // Each load takes the next generation. Example: load 1 starts, load 2 starts, load 1
        // returns and finds generation 2 stored, so it drops its result.
        val generation = (loadGenerations[sessionId] ?: 0L) + 1L
        loadGenerations[sessionId] = generation
        if (replace) loadingSessions.add(sessionId)
        publish()
        var recovered = false
        try {
            // Recovery is tried only when the session is not the one the active turn runs in.
            if (recovery != null && activeTurn?.key?.sessionId != sessionId) {
                val preview = (repository.runPreview(sessionId) as? Success<*>)?.value as RunPreview?
                // A newer file or a newer load of this session makes the result stale.
                if (epoch != fileEpoch || loadGenerations[sessionId] != generation) return
                // A run still going on the server is shown as a pending turn from the preview and
                // polled; the history load is skipped and the finally block keeps the pending
                // turn.
                if (preview != null && preview.running) {
                    val attachments = preview.attachments ?: emptyList()
                    pendingTurns[sessionId] = PendingTurn(
                        preview.prompt ?: "",
                        attachments.map { it.id },
                        attachments.map {
                            // Kind "image" maps to Image; every other kind, including null, maps
                            // to Doc.
                            PendingAttachment(it.id, if (it.kind == "image") AttachmentKind.Image else AttachmentKind.Doc)
                        },
                    )
                    track("chatbot_turn_recovered", mapOf("source" to recovery.source))
                    recovered = true
                    pollUntilIdle(sessionId)
                    return
                }
            }
            val result = repository.history(fileId, sessionId)
            if (epoch != fileEpoch || loadGenerations[sessionId] != generation) return
            // A lost turn is consumed only when the session is not still being polled; otherwise
            // it stays for a later load.
            val lostTurn = lostTurns[sessionId]?.takeIf { !stillProcessing.containsKey(sessionId) }
            if (lostTurn != null) lostTurns.remove(sessionId)
            if (result !is Success) {
                // On a failed load the lost turn is marked StreamLost and its ids are kept live in
                // later merges.
                if (lostTurn != null) {
                    turnFailures[lostTurn.replyId] = TurnFailure.StreamLost
                    unmatchedLostIds += listOf(lostTurn.promptId, lostTurn.replyId)
                }
                // Only a replacing load records a failure, so the UI offers a retry with the same
                // recovery reason.
                if (replace) historyFailures[sessionId] = recovery
                return
            }
            historyFailures.remove(sessionId)
            val loaded = result.value
            val authoritative = loaded.items
            // Server settings are seeded only on a replacing load; seedSettings itself keeps
            // user-touched values.
            if (replace) seedSettings(sessionId, loaded.askMode, loaded.thinkingLevel)
            var baseline = transcripts[sessionId]
            // The local copy of the lost turn is spliced against the server history; when the
            // splice gives null the turn is marked StreamLost and kept unmatched.
            if (baseline != null && lostTurn != null) {
                val spliced = spliceLostTurn(baseline, authoritative, lostTurn.promptId, lostTurn.replyId)
                if (spliced == null) {
                    turnFailures[lostTurn.replyId] = TurnFailure.StreamLost
                    unmatchedLostIds += listOf(lostTurn.promptId, lostTurn.replyId)
                } else {
                    baseline = spliced
                }
            }
            // With nothing cached the server list is used as it is; a replacing load merges and
            // then reconciles with the server list; otherwise the merge alone is kept.
            transcripts[sessionId] = if (baseline == null) authoritative
            else if (replace) reconcileTranscript(hydrate(baseline, authoritative), authoritative)
            else hydrate(baseline, authoritative)
        } finally {
            // Only the newest load may clear the loading flag and the pending turn.
            if (loadGenerations[sessionId] == generation) {
                loadingSessions.remove(sessionId)
                // A pending turn is removed only after a replacing load that neither recovered a
                // run nor was provisional.
                if (replace && !recovered && !provisional) pendingTurns.remove(sessionId)
            }
            publish()
        }
    }

    /** A failed reply whose stream dropped, as opposed to one the server rejected. */
    private fun ReplyState.lostStream(): Boolean {
        // A reply that was stopped, or did not fail, is not a lost stream.
        if (stopped || item.status != ItemStatus.Failed) return false
        // Nothing arrived (no completion and only placeholders), so it counts as a plain failure.
        if (completion == null && item.parts.all { it is PlaceholderPart }) return false
        // Network errors always count. Server errors count for the stream-lost code, or for the
        // HTTP code when the raw code is "http_" plus the status; example: status 502 with raw
        // code "http_502" counts, raw code "gateway" does not.
        return when (val failure = error) {
            is NetworkError -> true
            is ServerError -> {
                if (failure.info.code == StreamLostCode) {
                    true
                } else if (failure.info.code == HttpStatusCode) {
                    val status = failure.httpStatus
                    status != null && failure.rawCode == "http_$status"
                } else {
                    false
                }
            }
            else -> false
        }
    }

    fun mergeListed(payloads: List<SessionPayload>) {
        // Sessions deleted here are dropped from the listing.
        val listed = payloads.filter { !deletedSessions.contains(it.id) }
        val listedIds = listed.mapTo(HashSet()) { it.id }
        // Sessions now listed are no longer tracked as created here.
        createdSessions -= listedIds
        // Unlisted entries survive only if created here, selected or running.
        val kept = sessionEntries.values.filter {
            val id = it.id
            !listedIds.contains(id) &&
                (createdSessions.contains(id) || id == selectedSessionId || id == activeTurn?.key?.sessionId)
        }
        // The map is rebuilt: listed sessions first in payload order, then the kept unlisted ones
        // appended.
        sessionEntries.clear()
        for (payload in listed) {
            val id = payload.id
            sessionEntries[id] = SessionEntry(id, payload.updatedAt)
            // A title from the server replaces the name only when the user did not rename the
            // session here; a null title leaves any name.
            if (!renamedSessions.contains(id)) {
                val title = payload.title
                if (title != null) sessionNames[id] = title
            }
            // Each listed session's server settings are seeded; user-touched values are kept.
            seedSettings(id, payload.askMode, payload.thinkingLevel)
        }
        for (entry in kept) {
            sessionEntries[entry.id] = entry
        }
    }

    private fun ocrTeamId(): String? {
        // Personal environments use no team; otherwise the current document's team, falling back
        // to the default team.
        if (environment.isPersonal) return null
        return environment.documents.current()?.teamId ?: environment.teams.defaultTeamId()
    }

    fun onAccount(value: String?) {
        val previous = account
        account = value
        // The first account report (previous null) does not retire dialogs.
        if (previous != null) retireCreditDialogs()
    }

    private fun onAlreadyRunning(active: ActiveTurn) {
        // The unsent turn is removed first, then the local copy of the server's running turn is
        // adopted and polled until idle.
        discardUnstartedTurn(active)
        adoptLocalCopyOfRunningTurn(active.key.sessionId)
        track("chatbot_error_shown", mapOf("error_code" to "agent_already_running", "retryable" to false))
        pollUntilIdle(active.key.sessionId)
        publish()
    }

    fun onApplyOutcome(turnKey: TurnKey, toolCallId: String, applyState: ApplyState) {
        val active = activeTurn
        // Only the active turn with the same key records the outcome; an Applied state with a
        // revision id also records that revision.
        if (active != null && active.key == turnKey) {
            active.applyStates[toolCallId] = applyState
            if (applyState is Applied) {
                val revision = applyState.revisionId
                if (revision != null) active.appliedRevisions.add(revision)
            }
            writeAssistant(active)
            trySettle(active)
            return
        }
        logw("chatbot: apply outcome for $toolCallId of a finished turn ignored")
    }

    private fun onClarifyAnswerNotDelivered(active: ActiveTurn) {
        discardUnstartedTurn(active)
        // The turn and its prompt are discarded, the card comes back, and the user is told the
        // answer did not arrive.
        _events.tryEmit(AnswerNotDelivered)
        track("chatbot_error_shown", mapOf("error_code" to "Transport".lowercase(), "retryable" to true))
        publish()
    }

    private fun onCreditShortfall(active: ActiveTurn, budget: CreditBudget) {
        discardUnstartedTurn(active)
        // The dialog is skipped when the request no longer matches the current account and target.
        if (!personalCreditsRequestCurrent(active.creditsRequest)) {
            publish()
            return
        }
        track("chatbot_error_shown", mapOf("error_code" to "insufficient_credits", "retryable" to false))
        publish()
        // The credits epoch and team are captured before the dialog starts, and any earlier dialog
        // is cancelled.
        val epoch = creditEpoch
        val teamId = ocrTeamId()
        creditDialogJob?.cancel()
        creditDialogJob = scope.launch {
            showCreditShortfall(teamId, budget, epoch, active)
        }
    }

    private fun onCreditsRejected(active: ActiveTurn) {
        discardUnstartedTurn(active)
        // Only a current request latches. The resend is armed only for a first attempt that was
        // not a follow-up and when the draft has not been edited since (same draftGeneration).
        if (personalCreditsRequestCurrent(active.creditsRequest)) {
            latchCredits(active.creditsRequest)
            if (!active.resent && active.followUp == null && active.draftGeneration == draftGeneration) {
                resendAfterCredits = active.draft.key()
            }
            track("chatbot_error_shown", mapOf("error_code" to "insufficient_credits", "retryable" to false))
        }
        publish()
    }

    fun onFeature(value: FeatureState) {
        feature = value
        // A hidden feature aborts the turn and wipes the file's state; PreferenceOff also drops a
        // send waiting for sign-in.
        if (value is FeatureHidden) {
            if (value.reason == HiddenReason.PreferenceOff)
                pendingLoginSend = null
            abortTurn("feature hidden")
            resetFileState()
        } else if (panelOpen) {
            ensureSessionsListed()
        }
        publish()
    }

    fun onFileId(newFileId: String?) {
        // The same id does nothing, so repeated reports keep all state.
        if (newFileId == fileId) return
        // Queued resends are dropped only when a previous file was open.
        if (fileId != null) forgetAutomaticSends()
        // The turn is aborted before the epoch moves, so the abort happens under the old file's
        // epoch.
        abortTurn("file changed")
        fileEpoch += 1L
        retireCreditDialogs()
        val epoch = fileEpoch
        // The coordinator gets the new epoch under its lock, so apply requests queued from now on
        // carry it.
        synchronized(coordinator.lock) {
            coordinator.fileEpoch = epoch
        }
        resetFileState()
        fileId = newFileId
        // The panel closes for the new file.
        panelOpen = false
        publish()
    }

    fun onSignedIn(value: Boolean) {
        val was = this.signedIn
        this.signedIn = value

        // Sign-out: drop the queued login send, start a new sign-in epoch, abort the turn, move to
        // a new file epoch and wipe the file's state.
        if (was && !value) {
            pendingLoginSend = null
            signInEpoch++
            featureResolvedAfterSignIn = false

            abortTurn("signed out")

            fileEpoch++
            retireCreditDialogs()

            // Applies queued under the previous user belong to an older file epoch.
            val epoch = fileEpoch
            synchronized(coordinator.lock) {
                coordinator.epoch = epoch
            }
            resetFileState()
        } else if (value) {
            // Only a false-to-true change waits for the feature; a repeated true just lists
            // sessions when the panel is open.
            if (!was) awaitFeatureForSignIn()

            if (panelOpen) ensureSessionsListed()
        }
        publish()
    }

    fun onTurnState(active: ActiveTurn, state: TurnState) {


        // States from a turn that is no longer active are ignored.
        if (activeTurn !== active) return


        // A finished lost stream is checked once per turn (unless it is an undelivered clarify
        // answer); the check takes over and the state is not written.
        if (state.finished && !active.streamChecked && state.lostStream() &&
            !active.clarifyNotDelivered(state)
        ) {
            active.streamChecked = true
            checkLostStream(active, state)
            return
        }
        active.lastState = state


        // Once output arrives, the sent attachments are no longer put back in the draft.
        if (!state.finished &&
            (state.streamingText != null || state.transcript.items.isNotEmpty())
        ) restorableAttachments = 0


        // The server already runs a turn for the session: the local turn is discarded and the
        // server's run is polled.
        if (state.finished && (state.error as? ChatbotException.Api)?.body?.code == AlreadyRunning) {
            onAlreadyRunning(active)
            return
        }
        // A credit budget in the error opens the shortfall dialog; without one the refusal is
        // latched.
        if (state.finished && state.error.isInsufficientCredits()) {
            val shortfall = (state.error as ChatbotException.Api).body.creditBudget
            if (shortfall != null) onCreditShortfall(active, shortfall)
            else onCreditsRejected(active)
            return
        }
        if (active.clarifyNotDelivered(state)) {
            onClarifyAnswerNotDelivered(active)
            return
        }


        // The first status item with the CreditsCharged code latches credits once for this turn.
        if (!active.creditsLatched && state.transcript.items.any { it is StatusItem && it.status.code == CreditsCharged }) {
            active.creditsLatched = true
            latchCredits(active.creditsRequest)
        }

        // Only notices not yet seen are emitted. Example: noticesSeen 2 and 3 errors give one
        // notice and noticesSeen 3.
        state.attachmentErrors.drop(active.noticesSeen).forEach { error ->
            _attachmentNotices.tryEmit(AttachmentRejected(error))
        }
        active.noticesSeen = state.attachmentErrors.size

        // One event per new compaction item; repeat with a count of zero or less does nothing, and
        // the count never goes down.
        val surfaced = state.transcript.items.count { it is CompactionItem }
        repeat(surfaced - active.compactionsShown) {
            track("chatbot_compaction_shown", emptyMap())
        }
        active.compactionsShown = maxOf(surfaced, active.compactionsShown)


        // seenBatches skips batches already handled by this turn; the coordinator's enqueued set,
        // checked under its lock, skips one already queued by any turn.
        for (batch in state.applyBatches) {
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
                    // Unless the send reports a closed queue, the loop moves on. A duplicate or a
                    // closed queue falls through and records TurnDead for the batch.
                    if (!coordinator.queue.trySend(request).isClosed) continue
                    coordinator.log("chatbot apply ${batch.id} enqueued after close, dropped")
                }
                active.applyOutcomes[batch.id] = ApplyOutcome(ApplyFailure.TurnDead)
            }
        }

        state.sessionName?.let { sessionNames[active.session.sessionId] = it }

        // Transport errors record a failure and emit TransportFailed; Unauthorized records its own
        // failure; other errors record nothing here.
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
        // The reply is written before settling, so the final transcript includes the latest write
        // results.
        writeAssistant(active)
        trySettle(active)
    }

    fun openOcrPaywall(target: CreditsTarget) {

        // The request carries the current credit epoch; the personal context is attached only when
        // a personal balance exists.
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

    // A pending payment counts only for this exact latch and the current account.
    private fun pendingCreditsPayment(latch: CreditsLatch): PendingPayment? =
        pendingCreditsReturn
            ?.takeIf { it.latch === latch && it.account == credits.account() }
            ?.payment

    fun personalCreditsContext(target: CreditsTarget): () -> Boolean {
        // Captures everything the credits panel depends on; the returned check goes false once any
        // of it changes.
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

    // A null request is always current; otherwise account and selected target must both match.
    fun personalCreditsRequestCurrent(request: CreditsRequest?): Boolean =
        request == null ||
                (credits.account() == request.account &&
                        credits.selectedTarget() == request.target)

    private fun pollUntilIdle(sessionId: String) {
        val fileId = this.fileId
        // No file, or a poll already running for the session, starts nothing.
        if (fileId == null || stillProcessing.containsKey(sessionId)) return
        // A fresh token marks this poll as the live one, so any older poll loop stops.
        val token = pollTokens + 1L
        pollTokens = token
        stillProcessing[sessionId] = token
        val fileEpoch = this.fileEpoch
        scope.launch(block = IdlePoll(this, sessionId, fileId, fileEpoch, token, null))
    }

    // Whether the poll started with this token in this file epoch is still the live one.
    fun isPollCurrent(epoch: Long, sessionId: String, token: Long): Boolean =
        epoch == fileEpoch && stillProcessing[sessionId] == token

    suspend fun prepare(
        pick: PickedFile, source: AttachmentSource,
        epoch: Long, notice: (AttachmentNotice) -> Unit
    ): PreparedAttachment? {
        val unreadable = AttachmentUnreadable

        // Uses the picked name; without one, reads it from the URI on the IO dispatcher. A null
        // result ends with an unreadable notice.
        val path = pick.name
            ?: pick.uri?.let { withContext(Dispatchers.IO, ReadImageData(4, it, null)) as String? }

        if (path == null) {
            notice(unreadable)
            return null
        }
        var fileName = path
        var rawBytes = pick.bytes
        var mime = MimeTypes.forName(fileName)

        // A file of unknown type with bytes in hand is converted; on success the name gets a
        // ".jpg" extension and the type is looked up again.
        if (mime == null && rawBytes != null) {
            // Unrecognised formats get a second chance as a converted JPEG.
            (withContext(Dispatchers.Default, EditorTask(rawBytes, null, 18)) as ByteArray?)?.let {
                rawBytes = it
                fileName = fileName.substringBeforeLast('.') + ".jpg"
                mime = MimeTypes.forName(fileName)
            }
        }

        // Still no type: the unsupported notice is shown and the failure tracked.
        val supported = mime ?: run {
            notice(AttachmentUnsupported)
            trackUploadFailed("unsupported")
            return null
        }
        val isImage = supported.startsWith("image/")

        // Without bytes, the file is read from the URI; too large and unreadable give notices, and
        // a missing URI counts as unreadable.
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

        // Images are normalized before the size check, so the cap applies to the stored bytes.
        val stored = if (isImage) {
            attachmentFiles.normalizeImage(bytes, ext)
        } else bytes
        // Images are capped at 10485760 bytes and other files at 52428800; a larger stored result
        // is rejected with a too-large notice.
        val cap = if (supported.startsWith("image/"))
            10485760L else 52428800L
        if (stored.size > cap) {
            notice(AttachmentTooLarge(isImage, null))
            trackUploadFailed("too_large")
            return null
        }
        // After the slow steps, a reset of the attachments since the call drops the result.
        if (epoch != attachmentEpoch) return null
        val localId = newLocalId()
        // Only images get a preview file, and its path is tracked so resets and removals delete
        // it.
        val preview = if (isImage) {
            (withContext(Dispatchers.IO, PreviewTask(localId, ext, stored, null, 4)) as String?)
                ?.also(previewPaths::add)
        } else null

        // The attachment starts with progress 0.
        val attachment = Attachment(
            localId, fileName,
            if (supported.startsWith("image/")) AttachmentKind.Image
            else AttachmentKind.Doc,
            supported,
            0.0f,
            preview
        )
        // The order value is taken last, so a file rejected earlier uses none.
        val order = nextAttachmentOrder++
        return PreparedAttachment(PendingAttachment(attachment, order, source), stored)
    }

    suspend fun probeCredits(epoch: Long, creditsRequest: CreditsRequest): Boolean {
        // Returns whether the send may go on. A stale request gives false; a success already seen
        // gives true with no call.
        if (!personalCreditsRequestCurrent(creditsRequest)) return false
        if (creditsProbed) return true
        val credits = credits
        // No current target means nothing to probe, so the send proceeds.
        val target = credits.currentTarget() ?: return true
        val result = credits.probe(target)
        // Rechecked after the call: a changed file or request gives false.
        if (epoch != fileEpoch || !personalCreditsRequestCurrent(creditsRequest)) return false
        // Available remembers the success; unavailable proceeds without remembering; insufficient
        // latches and blocks; a failed probe emits its message and blocks.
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
        // Streaming state is shown only for the selected session's own turn.
        val status = activeTurn?.takeIf { it.request.sessionId == sid && sid != null }
        val shownClarify = clarifyCard()
        // A card is tracked the first time it is shown.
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
                    // With no session selected, a failed listing counts only if no listing ever
                    // succeeded and newChat is not in effect; for a session, only while it is not
                    // being polled.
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
                    // Busy sessions get a false last flag; the list is sorted newest first.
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
                creditsInsufficient = currentCreditsLatch()?.let { pendingCreditsPayment(it) } != null,
                showPersonalCreditLink = personalBalanceRead != null,
                feedbackByMessage = feedbackByMessage.toMap(),
                clarifyCard = shownClarify,
                isTurnActive = this.activeTurn != null || stillProcessing.isNotEmpty() ||
                    sid != null && sid in pendingTurns,
            )
        // Every publish gives a queued login or credits send a chance to go out, so any change
        // that unblocks sending can trigger it.
        sendPendingDrafts()
    }

    suspend fun quoteOcrCredits(
        snapshot: DraftSnapshot,
        epoch: Long,
        selection: Long,
        creditsRequest: CreditsRequest,
    ): OcrCreditsQuote {
        // Only uploaded PDFs (non-empty remote id) are quoted; none gives NoOcrQuote with no
        // target.
        val pdfs = snapshot.attachments.filter {
            it.mimeType == "application/pdf" && it.remoteId.length > 0
        }
        if (pdfs.isEmpty()) return OcrCreditsQuote(
            quote = NoOcrQuote,
            target = null,
        )
        val team = ocrTeamId()
        val names = pdfs.associate { it.remoteId to it.name }
        var target: CreditsTarget? = null
        val creditEpoch = creditEpoch
        // The running coroutine's job is stored so retireCreditDialogs can cancel the quote.
        val child = coroutineContext.job
        ocrQuoteJob = child
        try {
            // The quote is taken through quoteWhileCurrent with a check of file, selection,
            // credits epoch and request, and a step that fills in the target.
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
            // Clears the stored job only if it is still this quote's job.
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
        // Needs a current latch, no read already running, and a context that is still current.
        val latch = currentCreditsLatch() ?: return
        if (personalBalanceRead != null) return
        val context = personalCreditsContext(target)
        val isCurrent = { hostCurrent() && context() }
        if (!isCurrent()) return
        val reader = credits.balanceReader()
        val key = payment ?: pendingCreditsPayment(latch)
        // A fresh token marks this read, so only it may clear personalBalanceRead in its finally
        // block.
        val token = Any()
        personalBalanceRead = token
        publish()
        scope.launch {
            try {
                readPersonalBalance(reader, target, latch, key, isCurrent, manualClick, automaticResend)
            } finally {
                if (personalBalanceRead == token) {
                    personalBalanceRead = null
                    publish()
                }
            }
        }
    }

    private fun refreshSessionList(id: String, generation: Long) {
        // A refresh already running is not repeated; the flag is cleared when the refresh ends,
        // even on failure.
        if (recentsRefreshing) return
        recentsRefreshing = true
        publish()
        scope.launch {
            try {
                reloadSessionList(id, generation)
            } finally {
                recentsRefreshing = false
                publish()
            }
        }
    }

    suspend fun refreshUndoable() {
        // Reverted turns are not offered for undo again.
        val targets = undoAnchors.filterKeys { it !in reverted }.map { UndoAnchor(it.key, it.value) }
        undoable = bridge.undoableIds(targets)
        publish()
    }

    private fun replaceMessage(sessionId: String, replacement: Message) {
        // Nothing happens for a session without a transcript; a new id is appended at the end.
        val current = transcripts[sessionId] ?: return
        val index = current.indexOfFirst { it.id == replacement.id }
        transcripts[sessionId] = if (index == -1) current + replacement else current.toMutableList().also {
            it[index] = replacement
        }
    }

    private fun resetAttachments(deleteAllPreviews: Boolean) {
        // The bump makes any file still being prepared drop its result.
        attachmentEpoch += 1
        preparingAttachments = 0
        restorableAttachments = 0
        // Running uploads are cancelled before the maps are cleared.
        uploads.values.forEach { it.job?.cancel(null) }
        uploads.clear()
        attachmentOrder.clear()
        draft = draft.copy(
            files = emptyList(),
            ocr = emptyList(),
            attachments = emptyList(),
        )
        // Preview files are deleted off the model's scope, so the deletion can finish after the
        // screen is disposed.
        if (deleteAllPreviews && previewPaths.isNotEmpty()) {
            val paths = previewPaths.toList()
            previewPaths.clear()
            detachedScope.launch {
                paths.forEach(environment::deletePreview)
            }
        }
        scope.launch {
            runCatching {
                ensureRestored()
            }
        }
    }

    private fun resetDraftSettings() {
        // Back to the defaults used when no session is selected.
        thinkingLevel = ThinkingLevel.Medium

        askMode = false
        draftAskModeSet = false
        draftLevelSet = false
    }

    private fun resetFileState() {
        // Wipes everything tied to the file and its sessions, then resets attachments and deletes
        // every preview.
        selectedSessionId = null
        sessionsListed = false
        listingSessions = false
        forceNewSession = false
        transcripts.clear()
        sessionNames.clear()
        loadGenerations.clear()
        loadingSessions.clear()
        stillProcessing.clear()
        sessionEntries.clear()
        recentsRefreshing = false
        deletingSessions.clear()
        deletedSessions.clear()
        renamedSessions.clear()
        pendingTurns.clear()
        lostTurns.clear()
        historyFailures.clear()
        sessionListFailed = false
        stoppingPolls.clear()
        locallyFailedReplies.clear()
        unmatchedLostIds.clear()
        sessionLevels.clear()
        sessionAskMode.clear()
        askModeTouched.clear()
        levelTouched.clear()
        askModeConfirmed.clear()
        askModeSyncing.clear()
        createdSessions.clear()
        preparingSessionId = null
        resetDraftSettings()
        undoAnchors.clear()
        undoable = emptySet()
        reverted.clear()
        turnFailures.clear()
        lastTurnSheetId = null
        creditsLatch = null
        creditsProbed = false
        personalBalanceRead = null
        pendingCreditsReturn = null
        resendAfterCredits = null
        creditsResendCurrent = null
        awaitingPaywall = null
        feedbackByMessage.clear()
        clarifyAnswers.clear()
        resetAttachments(deleteAllPreviews = true)
    }

    fun restoreAttachments(restored: List<Attachment>) {
        if (restored.isEmpty()) return
        // Give the restored attachments orders below every current one so they sort first.
        val base = attachmentOrder.values.minOrNull() ?: nextAttachmentOrder
        // Example: current orders 5 and 6, restoring two files gives start 3 and orders 3 and 4,
        // so they sort first. A file without an id is skipped but still uses its index.
        val start = base - restored.size
        restored.forEachIndexed { index, attachment ->
            val id = attachment.id ?: return@forEachIndexed
            attachmentOrder[id] = start + index
        }
        setDraftAttachments(restored + draft.attachments, draft.uploads)
    }

    private fun retireCreditDialogs() {
        // The bump makes quotes and paywalls started before it stale; running dialog and quote
        // jobs are cancelled.
        creditEpoch += 1L
        personalBalanceRead = null
        pendingCreditsReturn = null
        ocrQuoteJob?.cancel()
        ocrQuoteJob = null
        creditDialogJob?.cancel()
        creditDialogJob = null
    }

    private fun seedSettings(
        sessionId: String,
        askMode: Boolean,
        thinkingLevel: String?,
    ) {
        // A session whose ask mode the user set keeps it; otherwise server value and confirmed
        // value are both set.
        if (sessionId !in askModeTouched) {
            sessionAskMode[sessionId] = askMode
            askModeConfirmed[sessionId] = askMode
        }
        // A null server level seeds Medium only when no level exists yet; "low" and "high" map to
        // their levels, anything else to Medium.
        if (sessionId !in levelTouched && (thinkingLevel != null || sessionId !in sessionLevels)) {
            sessionLevels[sessionId] =
                when (thinkingLevel) {
                    "low" -> ThinkingLevel.Low
                    "high" -> ThinkingLevel.High
                    else -> ThinkingLevel.Medium
                }
        }
    }

    fun selectMostRecent() {
        // Selects the newest session, or with none goes back to draft settings; a transcript not
        // yet cached is loaded.
        forceNewSession = false
        val recent = sessionEntries.values
            .maxByOrNull { session: SessionEntry -> session.updatedAt }
        selectedSessionId = recent?.id
        if (recent == null) {
            resetDraftSettings()
            return
        }
        val sessionId = recent.id
        if (transcripts[sessionId] == null) loadHistory(sessionId, true, HistoryRecovery.Switch)
    }

    private fun sendBlockFor(text: String, attachments: List<Attachment>): SendBlock {
        val selectedSessionId = selectedSessionId
        // The first failing check decides the block, so sign-in outranks offline, then
        // collaboration, loading, a turn in flight, uploads, credits and an empty draft.
        if (!signedIn) return SendBlock.NotLoggedIn
        if (!online) return SendBlock.Offline
        if (!(environment as AppEnvironment).collaborationOptional && !collaborationConnected) {
            return SendBlock.CollabNotConnected
        }
        // No file, a listing in progress, or the selected session loading or being deleted all
        // count as HistoryLoading.
        if (fileId == null ||
            listingSessions ||
            (selectedSessionId != null &&
                (selectedSessionId in loadingSessions || selectedSessionId in deletingSessions))
        ) {
            return SendBlock.HistoryLoading
        }
        if (activeTurn != null || preparingSend || stillProcessing.isNotEmpty()) return SendBlock.TurnInFlight
        if (draft.uploads.isNotEmpty() || preparingAttachments > 0) return SendBlock.Uploading
        if (currentCreditsLatch() != null) return SendBlock.CreditsExhausted
        if (text.isBlank() && attachments.isEmpty()) return SendBlock.EmptyDraft
        return SendBlock.None
    }

    private fun sendPendingDrafts() {
        val pendingLoginSend = pendingLoginSend
        // A send blocked by sign-in is replayed once signed in, the feature is resolved after this
        // sign-in, and the draft still has the same key; a changed key drops it.
        if (
            pendingLoginSend != null &&
            signedIn &&
            featureResolvedAfterSignIn &&
            feature == FeatureKind.Resolved
        ) {
            if (pendingLoginSend != draftKey()) {
                this.pendingLoginSend = null
            } else {
                val draft = draft
                if (sendBlockFor(draft.text, draft.attachments) == SendBlock.None) {
                    this.pendingLoginSend = null
                    track("chatbot_resend_after_login", emptyMap())
                    send(this.draft.text)
                    return
                }
            }
        }
        val resendAfterCredits = resendAfterCredits
        if (resendAfterCredits != null) {
            // A credits resend whose check says it is no longer current is dropped.
            val creditsResendCurrent = creditsResendCurrent
            if (creditsResendCurrent != null && !creditsResendCurrent()) {
                this.creditsResendCurrent = null
                this.resendAfterCredits = null
                return
            }
            // While a latch remains the resend waits; once gone, it goes out only for an
            // unchanged, unblocked draft.
            if (creditsLatch == null) {
                if (resendAfterCredits != draftKey()) {
                    this.resendAfterCredits = null
                    return
                }
                val draft = draft
                if (sendBlockFor(draft.text, draft.attachments) == SendBlock.None) {
                    this.resendAfterCredits = null
                    this.creditsResendCurrent = null
                    track("chatbot_resend_after_purchase", emptyMap())
                    send(this.draft.text)
                    return
                }
            }
        }
    }

    suspend fun sessionForSend(
        fileId: String,
        epoch: Long,
        selection: Long,
    ): String? {
        // Logs and reports true once the selection moved after the send was started.
        fun conversationChanged(): Boolean {
            val changed = selection != selectionGeneration
            if (changed) {
                logi("chatbot send: the conversation changed before the send started; not sent")
            }
            return changed
        }
        if (conversationChanged()) return null
        // A selected session is used as it is.
        selectedSessionId?.let { return it }
        // Without newChat, sessions are listed first; a failure or still no listing emits a send
        // failure.
        if (!forceNewSession && !sessionsListed) {
            // Listing may select an existing conversation, which is then used instead of a new one.
            val failure = listSessions(fileId, epoch)
            if (epoch != fileEpoch || conversationChanged()) return null
            selectedSessionId?.let { return it }
            if (failure != null || !sessionsListed) {
                if (failure != null) emitFailure(failure) else _events.tryEmit(SendFailedEvent)
                return null
            }
        }
        return when (val result = repository.createSession(fileId)) {
            is CreateSuccess -> {
                if (epoch != fileEpoch) return null
                val sessionId = result.id
                // The user moved on: the new session is listed and kept as created here, but not
                // selected and not used.
                if (conversationChanged()) {
                    // The session exists on the server, so it is listed but not selected.
                    sessionEntries[sessionId] = SessionEntry(sessionId, now())
                    createdSessions += sessionId
                    return null
                }
                selectedSessionId = sessionId
                forceNewSession = false
                sessionsListed = true
                if (transcripts[sessionId] == null) transcripts[sessionId] = emptyList()
                sessionEntries[sessionId] = SessionEntry(sessionId, now())
                createdSessions += sessionId
                // The new session takes the draft level and ask mode as user choices; the
                // confirmed ask mode is set to false.
                sessionLevels[sessionId] = thinkingLevel
                sessionAskMode[sessionId] = askMode
                askModeConfirmed[sessionId] = false
                askModeTouched += sessionId
                levelTouched += sessionId
                draftAskModeSet = false
                draftLevelSet = false
                sessionId
            }
            // At the session limit, the user is told and the list is refreshed.
            CreateLimited -> {
                _events.tryEmit(SessionLimitEvent)
                _events.tryEmit(ListRefreshEvent)
                null
            }
            CreateDenied,
            is CreateError,
                -> {
                emitFailure(result)
                null
            }
        }
    }

    fun setDraftAttachments(
        attachments: List<Attachment>,
        uploads: List<UploadFile>,
    ) {
        // Ids without an order, and null ids, sort last; sortedBy is stable, so they keep their
        // relative order.
        fun orderOf(id: String?): Long = id?.let { attachmentOrder[it] } ?: Long.MAX_VALUE

        val orderedAttachments = attachments.sortedBy { orderOf(it.id) }
        val orderedUploads = uploads.sortedBy { orderOf(it.id) }
        // Attachments and uploads share one order, so their ids are sorted again once merged.
        val attachmentIds = (
            orderedAttachments.mapNotNull { it.id } +
                orderedUploads.map { it.id }
        ).sortedBy { orderOf(it) }
        draft = draft.copy(
            attachments = orderedAttachments,
            uploads = orderedUploads,
            attachmentIds = attachmentIds,
        )
    }

    private fun startTurn(
        snapshot: Snapshot,
        topicTitles: List<String>,
        isRetry: Boolean,
        clarifyToolCallId: String? = null,
    ) {
        // Retries and clarify answers resend an earlier turn and leave the draft alone.
        val keepDraft = isRetry || clarifyToolCallId != null
        val attachments = snapshot.attachments
        val block = sendBlockFor(snapshot.text, attachments)
        // A non-empty manual send while signed out is queued under its key and the login prompt is
        // shown.
        if (block == SendBlock.NotLoggedIn && !keepDraft) {
            if (snapshot.text.isBlank() && attachments.isEmpty()) return
            pendingLoginSend = snapshot.key()
            track("chatbot_login_prompted", emptyMap())
            _events.tryEmit(LoginPromptEvent)
            return
        }
        val fileId = fileId
        if (block == SendBlock.None && fileId != null) {
            val fileEpoch = fileEpoch
            val account = account
            preparingSend = true
            // The draft is cleared at once and the sent files' orders are dropped; the count lets
            // the attachments be restored if the turn never starts.
            if (!keepDraft) {
                restorableAttachments = attachments.size
            }
            val draft = draft
            val attachmentEpoch = attachmentEpoch
            if (!keepDraft) {
                this.draft = draft.copy(text = "")
                attachments.forEach { attachment ->
                    val id = attachment.id ?: return@forEach
                    attachmentOrder.remove(id)
                }
                setDraftAttachments(emptyList(), this.draft.uploads)
            }
            val selectionGeneration = selectionGeneration
            val draftGeneration = draftGeneration
            // Credits are bound only when a binding exists and can be claimed; the request records
            // it with a balance snapshot.
            val target = (credits as CreditsGateway).currentBinding()
                ?.takeIf { (credits as CreditsGateway).claim(it) != null }
            val creditsRequest = target?.let {
                CreditsRequest(it, (credits as CreditsGateway).balanceSnapshot())
            }
            publish()
            // The turn body gets every captured value, so it can tell when the file, selection,
            // draft or attachments moved on.
            scope.launch(
                block = turnBody(
                    fileEpoch,
                    creditsRequest,
                    keepDraft,
                    snapshot,
                    selectionGeneration,
                    fileId,
                    account,
                    topicTitles,
                    isRetry,
                    clarifyToolCallId,
                    draftGeneration,
                    draft,
                    attachmentEpoch,
                ),
            )
            return
        }
        // A clarify answer that could not be sent makes the card available again.
        if (clarifyToolCallId != null) {
            unresolveClarify(clarifyToolCallId)
        }
        publish()
    }

    fun startUpload(
        pending: UploadRequest,
        epoch: Long,
        notice: (String) -> Unit,
    ) {
        val upload = pending.upload
        val file = upload.file
        val uploadId = file.id
        // The upload is registered with its order and shown at the front of the draft's uploads
        // before its job starts.
        uploads[uploadId] = upload
        attachmentOrder[uploadId] = upload.order
        val draft = draft
        setDraftAttachments(draft.attachments, listOf(file) + draft.uploads)
        track(
            "chatbot_attachment_added",
            mapOf("type" to file.kind.wire(), "source" to upload.origin.label),
        )
        publish()
        val progress = MutableStateFlow(0f)
        upload.job =
            scope.launch(
                block = uploadBody(
                    pending,
                    upload,
                    epoch,
                    uploadId,
                    notice,
                    progress,
                ),
            )
    }

    private fun stopLostTurn(
        active: ActiveTurn,
        terminal: TurnTerminal,
    ) {
        // The turn's job is cleared before the stop body is launched for the terminal state.
        active.turnJob = null
        val fileEpoch = fileEpoch
        scope.launch(
            block = stopTurnBody(
                active,
                fileEpoch,
                terminal,
            ),
        )
    }

    private fun stopPolledTurn() {
        // Only the selected session, and only while it is being polled, can be stopped this way.
        val session = selectedSessionId?.takeIf {
            it in stillProcessing
        } ?: return
        val fileId = fileId ?: return
        // A stop already in flight for the session is not repeated.
        if (!stoppingPolls.add(session)) return
        val stopEpoch = fileEpoch
        // The fresh token supersedes the running poll.
        val token = pollTokens + 1L
        pollTokens = token
        stillProcessing[session] = token
        publish()
        scope.launch(
            block = pollStopBody(
                session,
                stopEpoch,
                token,
                fileId,
            ),
        )
    }

    fun syncAskMode(fileId: String, sessionId: String) {
        // One sync per session at a time; the epoch is captured so a sync for an old file can be
        // ignored.
        if (!askModeSyncing.add(sessionId)) return
        val syncEpoch = fileEpoch
        scope.launch(
            block = syncAskModeBody(
                syncEpoch,
                sessionId,
                fileId,
            ),
        )
    }

    /** Reads a local document; a missing metadata entry becomes JsonNull. */
    fun JsonObject.toLocalDocument(): ChatbotLocalDocument?
    {
        // Without "content" no document is made.
        val content = this["content"] ?: return null
        return ChatbotLocalDocument(content, this["metadata"] ?: JsonNull)
    }

    /** Sends an analytics event tagged with the map's storage type. */
    fun track(event: String, properties: Map<String, Any?>)
    {
        val storageType = if (this.environment.isLocal) "local" else "cloud"
        this.analytics.track(event, properties + ("map_storage_type" to storageType))
    }

    private fun trackSettled(active: ActiveTurn, result: TurnResult)
    {
        val message = result.message
        // An error part decides the event first, then a recorded turn failure, then a stopped
        // status; otherwise the turn counts as completed, with tool call and write counts.
        val errorPart = message.parts.filterIsInstance<ErrorPart>().firstOrNull()
        if (errorPart != null)
        {
            val error = errorPart.error
            this.track("chatbot_error_shown", mapOf("error_code" to error.code.id, "retryable" to error.retryable))
            return
        }
        if (this.turnFailures[active.turnId] != null)
        {
            // The failure name, lowercased, is the error code.
            val errorCode = this.turnFailures.getValue(active.turnId).name.lowercase(Locale.ROOT)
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
            // Settling waits until every pending write has a result; onApplyOutcome calls this
            // again as outcomes arrive.
            if (!active.pendingWrites.all { active.writeResults.containsKey(it) })
            {
                return
            }
            // The coordinator claim is released and the turn's timeout and job are cancelled.
            this.coordinator.release(active.handle)
            this.restorableAttachments = 0
            this.activeTurn = null
            active.timeoutJob?.cancel()
            active.job.cancel()
            if (active.undoIds.isNotEmpty())
            {
                // Undo ids are stored under the turn id.
                this.undoAnchors[active.turnId] = active.undoIds.toList()
            }
            // A turn handed to status polling skips analytics and the after-turn sync.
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
                val fileEpoch = this.fileEpoch
                // The after-turn sync runs for the file open when the turn settled.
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
        // The lost turn's message is hidden by its local id.
        val hiddenId = this.lostTurns[selectedSessionId]?.messageLocalId
        return (this.transcripts[selectedSessionId] ?: emptyList()).filter { it.localId != hiddenId }
    }

    private fun AttachmentKind.wire(): String
    {
        // Image maps to "image", every other kind to "doc".
        if (this == AttachmentKind.Image)
        {
            return "image"
        }
        return "doc"
    }

    private fun writeAssistant(active: ActiveTurn)
    {
        val result = active.result ?: return
        var message = result.message
        // Each write result is folded into the reply before it replaces the stored message.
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
        // An empty pick changes nothing and keeps queued resends.
        if (picked.isEmpty())
        {
            return
        }
        else
        {
            // Queued resends are dropped, and the attachment epoch is captured so a reset during
            // preparation drops the files.
            this.forgetAutomaticSends()
            val attachmentEpoch = this.attachmentEpoch
            this.scope.launch {
                addPicked(picked, attachmentEpoch, source)
            }
            return
        }
    }

    override suspend fun attachmentImage(attachmentId: String): Any?
    {
        // Null without an open file or selected session; otherwise the cache loads through a fetch
        // tied to both.
        val fileId = this.fileId
        if (fileId != null)
        {
            val selectedSessionId = this.selectedSessionId
            if (selectedSessionId != null)
            {
                return this.imageCache.getOrLoad(attachmentId) {
                    fetchAttachmentImage(fileId, selectedSessionId, attachmentId)
                }
            }
        }
        return null
    }

    override fun clearFeedback(messageLocalId: String)
    {
        // Publishes only when an entry was actually removed.
        if (this.feedbackByMessage.remove(messageLocalId) != null)
        {
            this.publish()
        }
    }

    /** Clears the draft's reference. */
    override fun clearReference()
    {
        // Queued resends are dropped, since the draft changed.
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
        // Acts only when the card now shown belongs to this tool call.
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
            // The card will not be shown again, and answers recorded for it are dropped.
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
        // Needs a current latch whose quota allows purchase, and a current target.
        if (latch != null && latch.quota.purchasable)
        {
            val target = this.credits.currentTarget()
            if (target != null)
            {
                // Nothing cached and no pending payment goes straight to purchase; otherwise the
                // personal balance is read first.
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
            // True only while the latch allows purchase and the target is still the current one.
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
            // A session with a running or polled turn cannot be deleted.
            if (sessionId in this.busySessionIds())
            {
                return
            }
            else
            {
                // A delete already in flight is not started again.
                if (this.deletingSessions.add(sessionId))
                {
                    val fileEpoch = this.fileEpoch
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
        // Drops queued resends, moves the selection generation and retires credit dialogs before
        // leaving the session.
        this.forgetAutomaticSends()
        this.selectionGeneration += 1L
        this.retireCreditDialogs()
        val selectedState = this.selectedSessionId
        if (selectedState != null)
        {
            this.pendingTurns.remove(selectedState)
        }
        this.selectedSessionId = null
        // The next send creates a new session instead of listing and reusing one.
        this.forceNewSession = true
        this.resetDraftSettings()
        this.track("chatbot_new_chat_clicked", emptyMap())
        this.publish()
    }

    fun ocrPaywallStillWanted(ocrEpoch: Long): Boolean
    {
        // Wanted only while signed in and no credits retirement happened since the paywall was
        // requested.
        return this.signedIn && ocrEpoch == this.creditEpoch
    }

    override fun onDispose()
    {
        // The turn is aborted and every attachment preview deleted.
        this.abortTurn("editor closed")
        this.resetAttachments(true)
    }

    fun onPaywallClosed(paywall: PaywallHandle, purchaseStage: Boolean)
    {
        // Only the paywall this model opened counts; closing it at the purchase stage rechecks
        // credits for the current latch.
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
        // Remembered for the analytics source of the next switch.
        this.recentsFromCapToast = fromCapToast
        this.track("chatbot_recents_opened", mapOf("session_count" to this.sessionEntries.size))
        val fileId = this.fileId
        if (fileId != null)
        {
            if (this.canTalkToServer())
            {
                val fileEpoch = this.fileEpoch
                // A listed file refreshes; otherwise a listing starts unless one already runs.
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

    fun personalCreditsPurchaseClosed(
        target: CreditsTarget,
        payment: PendingPayment?,
        automaticResend: Boolean,
        hostCurrent: BooleanSupplier,
    )
    {
        // Reads the personal balance after the purchase closes, with the host's own check added to
        // the currency test.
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
        // Queued resends are dropped because the draft changes.
        this.forgetAutomaticSends()
        val upload = this.uploads[localId]
        if (upload != null)
        {
            // A running upload is cancelled and dropped, with no preview deletion here beyond what
            // dropUpload does.
            upload.job?.cancel()
            this.dropUpload(localId)
            this.track("chatbot_attachment_removed", mapOf("type" to upload.file.kind.wire(), "while_uploading" to true))
            this.publish()
            return
        }
        // An id matching neither an upload nor an attachment does nothing.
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
        // Length is checked before emptiness: 51 characters give NameTooLong, blank input gives
        // Failed.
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
        // Runs in the model's scope, so the rename goes on even if the caller stops waiting.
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
        // Only the last user message of the visible transcript may be retried.
        val lastUser = this.visibleMessages().lastOrNull { it.role == Role.User }
        if (lastUser != null && lastUser.localId == userMessageLocalId)
        {
            val request = lastUser.request
            if (request != null)
            {
                val uploaded = request.attachments.filter { it.uploadId.length > 0 }
                // Warns when some attachments never got an upload id, or when the request has none
                // although the message shows some.
                if (uploaded.size != request.attachments.size || request.attachments.isEmpty() && lastUser.attachments.isNotEmpty())
                {
                    this._events.tryEmit(RetryDroppedAttachments)
                }
                // Sent as a retry, so the draft is left as it is.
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
            // With no session, a retry only applies after a failed listing that never succeeded.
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
            // The stored recovery reason is removed and passed to the new load.
            this.loadHistory(selectedSessionId, true, this.historyFailures.remove(selectedSessionId))
        }
        this.publish()
    }

    override fun retrySessionList() {
        val fileId = fileId
        // Needs a file, server access and a failed listing; an already listed file refreshes,
        // otherwise it lists.
        if (fileId != null && canTalkToServer() && sessionListFailed) {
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
        // Sends the trimmed text with the draft's topics and attachments.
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
        // The same type again does nothing.
        if (previous == type) return
        val selectedSessionId = selectedSessionId ?: return
        val fileId = fileId ?: return
        val transcript = transcripts[selectedSessionId] ?: emptyList()
        val message = transcript.firstOrNull {
            it.localId == messageLocalId && it.role == MessageRole.Assistant
        }
        // Only an assistant message with a server id that is no longer streaming can get feedback.
        if (message == null || message.serverId == null || message.status == MessageStatus.Streaming) return
        val trimmedDetails = details.trim()
        // Bad feedback needs complete details and reasons before it is accepted.
        if (type == FeedbackType.Bad && !feedbackIsComplete(trimmedDetails, reasons)) return
        // Reasons in their declared order.
        val selectedReasons = FeedbackReason.entries.filter { reasons.contains(it) }
        // Shown at once; the upload gets the previous type along with the rest.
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
        // Locked ask mode ignores changes.
        if (askModeLocked) return
        val selectedSessionId = selectedSessionId
        val fileId = fileId
        // Without a session or file, the choice goes into the draft.
        if (selectedSessionId == null || fileId == null) {
            askMode = enabled
            draftAskModeSet = true
            publish()
            return
        }
        val current = sessionAskMode[selectedSessionId] ?: false
        // Only a real change records the confirmed value, marks the session touched and syncs.
        if (current != enabled) {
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
        // Closing moves the panel generation, so credits work from the open panel becomes stale,
        // and drops the balance read.
        if (!open) {
            creditsPanelGeneration += 1L
            personalBalanceRead = null
        }
        if (open) {
            val formFactor = if (compactWindow == false) "tablet" else "phone"
            track("chatbot_panel_opened", mapOf("form_factor" to formFactor))
            ensureSessionsListed()
        }
        publish()
    }

    // With no session the level goes into the draft; otherwise it is stored for the session and
    // marked touched.
    override fun setThinkingLevel(level: ThinkingLevel) {
        val selectedSessionId = selectedSessionId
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
            // A turn with a known terminal state is stopped as a lost turn; otherwise a stop job
            // is launched.
            val terminal = activeTurn.terminal
            if (terminal != null) {
                stopLostTurn(activeTurn, terminal)
                return
            }
            scope.launch(block = TurnStopJob(activeTurn, 20))
            return
        }
        stopPolledTurn()
    }

    override fun submitClarify(toolCallId: String, answers: Map<String, ClarifyAnswer>) {
        // Only the card now shown, with this tool call id, can be submitted.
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
        // Marked resolved before sending, so the card disappears while the answer is on its way.
        resolvedClarifyIds.add(toolCallId)
        // One "label: answer" line per answered question.
        val lines = questions.mapNotNull { question ->
            val answer = answers[question.id] ?: return@mapNotNull null
            // Runs of whitespace found by whitespaceRuns become single spaces; an empty answer is
            // skipped.
            val text = whitespaceRuns.replace(answer.text.trim(), " ").takeIf { it.isNotEmpty() }
                ?: return@mapNotNull null
            // The label falls back from title to prompt. Example: title "" and prompt "Which
            // size?" with answer "large" give "Which size?: large".
            var label = question.title.trim()
            if (label.isEmpty()) {
                label = question.prompt.trim()
            }
            if (label.isNotEmpty()) "$label: $text" else text
        }
        val message = lines.joinToString("\n")
        // With no answered question nothing is sent, and recorded answers are dropped.
        if (message.isEmpty()) {
            clarifyAnswers.remove(toolCallId)
            publish()
            return
        }
        // Answers are kept so the card can show them again if it comes back.
        clarifyAnswers[toolCallId] = answers
        startTurn(
            TurnInput(message, draft.selection.topicIds, emptyList()),
            draft.selection.topicTitles,
            false,
            toolCallId,
        )
    }

    override fun switchSession(sessionId: String) {
        // Selecting the open session does nothing.
        if (sessionId == selectedSessionId) return
        forgetAutomaticSends()
        selectionGeneration += 1L
        retireCreditDialogs()
        // The pending turn of the session being left is dropped; a transcript not yet cached is
        // loaded.
        selectedSessionId?.let { pendingTurns.remove(it) }
        selectedSessionId = sessionId
        forceNewSession = false
        val source = if (recentsFromCapToast) "cap_toast" else "recents"
        track("chatbot_session_switched", mapOf("source" to source))
        if (transcripts[sessionId] == null) {
            loadHistory(sessionId, true, HistoryRecovery.Switch)
        }
        publish()
    }

    override fun undo(assistantMessageLocalId: String) {
        val anchors = undoAnchors[assistantMessageLocalId]
        // Needs undo ids, the bridge reporting the turn as undoable, and no undo already done.
        if (anchors != null && undoable.contains(assistantMessageLocalId) && !reverted.contains(assistantMessageLocalId)) {
            scope.launch(block = UndoJob(this, anchors, assistantMessageLocalId, 12))
        }
    }

    override fun updateDraft(text: String) {
        // Only a real text change drops queued resends.
        if (text != draft.text) {
            forgetAutomaticSends()
        }
        draft = draft.copy(text = text)
        publish()
    }

    private fun WirePlan.wire(): String {
        // Paid maps to "paid", anything else to "free_plan".
        if (this == WirePlan.Paid) {
            return "paid"
        }
        return "free_plan"
    }
}
