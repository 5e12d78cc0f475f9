package net.fenbevo.bagel.ui.editor.chat

import a3.CreditsGateway
import an.ThinkingLevel
import c7.Disposable
import co.SessionEntry
import e3.AppEnvironment
import em.ClarifyAnswer
import em.CreateDenied
import em.CreateError
import em.CreateLimited
import em.CreateSuccess
import em.Feedback
import em.Repository
import em.TurnTerminal
import fm.Attachment
import fm.FeatureKind
import fm.Message
import fm.SendBlock
import fm.Snapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import vn.ActiveTurn
import vn.ChatbotHost
import vn.CreditsLatch
import vn.CreditsRequest
import vn.CreditsReturn
import vn.CreditsService
import vn.Draft
import vn.DraftKey
import vn.Environment
import vn.HistoryRecovery
import vn.ListRefreshEvent
import vn.LoginPromptEvent
import vn.LostTurn
import vn.PaywallPrompt
import vn.PendingTurn
import vn.PendingUpload
import vn.SessionLimitEvent
import vn.TurnFailure
import vn.UploadFile
import vn.UploadRequest
import yl.Loggable

class ChatbotScreenModel(
  val environment: Environment,
  val repository: Repository,
  val credits: CreditsService,
  val now: () -> Long,
  val scope: CoroutineScope,
  val _events: MutableSharedFlow<Any>,
) : Disposable, ChatbotHost, Loggable {
  var account: String? = null
  var activeTurn: ActiveTurn? = null
  private var askMode = false
  var attachmentEpoch = 0L
  private var awaitingPaywall: PaywallPrompt? = null
  private var creditDialogJob: Job? = null
  var creditEpoch = 0L
  var creditsLatch: CreditsLatch? = null
  var creditsProbed = false
  var creditsResendCurrent: (() -> Boolean)? = null
  private var draftAskModeSet = false
  var draftGeneration = 0L
  private var draftLevelSet = false
  var featureResolvedAfterSignIn = false
  var fileEpoch = 0L
  private var fileId: String? = null
  private var forceNewSession = false
  var lastTurnSheetId: String? = null
  private var listingSessions = false
  private var nextAttachmentOrder = 0L
  private var ocrQuoteJob: Job? = null
  var pendingCreditsReturn: CreditsReturn? = null
  private var pendingLoginSend: DraftKey? = null
  var personalBalanceRead: Any? = null
  private var pollTokens = 0L
  var preparingAttachments = 0
  var preparingSend = false
  var preparingSessionId: String? = null
  var recentsRefreshing = false
  var resendAfterCredits: DraftKey? = null
  var restorableAttachments = 0
  var selectedSessionId: String? = null
  var selectionGeneration = 0L
  var sessionListFailed = false
  private var sessionsListed = false
  var signedIn = false
  private var feature: FeatureKind? = null
  var online = false
  var collaborationConnected = false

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
  val askModeConfirmed = HashMap<String, Boolean>()
  val askModeSyncing = HashSet<String>()
  private val createdSessions = HashSet<String>()
  private val undoAnchors = LinkedHashMap<String, List<String>>()
  private var undoable: Set<String> = emptySet()
  val reverted = HashSet<String>()
  private val turnFailures = HashMap<String, TurnFailure>()

  lateinit var draft: Draft
  val uploads = LinkedHashMap<String, PendingUpload>()
  private val attachmentOrder = HashMap<String, Long>()
  private var thinkingLevel = ThinkingLevel.Medium

  val feedbackByMessage = LinkedHashMap<String, Feedback>()
  private val clarifyAnswers = HashMap<String, Map<String, ClarifyAnswer>>()

  private fun resetFileState() {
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
    // Restored items take the slots just below the lowest current order: with current orders 5 and
    // 6, two restored attachments get 3 and 4. With no current orders, they sit below
    // nextAttachmentOrder.
    val start = base - restored.size
    restored.forEachIndexed { index, attachment ->
      val id = attachment.id ?: return@forEachIndexed
      attachmentOrder[id] = start + index
    }
    setDraftAttachments(restored + draft.attachments, draft.uploads)
  }

  private fun retireCreditDialogs() {
    // Raising creditEpoch marks credit dialog work started under the old epoch as stale.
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
    // Sessions whose settings were changed locally keep them; server values only seed untouched
    // sessions.
    if (sessionId !in askModeTouched) {
      sessionAskMode[sessionId] = askMode
      askModeConfirmed[sessionId] = askMode
    }
    // A null level from the server only fills a missing entry, as Medium; it never replaces a
    // stored level. Any string other than "low" or "high" also becomes Medium.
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
    forceNewSession = false
    val recent = sessionEntries.values
      .maxByOrNull { session: SessionEntry -> session.updatedAt }
    selectedSessionId = recent?.id
    if (recent == null) {
      resetDraftSettings()
      return
    }
    val sessionId = recent.id
    // History is only fetched when no transcript is cached for the session.
    if (transcripts[sessionId] == null) loadHistory(sessionId, true, HistoryRecovery.Switch)
  }

  private fun sendBlockFor(text: String, attachments: List<Attachment>): SendBlock {
    val selectedSessionId = selectedSessionId
    // The order of checks decides which single block is reported. startTurn relies on NotLoggedIn
    // coming first, and EmptyDraft comes last, so an empty draft while offline reports Offline.
    if (!signedIn) return SendBlock.NotLoggedIn
    if (!online) return SendBlock.Offline
    if (!(environment as AppEnvironment).collaborationOptional && !collaborationConnected) {
      return SendBlock.CollabNotConnected
    }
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
    if (
      pendingLoginSend != null &&
      signedIn &&
      featureResolvedAfterSignIn &&
      feature == FeatureKind.Resolved
    ) {
      // The draft changed since the login prompt, so the stored send is dropped rather than
      // sending different text.
      if (pendingLoginSend != draftKey()) {
        this.pendingLoginSend = null
      } else {
        val draft = draft
        // If still blocked, pendingLoginSend is kept and the next call tries again.
        if (sendBlockFor(draft.text, draft.attachments) == SendBlock.None) {
          this.pendingLoginSend = null
          track("chatbot_resend_after_login", emptyMap())
          send(this.draft.text)
          // Returning here keeps a credits resend from also firing on the same call.
          return
        }
      }
    }
    val resendAfterCredits = resendAfterCredits
    if (resendAfterCredits != null) {
      val creditsResendCurrent = creditsResendCurrent
      // A check that returns false cancels the resend after credits for good.
      if (creditsResendCurrent != null && !creditsResendCurrent()) {
        this.creditsResendCurrent = null
        this.resendAfterCredits = null
        return
      }
      // While a credits latch is held, the resend stays pending.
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
    fun conversationChanged(): Boolean {
      val changed = selection != selectionGeneration
      if (changed) {
        logi("chatbot send: the conversation changed before the send started; not sent")
      }
      return changed
    }
    // selection is the selectionGeneration captured when the send began; any difference means the
    // user switched conversations.
    if (conversationChanged()) return null
    selectedSessionId?.let { return it }
    // forceNewSession skips listing, so a new session is always created.
    if (!forceNewSession && !sessionsListed) {
      // Listing may select an existing conversation, which is then used instead of a new one.
      val failure = listSessions(fileId, epoch)
      // listSessions suspends, so the file and the selection are checked again after it.
      if (epoch != fileEpoch || conversationChanged()) return null
      selectedSessionId?.let { return it }
      // Listing can finish without marking sessions listed; this still fails, with a null failure.
      if (failure != null || !sessionsListed) {
        emitFailure(failure)
        return null
      }
    }
    return when (val result = repository.createSession(fileId)) {
      is CreateSuccess -> {
        // The file changed during creation; the new session is not recorded for the current file.
        if (epoch != fileEpoch) return null
        val sessionId = result.id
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
        // The new session inherits the draft's settings and is marked touched so later
        // seedSettings calls never overwrite them. The draft flags reset because those settings
        // now belong to the session.
        sessionLevels[sessionId] = thinkingLevel
        sessionAskMode[sessionId] = askMode
        askModeConfirmed[sessionId] = false
        askModeTouched += sessionId
        levelTouched += sessionId
        draftAskModeSet = false
        draftLevelSet = false
        sessionId
      }
      CreateLimited -> {
        // tryEmit does not suspend; an event that does not fit the flow's buffer is dropped.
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
    // Ids with no recorded order get Long.MAX_VALUE and sort last. sortedBy is stable, so those
    // keep their incoming order among themselves.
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
    if (block == SendBlock.NotLoggedIn && !keepDraft) {
      // An empty draft while signed out is ignored without prompting.
      if (snapshot.text.isBlank() && attachments.isEmpty()) return
      // The key lets sendPendingDrafts resend after sign-in only if the draft is still the same.
      pendingLoginSend = snapshot.key()
      track("chatbot_login_prompted", emptyMap())
      _events.tryEmit(LoginPromptEvent)
      return
    }
    val fileId = fileId
    if (block == SendBlock.None && fileId != null) {
      // These values are captured before launch so the turn body can detect a file switch, an
      // account change, a new selection or a new draft.
      val fileEpoch = fileEpoch
      val account = account
      preparingSend = true
      if (!keepDraft) {
        restorableAttachments = attachments.size
      }
      val draft = draft
      val attachmentEpoch = attachmentEpoch
      if (!keepDraft) {
        // The draft is cleared before the turn runs. The pre-clear copy is passed to the turn
        // body, and restorableAttachments counts what was removed.
        this.draft = draft.copy(text = "")
        attachments.forEach { attachment ->
          val id = attachment.id ?: return@forEach
          attachmentOrder.remove(id)
        }
        setDraftAttachments(emptyList(), this.draft.uploads)
      }
      val selectionGeneration = selectionGeneration
      val draftGeneration = draftGeneration
      // Credits are only attached when the current binding can be claimed.
      val target = (credits as CreditsGateway).currentBinding()
        ?.takeIf { (credits as CreditsGateway).claim(it) != null }
      val creditsRequest = target?.let {
        CreditsRequest(it, (credits as CreditsGateway).balanceSnapshot())
      }
      // Publishing before launch shows preparingSend right away.
      publish()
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
    if (clarifyToolCallId != null) {
      // Nothing was sent, so the clarify answer is handed back to unresolveClarify.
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
    uploads[uploadId] = upload
    // Uploads share the attachment order, so this places the new upload among existing
    // attachments.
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
    // The job is detached first, so the turn is treated as stopping while the stop runs.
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
    val session = selectedSessionId?.takeIf {
      it in stillProcessing
    } ?: return
    val fileId = fileId ?: return
    // Only one stop runs per session; a second request while one is pending is ignored.
    if (!stoppingPolls.add(session)) return
    val stopEpoch = fileEpoch
    // A fresh token replaces the session's value in stillProcessing, so it differs from every
    // token issued before. For example, pollTokens 4 gives token 5.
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
    // At most one ask-mode sync per session runs while the id stays in askModeSyncing.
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
}
