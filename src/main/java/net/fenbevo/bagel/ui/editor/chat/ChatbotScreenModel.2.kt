package net.fenbevo.bagel.ui.editor.chat

import a3.CreditsStore
import an.ApiError
import an.ErrorCodes
import an.HttpError
import an.ThinkingLevel
import c7.Disposable
import co.SessionEntry
import e3.EditorEnvironment
import em.CallFailure
import em.CallResult
import em.CallSuccess
import em.ChatRepository
import em.StreamingReply
import fm.Message
import fm.MessageRole
import fm.MessageStatus
import fm.ProgressPart
import fm.PromptDraft
import jr.mergeHistory
import jr.pairTurns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mb.withToolCall
import vn.ActiveTurn
import vn.ChatbotController
import vn.ChatbotEnvironment
import vn.CreditsLatch
import vn.CreditsRequest
import vn.CreditsService
import vn.LoadRecovery
import vn.LostTurn
import vn.PendingTurn
import vn.QueueKey
import vn.TurnFailure
import yl.Loggable

/**
 * Chatbot state for the open file: its sessions, their transcripts and per-session settings.
 */
class ChatbotScreenModel(
    val repository: ChatRepository,
    val credits: CreditsService,
    val scope: CoroutineScope,
    val environment: ChatbotEnvironment
) : Disposable, ChatbotController, Loggable {

    var creditsLatch: CreditsLatch? = null
    var creditsProbed: Boolean = false
    var fileEpoch: Long = 0L
    private var fileId: String? = null
    private var forceNewSession: Boolean = false
    private var listingSessions: Boolean = false
    var preparingSend: Boolean = false
    var readOnly: Boolean = false
    var selectedSessionId: String? = null
    var sessionListFailed: Boolean = false
    private var sessionsListed: Boolean = false
    val transcripts: HashMap<String, List<Message>> = HashMap()
    val sessionNames: HashMap<String, String> = HashMap()
    private val loadGenerations: HashMap<String, Long> = HashMap()
    private val loadingSessions: HashSet<String> = HashSet()
    val stillProcessing: HashMap<String, Long> = HashMap()
    val locallyFailedReplies: HashSet<String> = HashSet()
    private val historyFailures: HashMap<String, LoadRecovery> = HashMap()
    val sessionEntries: LinkedHashMap<String, SessionEntry> = LinkedHashMap()
    val deletedSessions: HashSet<String> = HashSet()
    val renamedSessions: HashSet<String> = HashSet()
    private val pendingTurns: HashMap<String, PendingTurn> = HashMap()
    private val lostTurns: HashMap<String, LostTurn> = HashMap()
    private val unmatchedLostIds: HashSet<String> = HashSet()
    private val sessionLevels: HashMap<String, ThinkingLevel> = HashMap()
    val sessionAskMode: HashMap<String, Boolean> = HashMap()
    private val askModeTouched: HashSet<String> = HashSet()
    private val levelTouched: HashSet<String> = HashSet()
    val askModeConfirmed: HashMap<String, Boolean> = HashMap()
    val askModeSyncing: HashSet<String> = HashSet()
    private val createdSessions: HashSet<String> = HashSet()
    private val undoAnchors: LinkedHashMap<String, List<String>> = LinkedHashMap()
    private var undoable: Set<String> = emptySet()
    val reverted: HashSet<String> = HashSet()
    private val turnFailures: HashMap<String, TurnFailure> = HashMap()
    private var thinkingLevel: ThinkingLevel = ThinkingLevel.Medium

    /** Drops every trace of a session, including the per-message state of its transcript. */
    fun forgetSession(sessionId: String) {
        // The ids are read before the transcript is removed below, since the per-message state can
        // only be found through it.
        val messageIds = transcripts[sessionId].orEmpty().map { it.id }.toSet()
        // The id is added here, not removed, so the deletion outlives the rest of the session's
        // state.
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
        undoable = undoable - messageIds
    }

    val askModeLocked: Boolean
        get() = !(environment as EditorEnvironment).askModeAlwaysAvailable && readOnly

    private val effectiveAskMode: Boolean
        get() = askModeFor(selectedSessionId)

    /** Settles a turn whose stream was lost: keeps what arrived and leaves the rest to status polling. */
    private fun handOverToStatusPoll(active: ActiveTurn, state: StreamingReply) {
        val replyId = active.replyId
        val sessionId = active.request.sessionId
        val transcript = transcripts[sessionId].orEmpty()
        // The prompt is the user message right before the reply.
        val prompt = transcript.getOrNull(transcript.indexOfFirst { it.id == replyId } - 1)
            ?.takeIf { it.role == MessageRole.User }
        // A reply the turn already holds wins; otherwise the streamed message is kept, marked as
        // stopped.
        var reply = active.reply ?: state.message.copy(status = MessageStatus.Stopped)
        for ((callId, toolCall) in active.toolCalls) {
            reply = reply.withToolCall(callId, toolCall)
        }
        replaceMessage(sessionId, reply)
        lostTurns[sessionId] = LostTurn(prompt?.id, replyId)
        track("chatbot_turn_recovered", mapOf("source" to "stream_lost"))
        pollUntilIdle(sessionId)
        publish()
        // The session list is refreshed in the background; with no open file this is skipped.
        scope.launch {
            fileId?.let { listSessions(it, fileEpoch) }
        }
    }

    /** Gives live turns that still lack server ids the matching turns from the loaded history. */
    private fun hydrate(live: List<Message>, history: List<Message>): List<Message> {
        val historyTurns = pairTurns(history)
        val liveTurns = pairTurns(live)
        val liveServerIds = live.mapNotNull { it.serverId }.toSet()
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
                // Server ids already held by other live messages, so a history turn bound
                // elsewhere is not matched a second time.
                val claimed = liveServerIds - setOfNotNull(prompt?.serverId, reply?.serverId)
                val match = historyTurns.filter { candidate ->
                    val historyPrompt = candidate.prompt
                    if (historyPrompt != null && !claimed.contains(historyPrompt.serverId)) {
                        val candidateSignature = candidate.signature()
                        // With attachments, only the attachment ids must match; without them, text
                        // and context must both match a candidate that has no attachments either.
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
        // Nothing to restore when no live message is an unmatched lost one.
        if (live.none { unmatchedLostIds.contains(it.id) }) {
            return merged
        }
        // Unmatched lost turns keep their live version.
        return merged.mapIndexed { index, message ->
            if (unmatchedLostIds.contains(message.id)) live[index] else message
        }
    }

    fun StreamingReply.interruptedMessage(): Message {
        return message.copy(
            parts = message.parts.filter { it !is ProgressPart },
            status = MessageStatus.Stopped
        )
    }

    private fun ApiError.isInsufficientCredits(): Boolean {
        // Only an HTTP error carrying that code counts; any other error is false.
        return (this as? HttpError)?.body?.code == ErrorCodes.insufficientCredits
    }

    fun CallResult.isNameTooLong(): Boolean {
        val error = (this as? CallFailure)?.error as? HttpError ?: return false
        return error.status == 400 || error.body.code.value == "name_too_long"
    }

    fun PromptDraft.key(): QueueKey {
        // Text is trimmed, so drafts differing only in surrounding whitespace share a key.
        return QueueKey(text.trim(), attachments.map { it.id }, refs)
    }

    private fun latchCredits(creditsRequest: CreditsRequest?) {
        if (!personalCreditsRequestCurrent(creditsRequest)) {
            return
        }
        // Falls back to the store's current target; with neither, nothing is latched.
        val target = creditsRequest?.target ?: (credits as CreditsStore).currentTarget() ?: return
        val targetId = target.id
        val banner = (credits as CreditsStore).bannerFor(target)
        val previous = creditsLatch
        creditsLatch = CreditsLatch(targetId, banner, creditsRequest)
        creditsProbed = false
        // Repeat latches with the same target and banner are not tracked again.
        if (previous == null || previous.banner != banner || previous.targetId != targetId) {
            track(
                "chatbot_credits_banner_shown",
                mapOf("kind" to banner.kind.wire(), "can_manage" to banner.canManage)
            )
        }
        publish()
    }

    fun levelFor(sessionId: String?): ThinkingLevel {
        if (sessionId == null) {
            return thinkingLevel
        }
        // Sessions without their own level get Medium, not the model-wide level.
        return sessionLevels[sessionId] ?: ThinkingLevel.Medium
    }

    /**
     * Lists the file's sessions and, when none is selected yet, opens the most recently updated one.
     * Returns the failed result, or null.
     */
    suspend fun listSessions(fileId: String, epoch: Long): CallResult? {
        // A second call while one is running returns null, the same as success.
        if (listingSessions) {
            return null
        }
        listingSessions = true
        publish()
        try {
            val result = repository.request { repository.fetchSessions(fileId) }
            // A result that arrives after the file changed is dropped without touching state.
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
            // An empty list selects nothing.
            val newest = sessionEntries.values.maxByOrNull { it.updatedAt } ?: return null
            val sessionId = newest.id
            // An existing selection, or a pending new session, stops the newest one from being
            // opened.
            if (selectedSessionId != null || forceNewSession) {
                return null
            }
            selectedSessionId = sessionId
            adoptDraftSettings(sessionId)
            if (!preparingSend && !askModeLocked) {
                syncAskMode(fileId, sessionId)
            }
            // A transcript that is already cached is not loaded again.
            if (transcripts[sessionId] != null) {
                return null
            }
            loadHistoryNow(fileId, epoch, newest.id, true, LoadRecovery.Reopen)
            return null
        } finally {
            // A call from an older file epoch leaves the flag as it is.
            if (epoch == fileEpoch) {
                listingSessions = false
            }
            publish()
        }
    }

    private fun loadHistory(sessionId: String, replace: Boolean, recovery: LoadRecovery? = null) {
        val fileId = fileId ?: return
        // The epoch is captured now, so the load stays tied to the file open at call time.
        val fileEpoch = fileEpoch
        scope.launch {
            loadHistoryNow(fileId, fileEpoch, sessionId, replace, recovery)
        }
    }
}
