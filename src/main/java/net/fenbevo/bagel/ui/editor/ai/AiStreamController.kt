package net.fenbevo.bagel.ui.editor.ai

import aimodel.AiError
import aimodel.AiPayload
import aimodel.AiTaskType
import aimodel.SearchResult
import aimodel.aiJson
import aistream.AiChunkBuffer
import aistream.AiRequest
import aistream.AiSession
import aistream.AiStreamCoordinator
import aistream.DirtyNode
import aistream.FileRequest
import aistream.PlanEdge
import aistream.PlanNode
import aistream.ProjectPlanParser
import aistream.PromptRequest
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import bridge.EditorSession
import cloud.CloudFile
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import lifecycle.Disposable
import app.common.Loggable
import okio.Buffer
import okio.ByteString.Companion.decodeBase64
import repository.AiRepository
import resource.xapImageSource
import scope.disposableScope
import xap.XapManager

/**
 * Drives one AI stream for a document: buffers streamed node titles, pushes them to the
 * editor through the Snowdance bridge, and applies skeleton, central image, attachment,
 * hyperlink and project-plan updates.
 */
internal class AiStreamController(
    val document: CloudFile,
    val aiRepository: AiRepository,
    private val coordinator: AiStreamCoordinator,
    val snowdance: EditorSession,
    private val xapManager: XapManager,
) : Disposable, Loggable {
    /**
     * handlePayload writes to this buffer and the flush, hyperlink and project-plan methods read
     * it, so they all see the same titles and dirty paths.
     */
    private val buffer = AiChunkBuffer()
    private var activeSession: AiSession? = null
    private var job: Job? = null
    /**
     * Makes start one-shot: once a session is claimed, later calls can only abandon and cancel a
     * running stream.
     */
    private var started = false
    var isGenerating by mutableStateOf(false)
    var error by mutableStateOf<AiError?>(null)
        private set
    // Set when the stream failed before any content arrived.
    var fatal by mutableStateOf(false)
        private set
    // Session that was active when [error] was reported.
    var errorSession: AiSession? = null
        private set
    /**
     * Set in start from the task type and read by flushDirty, which then shows only the text
     * before the first " - ".
     */
    var projectPlan = false
    /**
     * Set just before cancel when start is called a second time during generation.
     */
    var abandoned = false

    // The skeleton is applied at most once per controller.
    private var skeletonApplied = false

    /**
     * This is the first asset's file id of a FileRequest, and is null for any other task or when
     * there are no assets.
     */
    private var centralImageFileId: String? = null
    /**
     * Ensures the central image download is started at most once, even if several analysis metas
     * arrive.
     */
    private var centralImageTriggered = false
    private var centralImageJob: Job? = null

    override fun onDispose() {
        activeSession?.close()
    }

    /**
     * Takes the coordinator's pending session for this document and starts streaming it.
     * Calling it again while generating abandons and cancels the stream.
     */
    fun start() {
        when {
            started -> {
                if (isGenerating) {
                    abandoned = true
                    cancel()
                }
            }

            else -> {
                // Claim the pending session only when it targets this document.
                val target = when {
                    // If the coordinator targets another document, target is null and the pending
                    // session stays in place for that document. started stays false, so a later
                    // start can still claim it.
                    document.id != coordinator.targetDocumentId -> null
                    else -> coordinator.targetSession.also {
                        coordinator.targetSession = null
                        coordinator.targetDocumentId = null
                    }
                }
                if (target != null) {
                    activeSession = target
                    val task = target.task
                    started = true
                    isGenerating = true
                    // For example, a PromptRequest with taskType PROJECT_PLAN sets projectPlan to
                    // true. Any FileRequest sets it to false.
                    projectPlan = task is PromptRequest && task.taskType == AiTaskType.PROJECT_PLAN
                    centralImageFileId = (task as? FileRequest)?.assets
                        ?.firstOrNull()?.fileId
                    // The job is kept so that cancel can stop the running stream.
                    job =
                        disposableScope().launch {
                            aiRepository.runStream(this@AiStreamController, task, target)
                        }
                }
            }
        }
    }

    fun setReadOnly(readOnly: Boolean) {
        // Sends a message such as {"readOnly":true} to the editor session.
        snowdance.send("SetAiReadOnly", JsonObject(mapOf("readOnly" to JsonPrimitive(readOnly))).toString())
    }

    /**
     * Nulls each reference after stopping it, so a second call, or onDispose after cancel, does
     * nothing.
     */
    fun cancel() {
        job?.cancel()
        job = null
        activeSession?.close()
        activeSession = null
        centralImageJob?.cancel()
        centralImageJob = null
    }

    fun onError(error: AiError) {
        loge("AI stream failed: $error")
        // fatal is set only when no content chunk ever arrived. An error after the first chunk
        // leaves fatal false, so the partial result remains.
        if (!buffer.hasContent) {
            fatal = true
        }
        // errorSession is captured before error is set, so anything observing error reads the
        // matching session.
        errorSession = activeSession
        this.error = error
    }

    /** Clears the reported error and its session. */
    fun consumeError() {
        error = null
        errorSession = null
    }

    private fun autoSkeletonId(structureName: String): String? {
        // Trimming and lowercasing lets " Mind Map " match. Unknown names give null, so no
        // skeleton is sent.
        val name = structureName.trim().lowercase()
        return when (name) {
            "mind map" -> "db4a5df4db39a8cd1310ea55ea"
            "tree chart" -> "456ab570dafa3902b18f8ab397"
            "matrix" -> "69a9222aa3cb5e4fb218190de7"
            "fishbone" -> "041a2b078e2986e953fe6b71af"
            "org chart" -> "935ad49000a89e4de4778b4267"
            "logic chart" -> "a148ee55687bdfc44af2fa5f16"
            "timeline" -> "2f0afb8d995a55939d8ff954ea"
            else -> null
        }
    }

    fun applySkeleton(id: String) {
        // Later calls return here, whether they come from a structure meta or directly.
        if (skeletonApplied) return
        skeletonApplied = true
        snowdance.send("SetAiSkeleton", buildJsonObject {
            put("skeleton", id)
        }.toString())
    }

    suspend fun applyCentralImage(dataUri: String) {
        // Accepts a data URI or bare base64; oversized images are skipped before decoding.
        val base64 = if (dataUri.contains("base64,")) dataUri.substringAfter("base64,") else dataUri
        // A length estimate of 4 base64 characters per 3 bytes avoids decoding huge payloads. For
        // example, 16,000,000 characters are about 12,000,000 bytes, which is more than
        // 10,485,760, so the image is skipped.
        if (base64.isEmpty() || base64.length.toLong() * 3 / 4 > CENTRAL_IMAGE_MAX_BYTES) return
        // Invalid base64 decodes to null and returns silently.
        val bytes = base64.decodeBase64()?.toByteArray() ?: return
        // The resource is always stored with a png extension, whatever the image format is.
        val token = xapManager.insertXapResource(Buffer().apply { write(bytes) }, "png")
        snowdance.send("SetAiCentralImage", buildJsonObject {
            put("path", "0")
            put("imageSource", xapImageSource(token))
        }.toString())
    }

    suspend fun attachSourceFile(request: AiRequest) {
        // Only a PromptRequest that carries a source file attaches anything. Other requests return
        // at once.
        val sourceFile = (request as? PromptRequest)?.sourceFile ?: return
        val name = sourceFile.name
        val bytes = sourceFile.bytes
        // The size is checked before insertion: 20 * 1024 * 1024 is 20,971,520 bytes.
        if (bytes.size > ATTACH_MAX_BYTES) {
            loge("AI attach-source-file skipped: $name (${bytes.size} bytes) exceeds $ATTACH_MAX_BYTES")
            return
        }
        // A failure in inserting or sending is logged rather than thrown to the caller.
        runCatching {
            // For example, "report.pdf" gives "pdf", and "README" gives an empty extension.
            val extension = name.substringAfterLast('.', "")
            val token = xapManager.insertXapResource(Buffer().apply { write(bytes) }, extension)
            snowdance.send("SetAiAttachment", buildJsonObject {
                put("path", "0")
                put("resourcePath", "resources/$token")
            }.toString())
        }.exceptionOrNull()?.let {
            loge("AI attach-source-file skipped: $it")
        }
    }

    fun handlePayload(payload: AiPayload) {
        val data = payload.data
        when (payload.type) {
            "meta" -> {
                when (data?.kind) {
                    "structure" -> if (!skeletonApplied) {
                        data?.text?.let { autoSkeletonId(it) }?.let(::applySkeleton)
                    }

                    "analysis" -> maybeExtractCentralImage()
                }
                return
            }

            "think" -> return

            // Citation index -> source URL, used by [applyHyperlinks].
            "search_results" -> {
                val text = data?.text ?: return
                // Malformed JSON yields an empty list, so no URLs are added. A repeated index
                // overwrites the earlier URL.
                val results = runCatching {
                    aiJson.decodeFromString(ListSerializer(SearchResult.serializer()), text)
                }.getOrDefault(emptyList())
                for (result in results) {
                    searchUrls[result.index] = result.url
                }
                return
            }
        }
        // Any other payload is a content chunk for a node.
        val chunk = payload.data ?: return
        // A chunk without an id is dropped, even if it has text.
        val id = chunk.id ?: return
        chunk.text?.let {
            // Chunks for one id are appended, so "Pla" followed by "n" gives the title "Plan".
            buffer.titles.getOrPut(id) { StringBuilder() }.append(it)
        }
        if (chunk.flags?.isTodo == true) {
            buffer.todos[id] = true
        }
        buffer.dirty += id
        buffer.hasContent = true
    }

    private fun maybeExtractCentralImage() {
        val fileId = centralImageFileId
        if (fileId == null || centralImageTriggered) return
        centralImageTriggered = true
        centralImageJob =
            disposableScope().launch {
                aiRepository.downloadImageDataUri(fileId)?.let { applyCentralImage(it) }
            }
    }

    /**
     * Filled only by search_results payloads. While it is empty, applyHyperlinks returns at once.
     */
    private val searchUrls = mutableMapOf<Int, String>()

    /**
     * Maps each node path to the last URL sent for it, so an unchanged link is not sent again.
     */
    private val appliedHrefs = mutableMapOf<String, String>()

    private fun firstCitationIndex(title: String): Int? =
        CITATION.find(title, 0)?.groupValues?.getOrNull(1)?.toIntOrNull()

    fun applyHyperlinks() {
        if (searchUrls.isEmpty()) return
        for ((path, title) in buffer.snapshot()) {
            val index = firstCitationIndex(title) ?: continue
            val url = searchUrls[index] ?: continue
            // A link is re-sent only when the node's cited URL has changed.
            if (appliedHrefs[path] == url) continue
            appliedHrefs[path] = url
            snowdance.send("SetAiHyperlink", buildJsonObject {
                put("path", path)
                put("href", url)
            }.toString())
        }
    }

    /**
     * Parses each buffered title as `<title> - <priority> - <date range> - <predecessors>` and
     * sends the resulting plan nodes to the editor.
     */
    fun applyProjectPlan() {
        val nodes = buffer.snapshot().mapValues { (_, content) ->
            val timeZone = TimeZone.currentSystemDefault()
            // For example, "Design - P2 - x - y" splits into ["Design", "P2", "x", "y"]. A missing
            // field gives null, so its value is left out of the node.
            val fields = content.split(" - ").map { it.trim() }
            // An empty first field falls back to the whole trimmed text, so " - P1" gets the title
            // "- P1".
            val title = fields.getOrNull(0)?.takeIf(String::isNotEmpty) ?: content.trim()
            val dateRange = fields.getOrNull(2)?.let { ProjectPlanParser.DATE_RANGE.matchEntire(it) }
            val (start, due) = if (dateRange != null) {
                // A date that cannot be parsed clears both start and due rather than aborting the
                // plan.
                runCatching {
                    val start = ProjectPlanParser.parseDate(dateRange.groupValues[1])
                        .atStartOfDayIn(timeZone).toEpochMilliseconds()
                    // The end date is inclusive: due is the last millisecond of that day.
                    val due = ProjectPlanParser.parseDate(dateRange.groupValues[2])
                        .plus(1, DateTimeUnit.DAY)
                        .atStartOfDayIn(timeZone).toEpochMilliseconds() - 1L
                    Pair<Long?, Long?>(start, due)
                }.getOrDefault(Pair(null, null))
            } else {
                Pair(null, null)
            }
            // The priority is the first capture group of PRIORITY as an Int. A missing or
            // non-numeric value gives null and leaves the key out.
            val priority = fields.getOrNull(1)
                ?.let { ProjectPlanParser.PRIORITY.find(it, 0) }
                ?.groupValues?.getOrNull(1)?.toIntOrNull()
            val predecessorText = fields.getOrNull(3)
            // A blank predecessor field gives no edges.
            val edges = if (predecessorText != null && !predecessorText.isBlank()) {
                ProjectPlanParser.PREDECESSOR.findAll(predecessorText)
                    .map { PlanEdge(it.groupValues[1], it.groupValues[2]) }
                    .toList()
            } else {
                emptyList()
            }
            PlanNode(title, priority, start, due, edges)
        }
        // With an empty buffer, neither a plan nor hyperlinks are sent.
        if (nodes.isEmpty()) return
        // Predecessors reference nodes by title; map each title to its node paths.
        val pathsByTitle = mutableMapOf<String, MutableList<String>>()
        for ((path, node) in nodes) {
            // Titles that appear more than once collect several paths here.
            pathsByTitle.getOrPut(node.title, ::mutableListOf) += path
        }
        // Shorter paths sort first and ties sort lexicographically, so "2" comes before "10",
        // unlike plain string order.
        val sorted = nodes.entries.sortedWith(compareBy({ it.key.length }, { it.key }))
        val nodeObjects = mutableListOf<JsonObject>()
        for ((path, node) in sorted) {
            val json = buildJsonObject {
                put("path", path)
                put("title", node.title)
                node.priority?.let { put("priority", it) }
                node.start?.let { put("start", it) }
                node.due?.let { put("due", it) }
                // singleOrNull drops a predecessor whose title is unknown or shared by several
                // nodes, and takeIf drops a link from a node to itself.
                val links = node.predecessors.mapNotNull { edge ->
                    pathsByTitle[edge.title]?.singleOrNull()
                        ?.takeIf { it != path }
                        ?.let { it to edge.type }
                }
                if (links.isNotEmpty()) {
                    put("predecessors", JsonArray(links.map { (predecessorPath, type) ->
                        buildJsonObject {
                            put("path", predecessorPath)
                            put("type", type)
                        }
                    }))
                }
            }
            nodeObjects += json
        }
        // Each call sends every buffered node, not only the dirty ones.
        snowdance.send("StreamAiProjectPlan", JsonObject(mapOf("nodes" to JsonArray(nodeObjects))).toString())
        // Hyperlinks are re-checked after the plan is sent, and appliedHrefs suppresses links that
        // were already sent.
        applyHyperlinks()
    }

    /** Sends the current title and todo flag of every node changed since the last flush. */
    fun flushDirty() {
        val updates = if (buffer.dirty.isEmpty()) {
            emptyList()
        } else {
            // Paths are sorted in the same length-then-text order as the project plan. The set is
            // cleared before sending, so chunks that arrive later mark their paths dirty again.
            val paths = buffer.dirty.sortedWith(compareBy({ it.length }, { it }))
            buffer.dirty.clear()
            paths.map { path ->
                DirtyNode(path, buffer.titles[path]?.toString() ?: "", buffer.todos[path] == true)
            }
        }
        for (update in updates) {
            snowdance.send("StreamAiNode", buildJsonObject {
                put("path", update.path)
                // Project-plan titles carry extra fields after " - "; only the title is shown.
                put("title", when {
                    // For example, "Design - P1 - x" is shown as "Design".
                    projectPlan -> update.title.substringBefore(" - ")
                    else -> update.title
                })
                // isTodo is sent only when it is true. Otherwise the key is left out.
                if (update.isTodo) {
                    put("isTodo", JsonPrimitive(true))
                }
            }.toString())
        }
    }

    private companion object {
        const val FLUSH_INTERVAL_MS = 50L

        // Largest decoded central image, in bytes.
        const val CENTRAL_IMAGE_MAX_BYTES = 10 * 1024 * 1024

        // Largest source file attached to the map, in bytes.
        const val ATTACH_MAX_BYTES = 20 * 1024 * 1024

        /**
         * Matches a bracketed number such as "[12]" and captures its digits.
         */
        val CITATION = Regex("\\[(\\d+)]")
    }
}
