package net.fenbevo.bagel.ui.editor.chat

import api.CreditBudget
import api.HttpStatusCode
import api.NetworkError
import api.RunPreview
import api.ServerError
import api.SessionPayload
import api.StreamLostCode
import c7.b_2
import chatstate.ActiveTurn
import chatstate.AnswerNotDelivered
import chatstate.ChatEnvironment
import chatstate.LostTurn
import chatstate.PendingAttachment
import chatstate.PendingTurn
import chatstate.RecoveryReason
import chatstate.SendKey
import chatstate.TurnCallbacks
import chatstate.TurnFailure
import chatstate.reconcileTranscript
import chatstate.spliceLostTurn
import coordination.TurnCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import model.Applied
import model.ApplyState
import model.AttachmentKind
import model.ChatItem
import model.FeatureHidden
import model.FeatureState
import model.HiddenReason
import model.ItemStatus
import model.PlaceholderPart
import model.TurnKey
import sessions.SessionEntry
import store.ChatRepository
import store.ReplyState
import store.Success

class ChatbotScreenModel(
    val environment: ChatEnvironment,
    val repository: ChatRepository,
    val coordinator: TurnCoordinator,
    val scope: CoroutineScope,
    val _events: MutableSharedFlow<Any>,
) : b_2, TurnCallbacks, yl.m_2 {
    var account: String? = null
    var activeTurn: ActiveTurn? = null
    private var creditDialogJob: Job? = null
    var creditEpoch = 0L
    var draftGeneration = 0L
    var fileEpoch = 0L
    private var fileId: String? = null
    private var panelOpen = false
    private var pendingLoginSend: SendKey? = null
    var resendAfterCredits: SendKey? = null
    var selectedSessionId: String? = null
    private var feature: FeatureState? = null
    val transcripts = HashMap<String, List<ChatItem>>()
    val sessionNames = HashMap<String, String>()
    private val loadGenerations = HashMap<String, Long>()
    private val loadingSessions = HashSet<String>()
    val stillProcessing = HashMap<String, Long>()
    private val historyFailures = HashMap<String, RecoveryReason?>()
    val sessionEntries = LinkedHashMap<String, SessionEntry>()
    val deletedSessions = HashSet<String>()
    /** Sessions renamed locally; a listing merge keeps their names. */
    val renamedSessions = HashSet<String>()
    private val pendingTurns = HashMap<String, PendingTurn>()
    private val lostTurns = HashMap<String, LostTurn>()
    private val unmatchedLostIds = HashSet<String>()
    private val createdSessions = HashSet<String>()
    private val turnFailures = HashMap<String, TurnFailure>()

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
        // Each load takes the next generation for its session, so an older load can tell it was
        // superseded. For example, the first load gets 1 and a second gets 2; when the first
        // returns, the stored 2 no longer matches its 1 and it writes nothing.
        val generation = (loadGenerations[sessionId] ?: 0L) + 1L
        loadGenerations[sessionId] = generation
        if (replace) loadingSessions.add(sessionId)
        publish()
        var recovered = false
        try {
            // Recovery is skipped when this session already holds the active turn.
            if (recovery != null && activeTurn?.key?.sessionId != sessionId) {
                val preview = (repository.runPreview(sessionId) as? Success<*>)?.value as RunPreview?
                // A newer file or a newer load of this session makes the result stale.
                if (epoch != fileEpoch || loadGenerations[sessionId] != generation) return
                if (preview != null && preview.running) {
                    val attachments = preview.attachments ?: emptyList()
                    pendingTurns[sessionId] = PendingTurn(
                        preview.prompt ?: "",
                        attachments.map { it.id },
                        attachments.map {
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
            // A lost turn is used only once the session is no longer marked as still processing;
            // otherwise it waits for a later load.
            val lostTurn = lostTurns[sessionId]?.takeIf { !stillProcessing.containsKey(sessionId) }
            if (lostTurn != null) lostTurns.remove(sessionId)
            if (result !is Success) {
                // With no history to splice into, the lost reply is marked as a dropped stream and
                // both of its ids are recorded as unmatched.
                if (lostTurn != null) {
                    turnFailures[lostTurn.replyId] = TurnFailure.StreamLost
                    unmatchedLostIds += listOf(lostTurn.promptId, lostTurn.replyId)
                }
                // Only replacing loads remember the failure, together with its recovery reason,
                // which may be null.
                if (replace) historyFailures[sessionId] = recovery
                return
            }
            historyFailures.remove(sessionId)
            val loaded = result.value
            val authoritative = loaded.items
            if (replace) seedSettings(sessionId, loaded.askMode, loaded.thinkingLevel)
            var baseline = transcripts[sessionId]
            if (baseline != null && lostTurn != null) {
                val spliced = spliceLostTurn(baseline, authoritative, lostTurn.promptId, lostTurn.replyId)
                if (spliced == null) {
                    turnFailures[lostTurn.replyId] = TurnFailure.StreamLost
                    unmatchedLostIds += listOf(lostTurn.promptId, lostTurn.replyId)
                } else {
                    baseline = spliced
                }
            }
            // Without a local transcript the server items are used as they are; a replacing load
            // also reconciles the hydrated transcript against them.
            transcripts[sessionId] = if (baseline == null) authoritative
            else if (replace) reconcileTranscript(hydrate(baseline, authoritative), authoritative)
            else hydrate(baseline, authoritative)
        } finally {
            // Only the latest load clears the loading flag and the pending turn, so a superseded
            // load cannot cancel a newer one's state.
            if (loadGenerations[sessionId] == generation) {
                loadingSessions.remove(sessionId)
                // A pending turn is kept while its run is being polled or the load is provisional.
                if (replace && !recovered && !provisional) pendingTurns.remove(sessionId)
            }
            publish()
        }
    }

    /** A failed reply whose stream dropped, as opposed to one the server rejected. */
    private fun ReplyState.lostStream(): Boolean {
        if (stopped || item.status != ItemStatus.Failed) return false
        // A reply that only ever held placeholders and never completed received nothing, so it is
        // not counted as a lost stream.
        if (completion == null && item.parts.all { it is PlaceholderPart }) return false
        return when (val failure = error) {
            is NetworkError -> true
            is ServerError -> {
                if (failure.info.code == StreamLostCode) {
                    true
                } else if (failure.info.code == HttpStatusCode) {
                    val status = failure.httpStatus
                    // An HTTP error counts only when the raw code is exactly "http_" plus the
                    // status, e.g. status 502 with "http_502".
                    status != null && failure.rawCode == "http_$status"
                } else {
                    false
                }
            }
            else -> false
        }
    }

    fun mergeListed(payloads: List<SessionPayload>) {
        val listed = payloads.filter { !deletedSessions.contains(it.id) }
        val listedIds = listed.mapTo(HashSet()) { it.id }
        // Once the server lists a locally created session, it needs no further protection.
        createdSessions -= listedIds
        // Unlisted entries survive only if created here, selected or running.
        val kept = sessionEntries.values.filter {
            val id = it.id
            !listedIds.contains(id) &&
                (createdSessions.contains(id) || id == selectedSessionId || id == activeTurn?.key?.sessionId)
        }
        // Listed sessions are refilled in payload order; surviving unlisted entries go after them.
        sessionEntries.clear()
        for (payload in listed) {
            val id = payload.id
            sessionEntries[id] = SessionEntry(id, payload.updatedAt)
            // A local rename wins over the server title, and a null title leaves the current name
            // in place.
            if (!renamedSessions.contains(id)) {
                val title = payload.title
                if (title != null) sessionNames[id] = title
            }
            seedSettings(id, payload.askMode, payload.thinkingLevel)
        }
        for (entry in kept) {
            sessionEntries[entry.id] = entry
        }
    }

    private fun ocrTeamId(): String? {
        // Personal environments have no team; otherwise the current document's team is used,
        // falling back to the default team.
        if (environment.isPersonal) return null
        return environment.documents.current()?.teamId ?: environment.teams.defaultTeamId()
    }

    fun onAccount(value: String?) {
        val previous = account
        account = value
        // Open credit dialogs are retired whenever an account was already set, but not on the
        // first sign-in.
        if (previous != null) retireCreditDialogs()
    }

    private fun onAlreadyRunning(active: ActiveTurn) {
        discardUnstartedTurn(active)
        adoptLocalCopyOfRunningTurn(active.key.sessionId)
        track("chatbot_error_shown", mapOf("error_code" to "agent_already_running", "retryable" to false))
        pollUntilIdle(active.key.sessionId)
        publish()
    }

    fun onApplyOutcome(turnKey: TurnKey, toolCallId: String, applyState: ApplyState) {
        val active = activeTurn
        // Outcomes for any turn other than the active one are ignored.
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
        _events.tryEmit(AnswerNotDelivered)
        track("chatbot_error_shown", mapOf("error_code" to "Transport".lowercase(), "retryable" to true))
        publish()
    }

    private fun onCreditShortfall(active: ActiveTurn, budget: CreditBudget) {
        discardUnstartedTurn(active)
        // A stale credits request is discarded without showing a dialog.
        if (!personalCreditsRequestCurrent(active.creditsRequest)) {
            publish()
            return
        }
        track("chatbot_error_shown", mapOf("error_code" to "insufficient_credits", "retryable" to false))
        publish()
        val epoch = creditEpoch
        val teamId = ocrTeamId()
        // Only one credit dialog runs at a time; a newer shortfall cancels the earlier one.
        creditDialogJob?.cancel()
        creditDialogJob = scope.launch {
            showCreditShortfall(teamId, budget, epoch, active)
        }
    }

    private fun onCreditsRejected(active: ActiveTurn) {
        discardUnstartedTurn(active)
        if (personalCreditsRequestCurrent(active.creditsRequest)) {
            latchCredits(active.creditsRequest)
            // The automatic resend happens at most once, never for follow-ups, and only if the
            // draft is unchanged since the turn was sent.
            if (!active.resent && active.followUp == null && active.draftGeneration == draftGeneration) {
                resendAfterCredits = active.draft.key()
            }
            track("chatbot_error_shown", mapOf("error_code" to "insufficient_credits", "retryable" to false))
        }
        publish()
    }

    fun onFeature(value: FeatureState) {
        feature = value
        if (value is FeatureHidden) {
            // Only turning the preference off drops a send waiting for login.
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
        if (newFileId == fileId) return
        // Automatic sends are forgotten only when leaving a file that was actually open.
        if (fileId != null) forgetAutomaticSends()
        abortTurn("file changed")
        // Loads still running with the old epoch see the mismatch and return without writing.
        fileEpoch += 1L
        retireCreditDialogs()
        val epoch = fileEpoch
        // The coordinator reads its epoch under this lock.
        synchronized(coordinator.lock) {
            coordinator.fileEpoch = epoch
        }
        resetFileState()
        fileId = newFileId
        panelOpen = false
        publish()
    }
}
