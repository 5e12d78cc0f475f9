/*
 * Keeps one open document's edits and saves in step with the editor screen. It also handles
 * automatic renames on creation and thumbnail spooling and upload. Content and metadata edits are
 * stored as pending fields, and a debounced save job starts only while the save phase is idle.
 * startSaveJobImmediately and preemptDebounce cut the delay, and ensureRecentlySaved and
 * flushAndFinalize loop until no job is active and nothing is pending. Quitting follows a fixed
 * order: flushAndFinalize sets isFinalizingQuit, then isQuitFinalized in its finally, after which
 * save, thumbnail and title updates return early. onDispose sets disposing first, so its final
 * flush is launched in the thumbnail uploader's scope rather than the screen's.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import auth.AuthContext
import cache.ContentCache
import cache.RecoveryData
import cache.RecoveryResult
import cache.SharableCache
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import credential.AiQuota
import drive.DriveApi
import editorstate.SavePhase
import files.CloudFile
import files.CloudFileUtils
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.update
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.Serializable
import app.common.Loggable
import net.fenbevo.bagel.ui.editor.EditorSession
import okio.Buffer
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.Source
import okio.buffer
import preference.PreferenceDataSource
import preference.PreferenceKeys
import repository.DocumentRepository
import repository.DriveRepository
import repository.EditorStateRepository
import repository.RecentRepository
import repository.SafRepository
import repository.UserRepository
import uri.uriPath
import util.cacheFile
import util.normalizeTitle
import util.runInBackground
import xap.ClipboardResourcesManager
import xap.CloudXapDelegate
import xap.DocSource
import xap.ThumbnailUploader
import xap.UploadNotifier
import xap.UploadRegistry
import xap.XapDelegate

/**
 * Implements DocSource by forwarding resource calls to xapDelegate, most of them wrapped in
 * runInBackground.
 */
class DocumentViewModel(
    val document: CloudFile,
    val userRepo: UserRepository,
    val recentRepo: RecentRepository,
    val documentRepo: DocumentRepository,
    val driveRepo: DriveRepository,
    private val safRepo: SafRepository,
    val editorStateRepo: EditorStateRepository,
    private val preferenceDataSource: PreferenceDataSource,
    val credentialStore: AiQuota,
    private val driveApi: DriveApi,
    private val uploadNotifier: UploadNotifier,
    private val thumbnailUploader: ThumbnailUploader,
    val session: EditorSession
) : ScreenModel, DocSource, Loggable {
    /**
     * Lazy, so the cache is built on first use; xapDelegate, isDocumentEncrypted,
     * getDocumentFolder and onDispose all read this one instance.
     */
    val contentCache by lazy { ContentCache(document) }
    val sharableCache by lazy { SharableCache(document) }
    val uploadRegistry = UploadRegistry()

    /**
     * Evaluated on every access, so launches made after disposing is set go to the uploader's
     * scope and are not cancelled along with screenModelScope.
     */
    private val scope get() = if (disposing) thumbnailUploader.scope else screenModelScope

    // Set at disposal so the final saves run in a scope that outlives this screen.
    @Volatile private var disposing = false

    /**
     * Cancelled by cancelOpen, so only the most recent prepare keeps its open running.
     */
    private var openJob: Job? = null

    // Incremented for every scheduled save; each save job is started with its own generation.
    var saveGeneration: Long = 0
    /**
     * Held in Compose state so observers recompose when a new save job replaces the old one; only
     * startSaveJob assigns it.
     */
    var saveJob: Job? by mutableStateOf<Job?>(null)
        private set

    /**
     * Delay of the most recently scheduled save; the drain loops preempt only when it is above
     * zero, so a zero-delay job is joined instead of restarted again and again.
     */
    @Volatile var saveDelay = 0L

    /**
     * Only startSaveJob sets this here (to Delaying); startSaveJobImmediately and the debounced
     * savers branch on it.
     */
    @Volatile var savePhase = SavePhase.Idle
    /**
     * Resource flag of the scheduled job, kept so preemptDebounce passes it on to the job it
     * restarts.
     */
    @Volatile private var delayedNeedUpdateResources = false

    /**
     * Set together when an immediate save is asked for during a Running cycle; the drain loops and
     * preemptDebounce read and clear them when starting the next job.
     */
    var forceUpdateResources = false
    var forceImmediateRequeue = false

    // Failure of the most recent save, if any.
    @Volatile var lastSaveFailure: Throwable? = null

    /**
     * Checked by both automatic rename paths; once true, no automatic cloud rename is scheduled or
     * performed.
     */
    @Volatile var cloudRenameDone = false

    /**
     * The latest spooled thumbnail this model must delete itself; it is released when replaced or
     * on dispose, and cleared without deleting when handed to the uploader.
     */
    private var ownedSpool: Path? = null

    /**
     * While true, the debounced savers only record pending data and leave scheduling to
     * flushAndFinalize.
     */
    @Volatile var isFinalizingQuit = false

    /**
     * Set in flushAndFinalize's finally; after that, save requests, thumbnail updates and title
     * updates are ignored.
     */
    @Volatile private var isQuitFinalized = false

    /**
     * Rendered thumbnail waiting to be uploaded at quit; cleared on every content change, since
     * the picture then no longer matches.
     */
    @Volatile private var cloudThumbnailUploadPath: Path? = null

    private var thumbnailUploadJob: Job? = null

    // Local documents work on the content cache directly; cloud documents go through Drive
    // and the upload registry.
    val xapDelegate by lazy { createXapDelegate() }

    /**
     * Reading xapDelegate here forces the lazy delegate to be created during construction, while
     * disposing is still false, so a cloud delegate is given screenModelScope.
     */
    override val clipboardResourcesManager: ClipboardResourcesManager = xapDelegate.clipboard

    /**
     * Lets finalizeCloudQuit start the upload and teardown at most once, however often it is
     * called.
     */
    private val collabQuitDispatched = atomic(false)

    /**
     * Set by prepare and submitPassword; every automatic rename path returns early while it is
     * false.
     */
    private var isCreating: Boolean = false
    var rootTitle: String? = null
        private set
    var rootTitleUnedited = true
        private set
    /**
     * Holds the first count reported before any edit; later counts only update latestTopicCount.
     */
    var initialTopicCount: Int = 0
        private set
    var latestTopicCount = 0
        private set
    var hasEdited = false
        private set
    /**
     * Replaced by a successful local rename; the rename gate compares the new title against this
     * file's name.
     */
    var currentDocument: CloudFile = document
    var pendingContent: String? = null
    var pendingMetadata: String? = null
    var pendingThumbnailPath: Path? = null

    // Set when the content changed; cleared when an immediate save is requested.
    var thumbnailOutdated = false
        private set

    var collaborationAuthContext: AuthContext? = null
    var hasReportedActivatedAt = false
    /**
     * Completed by onRecoveryValidated when the reported id matches validationId; cancelOpen drops
     * both, so late reports are ignored.
     */
    var validation: CompletableDeferred<RecoveryResult>? = null
    var validationId: String? = null
    var accessRevalidationClaimed: Boolean = false

    /**
     * True only for cloud documents that are not encrypted.
     */
    val needsThumbnailSpool: Boolean
        get() = CloudFileUtils.isCloud(document) && !isDocumentEncrypted()

    /**
     * Local documents get a delegate over the content cache alone; every other document gets the
     * cloud delegate, which also uses Drive, the upload registry and the notifier.
     */
    private fun createXapDelegate(): XapDelegate {
        return if (CloudFileUtils.isLocal(document))
            XapDelegate(contentCache)
        else
            CloudXapDelegate(document.id, driveApi, contentCache, uploadRegistry, uploadNotifier, scope)
    }

    /**
     * True only when creating and the title was edited, normalizes to a non-null value, and
     * differs from the current name; for example, an edited title "Plan" on a file named
     * "Untitled" passes, while the same title on a file already named "Plan" does not.
     */
    private fun gateSatisfied(): Boolean {
        if (!isCreating) return false
        if (rootTitleUnedited) return false
        val raw = rootTitle ?: return false
        val normalized = normalizeTitle(raw) ?: return false
        return normalized != CloudFileUtils.name(currentDocument)
    }

    private var cloudRenameJob: Job? = null
    /**
     * Claimed with compareAndSet so only one rename attempt runs; reset to false when the gate
     * fails or the rename throws, so a later title edit can try again.
     */
    val cloudRenameStarted = atomic(false)
    val cloudRenameMutex = Mutex() // serializes cloud renames

    // ---- rename ----

    private fun maybeScheduleCloudRename() {
        if (!CloudFileUtils.isCloud(document)
            || !isCreating
            || cloudRenameDone
            || cloudRenameStarted.value
        ) return
        if (!gateSatisfied()) return
        cloudRenameJob?.cancel()
        cloudRenameJob = scope.launch { performCloudRename() }
    }

    /**
     * Re-checks done, started and gate after taking the lock, because the title may have changed
     * while the job waited.
     */
    suspend fun performCloudRename() {
        cloudRenameMutex.withLock {
            if (cloudRenameDone) return@withLock
            if (!cloudRenameStarted.compareAndSet(false, true)) return@withLock
            if (!gateSatisfied()) { cloudRenameStarted.value = false; return@withLock }
            val name = rootTitle?.let { normalizeTitle(it) } ?: run { cloudRenameStarted.value = false; return@withLock }
            try {
                // NonCancellable so cancelling cloudRenameJob cannot interrupt a rename already in
                // progress; only the waiting is cancellable.
                withContext(NonCancellable) { renameDocument(name) }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                cloudRenameStarted.value = false
                logw("performCloudRename: cloud auto-rename failed: ${t.message}")
            }
        }
    }

    /**
     * The copy goes into the same parent folder and is inserted into the repository on the IO
     * dispatcher.
     */
    suspend fun duplicate() {
        val newDoc = document.copyTo(document.parentId)
        withContext(Dispatchers.IO) {
            documentRepo.insert(newDoc)
        }
    }

    suspend fun removeFromRecents(): Result<Unit> = runInBackground {
        recentRepo.remove(document)
    }

    /**
     * Cancels the pending debounced save and restarts it without delay.
     */
    private fun preemptDebounce() {
        saveJob?.cancel()
        // The resource flag of the cancelled job and any forced flag are folded into the restarted
        // job, so both force flags can be cleared.
        val needs = delayedNeedUpdateResources || forceUpdateResources
        forceImmediateRequeue = false
        forceUpdateResources = false
        startSaveJob(0, needs)
    }

    /**
     * Cancels any earlier open first, so two opens never run side by side; the callbacks are
     * passed straight on to runOpen.
     */
    fun prepare(isCreate: Boolean, markdown: String, dispatch: (Any?, Any?) -> Unit, unlock: (Any?, Any?, Any?) -> Unit, onSuccess: (Any?, Any?) -> Unit, onFailure: (Int) -> Unit) {
        cancelOpen()
        isCreating = isCreate
        openJob = scope.launch {
            runOpen(isCreate, markdown, onSuccess, unlock, dispatch, onFailure)
        }
    }

    /**
     * Copies the source into a temp file and moves it into place atomically, so the target name
     * never shows a partial file; an empty copy counts as failure, and on failure null is returned
     * and the previous spool is kept.
     */
    fun spoolThumbnail(source: Path): Path? {
        val sharableCache = sharableCache
        val fileSystem = FileSystem.SYSTEM
        val spoolDir = SharableCache.baseDir / "thumb-spool"
        // File names keep only letters, digits, '-' and '_' of the last 64 id characters.
        val safeId = sharableCache.document.id
            .map { if (it.isLetterOrDigit() || it == '-' || it == '_') it else '_' }
            .joinToString("")
            .takeLast(64)
        // The counter gives each spool of the same document a distinct name, so a new spool never
        // overwrites one an upload may still read.
        val target = spoolDir / "$safeId-${SharableCache.spoolCounter.incrementAndGet()}.png"
        val temp = spoolDir / (target.name + ".tmp")
        val result = runCatching {
            fileSystem.createDirectories(spoolDir)
            // Removes a temp file left by an earlier failed attempt.
            runCatching { fileSystem.delete(temp) }
            fileSystem.source(source).use { input ->
                fileSystem.sink(temp, false).buffer().use { it.writeAll(input) }
            }
            val size = fileSystem.metadataOrNull(temp)?.size ?: 0L
            if (size <= 0L) throw IllegalStateException("empty spool file")
            fileSystem.atomicMove(temp, target)
            target
        }
        result.exceptionOrNull()?.let {
            sharableCache.loge("spoolThumbnail failed: $it")
            runCatching { fileSystem.delete(temp) }
        }
        val spooled = result.getOrNull() ?: return null
        // The previous spool is deleted only after the new one has succeeded.
        releaseOwnedSpool()
        ownedSpool = spooled
        return spooled
    }

    private fun releaseOwnedSpool() {
        val spool = ownedSpool ?: return
        ownedSpool = null
        runCatching { FileSystem.SYSTEM.delete(spool) }.exceptionOrNull()?.let {
            logw("failed to delete stale spool $spool: $it")
        }
    }

    /**
     * Does not cancel the current job; callers that preempt cancel it first. Each call takes the
     * next generation, so after two calls the jobs carry 1 and 2.
     */
    fun startSaveJob(delayTimeMills: Long = SAVE_DELAY, needUpdateResources: Boolean = false) {
        val myGen = ++saveGeneration
        savePhase = SavePhase.Delaying
        saveDelay = delayTimeMills
        delayedNeedUpdateResources = needUpdateResources
        saveJob = scope.launch { runSave(delayTimeMills, myGen, needUpdateResources) }
    }

    /**
     * Idle and Delaying start a zero-delay job with resources updated; during Running, the request
     * is turned into the force flags, which the drain loops or preemptDebounce pick up.
     */
    fun startSaveJobImmediately() {
        if (isQuitFinalized) return
        when (savePhase) {
            SavePhase.Idle -> {
                logi("start save job immediately (idle), update thumbnail $pendingThumbnailPath")
                thumbnailOutdated = false
                startSaveJob(0, true)
            }
            SavePhase.Delaying -> {
                logi("start save job immediately (preempt delaying), update thumbnail $pendingThumbnailPath")
                saveJob?.cancel()
                thumbnailOutdated = false
                startSaveJob(0, true)
            }
            SavePhase.Running -> {
                logi("start save job immediately (defer until running cycle ends)")
                thumbnailOutdated = false
                forceImmediateRequeue = true
                forceUpdateResources = true
            }
        }
    }

    /**
     * Hands the pending rendered thumbnail to the uploader's scope, chaining it behind any earlier
     * upload for the same file id so uploads of one document run in order.
     */
    private fun startCloudThumbnailUpload() {
        val png = cloudThumbnailUploadPath ?: return
        if (!CloudFileUtils.isCloud(document) || isDocumentEncrypted()) return
        cloudThumbnailUploadPath = null
        // From here the uploader owns the file, so releaseOwnedSpool will not delete it.
        ownedSpool = null  // ownership transferred to thumbnailUploader
        val uploader = thumbnailUploader
        val id = document.id
        val upload: suspend (Path) -> Unit = { uploadThumbnail(it) }
        val previous = CompletableDeferred<Job?>()
        val job = uploader.scope.launch(uploader.context) {
            // Waits until the job is registered and its predecessor is known, then waits for that
            // predecessor to finish.
            previous.await()?.join()
            upload(png)
        }
        // Register the job under the file id, remembering the job it replaces.
        var current: Map<String, Job>
        var replaced: Job?
        do {
            current = uploader.jobs.value
            replaced = current[id]
        } while (!uploader.jobs.compareAndSet(current, current + (id to job)))
        previous.complete(replaced)
        job.invokeOnCompletion {
            // Removes the entry only if it still points to this job, so a newer upload registered
            // under the same id stays in the map.
            uploader.jobs.update { if (it[id] === job) it - id else it }
        }
        thumbnailUploadJob = job
    }

    /**
     * Returns Unit at once when no upload was started, and null when the wait times out.
     */
    suspend fun awaitCloudThumbnailUpload(timeoutMs: Long = THUMBNAIL_UPLOAD_WAIT_MS): Unit? {
        val job = thumbnailUploadJob ?: return Unit
        return withTimeoutOrNull(timeoutMs) { job.join() }
    }

    /**
     * Returns true only to the first caller; later calls return false.
     */
    fun claimAccessRevalidation(): Boolean {
        if (accessRevalidationClaimed) return false
        accessRevalidationClaimed = true
        return true
    }

    /**
     * Ignored when the id is stale or the session is no longer active.
     */
    fun onRecoveryValidated(id: String, result: String) {
        if (id == validationId && session.isActive) {
            validation?.complete(RecoveryResult.valueOf(result))
        }
    }

    /**
     * Runs the recovery check on the main dispatcher.
     */
    suspend fun validateRecovery(data: RecoveryData, dispatch: (Any?, Any?) -> Unit) =
        withContext(Dispatchers.Main) { runRecovery(data, dispatch) }

    fun submitPassword(password: String, isCreate: Boolean, markdown: String, onSuccess: (Any?, Any?) -> Unit, onFailure: (Int) -> Unit) {
        isCreating = isCreate
        scope.launch { runSubmitPassword(markdown, password, isCreate, onSuccess, onFailure) }
    }

    fun cancelOpen() {
        openJob?.cancel()
        validation = null
        validationId = null
    }

    fun setDocumentPassword(oldPassword: String?, newPassword: String, hint: String, onSuccess: () -> Unit, onFailure: (Int) -> Unit) {
        scope.launch { runSetPassword(oldPassword, newPassword, hint, onSuccess, onFailure) }
    }

    fun clearDocumentPassword(currentPasswordInput: String, onSuccess: () -> Unit, onFailure: (Int) -> Unit) {
        scope.launch { runClearPassword(currentPasswordInput, onSuccess, onFailure) }
    }

    /**
     * Drains saves but does not throw: if no job is active, it returns on a recorded failure or
     * when nothing is pending, otherwise it starts a zero-delay job; a delaying job is preempted;
     * a running job is joined, and the loop stops after a join that left a failure.
     */
    suspend fun ensureRecentlySaved() {
        while (true) {
            val job = saveJob
            if (job?.isActive != true) {
                // Best-effort: a failed save is logged, not rethrown.
                lastSaveFailure?.let {
                    logw("ensureRecentlySaved: last save failed, returning best-effort: ${it.message}")
                    return
                }
                if (!hasPendingSaveData() && !forceImmediateRequeue) return
                val needsUpdateResources = forceUpdateResources
                forceImmediateRequeue = false
                forceUpdateResources = false
                startSaveJob(0, needsUpdateResources)
                continue
            }
            if (savePhase == SavePhase.Delaying && saveDelay > 0) {
                preemptDebounce()
                continue
            }
            job.join()
            if (lastSaveFailure != null) break
        }
        // The joined job reported a failure.
        lastSaveFailure?.let {
            logw("ensureRecentlySaved: last save failed, returning best-effort: ${it.message}")
        }
    }

    /**
     * Saves first; the thumbnail upload and teardown then run once, guarded by
     * collabQuitDispatched.
     */
    suspend fun finalizeCloudQuit(dispatchTeardown: () -> Unit) {
        ensureRecentlySaved()
        if (!collabQuitDispatched.compareAndSet(false, true)) return
        startCloudThumbnailUpload()
        dispatchTeardown()
    }

    /**
     * Does nothing for non-local documents; save failures are logged and not rethrown, while
     * cancellation still propagates.
     */
    suspend fun finishLocalSaves() {
        if (!CloudFileUtils.isLocal(document)) return
        try {
            flushAndFinalize()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            logw("finishLocalSaves: last save failed: ${t.message}")
        }
    }

    /**
     * Drains all pending saves and rethrows a save failure. Afterwards further save requests are ignored.
     */
    suspend fun flushAndFinalize() {
        // Set first so that edits arriving during the drain are only recorded and picked up by
        // this loop.
        isFinalizingQuit = true
        try {
            while (true) {
                val job = saveJob
                if (job?.isActive != true) {
                    // A failure recorded by a finished save is thrown here and ends the drain, and
                    // the finally still marks the quit as finalized.
                    lastSaveFailure?.let { throw it }
                    if (!hasPendingSaveData() && !forceImmediateRequeue) break
                    val needsUpdateResources = forceUpdateResources
                    forceImmediateRequeue = false
                    forceUpdateResources = false
                    lastSaveFailure = null
                    startSaveJob(0, needsUpdateResources)
                    continue
                }
                if (savePhase == SavePhase.Delaying && saveDelay > 0) {
                    preemptDebounce()
                    continue
                }
                job.join()
            }
        } finally {
            isQuitFinalized = true
        }
    }

    /**
     * Any one of the three pending fields being set counts as unsaved data.
     */
    fun hasPendingSaveData(): Boolean {
        return pendingContent != null ||
            pendingMetadata != null ||
            pendingThumbnailPath != null
    }

    /**
     * For example, skeleton "s1" and color "c2" give "themes: {skeleton: 's1', color: 'c2'}".
     */
    fun getThemes(): String =
        "themes: {skeleton: '${getLastSkeleton()}', color: '${getLastColorTheme()}'}"

    fun registerExportFile(extension: String): Path = sharableCache.export(extension)

    fun getSharedUri(): String? = sharableCache.uri

    fun getPdfFilePath(): Path = SharableCache.baseDir / sharableCache.fileName("pdf")

    fun getDocumentFolder(): Path = contentCache.folder()

    /**
     * True when the cache reports encryption or a password is held in memory.
     */
    fun isDocumentEncrypted(): Boolean = contentCache.isEncrypted() || contentCache.password != null

    /**
     * Cancels a scheduled automatic rename, then renames under the same mutex; returns false for
     * an unnormalizable name, a non-cloud document, or a failed rename.
     */
    suspend fun renameForChatbot(name: String): Boolean {
        val normalized = normalizeTitle(name) ?: return false
        if (!CloudFileUtils.isCloud(document)) {
            logw("renameForChatbot: renaming an open local document is not supported")
            return false
        }
        cloudRenameJob?.cancel()
        cloudRenameMutex.withLock {
            try {
                withContext(NonCancellable) { renameDocument(normalized) }
                return true
            } catch (t: CancellationException) {
                throw t
            } catch (t: Throwable) {
                logw("renameForChatbot: cloud rename failed: ${t.message}")
                return false
            }
        }
    }

    /**
     * Cloud documents reuse performCloudRename. Local documents are flushed and then renamed
     * through SAF, and currentDocument is updated only on success. Every early exit returns the
     * unchanged document.
     */
    suspend fun renameToCenterTopic(): CloudFile {
        if (!isCreating) return currentDocument

        if (CloudFileUtils.isCloud(document)) {
            cloudRenameJob?.cancel()
            performCloudRename()
            return currentDocument
        }

        if (!CloudFileUtils.isLocal(document)) return currentDocument

        val canRename = runInBackground { safRepo.canRename(document) }
        if (!canRename) return currentDocument

        // Pending edits are written before the file is renamed.
        try {
            // This finalizes the document, so saves requested after the rename are ignored.
            flushAndFinalize()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            logw("renameToCenterTopic: flushAndFinalize failed, skipping rename: ${t.message}")
            return currentDocument
        }

        if (rootTitleUnedited) return currentDocument
        val normalized = rootTitle?.let { normalizeTitle(it) } ?: return currentDocument
        // Compared against the original file's name, not currentDocument's.
        if (normalized == CloudFileUtils.name(document)) return currentDocument

        try {
            val moved = withContext(Dispatchers.IO) {
                safRepo.rename(document, normalized)
            }
            if (moved == null) {
                logw("renameToCenterTopic: could not resolve an available name for '$normalized'")
                return currentDocument
            }
            // The repository may choose a different free name; the result is kept either way.
            if (CloudFileUtils.name(moved) != normalized) {
                logi("renameToCenterTopic: '$normalized' was taken; renamed to '${CloudFileUtils.name(moved)}'")
            }
            currentDocument = moved
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            logw("renameToCenterTopic: SAF rename failed: ${t.message}")
        }
        return currentDocument
    }

    /** Records the content and, when no save is scheduled, schedules one after the default delay. */
    fun saveContentDebounced(content: String) {
        if (isQuitFinalized) return
        hasEdited = true
        pendingContent = content
        // Marks the thumbnail stale and drops any queued cloud thumbnail, since it no longer
        // matches the content.
        thumbnailOutdated = true
        cloudThumbnailUploadPath = null
        // While finalizing, flushAndFinalize picks up the pending data itself.
        if (isFinalizingQuit) return
        // A save that is already delaying or running is left alone; the new content waits in
        // pendingContent.
        if (savePhase == SavePhase.Idle) {
            startSaveJob()
        }
    }

    fun saveMetadataDebounced(metadata: String) {
        if (isQuitFinalized) return
        pendingMetadata = metadata
        if (isFinalizingQuit) return
        if (savePhase == SavePhase.Idle) {
            startSaveJob()
        }
    }

    /**
     * Points the pending thumbnail at the shared export file, or clears it when no shared URI
     * exists.
     */
    fun saveThumbnailFromExport() {
        if (isQuitFinalized) return
        val sharedUri = getSharedUri()
        val candidate = sharedUri?.let { uriPath(it).toPath(false) }
        logi("save thumbnail from export, path: $candidate")
        pendingThumbnailPath = candidate
    }

    fun saveThumbnailRendered(png: Path) {
        if (isQuitFinalized) return
        logi("save rendered thumbnail, path: $png")
        pendingThumbnailPath = png
        // Cloud documents also queue this image for upload at quit.
        if (CloudFileUtils.isCloud(document)) cloudThumbnailUploadPath = png
    }

    fun updateRootTitle(title: String?, unedited: Boolean) {
        if (isQuitFinalized) return
        rootTitle = title
        rootTitleUnedited = unedited
        maybeScheduleCloudRename()
    }

    /**
     * For example, counts 5 then 8 before any edit leave initialTopicCount at 5 and
     * latestTopicCount at 8.
     */
    fun updateTopicCount(count: Int) {
        if (initialTopicCount == 0 && !hasEdited) {
            initialTopicCount = count
        }
        latestTopicCount = count
    }

    fun updateLastSkeleton(skeleton: String) {
        preferenceDataSource.put(PreferenceKeys.LAST_SKELETON.key, skeleton)
    }

    fun updateLastColorTheme(colorTheme: String) {
        preferenceDataSource.put(PreferenceKeys.LAST_COLOR_THEME.key, colorTheme)
    }

    /**
     * Both getters cast the stored preference to String.
     */
    fun getLastSkeleton(): String = preferenceDataSource.get(PreferenceKeys.LAST_SKELETON) as String
    fun getLastColorTheme(): String = preferenceDataSource.get(PreferenceKeys.LAST_COLOR_THEME) as String

    override suspend fun importXapResource(resource: Source, path: String) {
        runInBackground { xapDelegate.import(resource, path) }
    }

    suspend fun writeShared(bytes: ByteArray, extension: String) =
        runInBackground { sharableCache.write(bytes, extension) }

    suspend fun writeSharedFenbevo(extension: String) =
        runInBackground { sharableCache.write(document, extension) }

    suspend fun writeShared(text: String, extension: String) = runInBackground {
        sharableCache.write(text, extension)
    }

    override suspend fun insertXapResource(path: Path, extension: String) =
        runInBackground { xapDelegate.insert(path, extension) }

    override suspend fun insertXapResource(buffer: Buffer, extension: String) =
        runInBackground { xapDelegate.insert(buffer, extension) }

    override suspend fun insertBase64Resource(data: String, extension: String) =
        runInBackground {
            xapDelegate.insertBase64(data, extension)
        }

    override suspend fun insertBase64ResourceWithName(data: String, name: String) {
        runInBackground {
            xapDelegate.insertBase64(
                data,
                name
            )
        }
    }

    override suspend fun getXapResourceFile(name: String) = xapDelegate.getXapResourceFile(name)

    override suspend fun getXapResourceFileByPath(path: String) =
        xapDelegate.getXapResourceFileByPath(path)

    override suspend fun uploadThumbnail(png: Path) {
        xapDelegate.upload(png)
    }

    override suspend fun insertSnowbird(resource: String) = runInBackground {
        xapDelegate.insertSnowbird(resource)
    }

    /**
     * Order matters: disposing is set before the launch so the final flush runs in the uploader's
     * scope; spool and raw-cache cleanup then run without waiting for it.
     */
    override fun onDispose() {
        cancelOpen()
        // Finish pending saves in the background, in a scope that outlives this screen.
        disposing = true
        scope.launch(Dispatchers.IO) {
            try {
                flushAndFinalize()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                logw("onDispose: last save failed: ${t.message}")
            }
        }
        // Release any spool not handed over to a thumbnail upload.
        releaseOwnedSpool()
        // Delete the raw copy cached for this document.
        runCatching {
            val cache = contentCache
            // The inner runCatching keeps a failed delete from escaping; the outer one also covers
            // reading the lazy cache.
            runCatching { FileSystem.SYSTEM.delete(cacheFile(cache.document.id, ".raw.fenbevo")) }
        }
    }

    /**
     * Serializable payload; fields with defaults may be left out when it is built.
     */
    @Serializable
    class InitCollaborationParam(
        val fileId: String,
        val token: String,
        val isCreateFromLocal: Boolean,
        val host: String = "",
        val user: User = User(),
        val markdown: String = "",
        val enableFreeCollaboration: Boolean = false
    ) {
        @Serializable
        class User(
            val fenbevoId: String = "",
            val name: String = "",
            val avatarUrl: String = ""
        )
    }

    @Serializable
    class InitOptions(
        val sheets: String, val metadata: String, val isCreating: Boolean,
        val isCreatingDefault: Boolean, val themes: ThemesOption
    )

    @Serializable
    class ThemesOption(val skeleton: String = "", val color: String = "")

    /**
     * Default debounce delay for startSaveJob and the default wait for awaitCloudThumbnailUpload,
     * both in milliseconds.
     */
    companion object {
        private const val SAVE_DELAY = 3_000L
        private const val CLOUD_RENAME_DEBOUNCE_MS = 300L
        private const val THUMBNAIL_UPLOAD_WAIT_MS = 8000L
    }
}
