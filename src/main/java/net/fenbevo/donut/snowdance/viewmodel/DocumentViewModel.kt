/*
 * Holds the editing state for one document, identified by a Uri, and turns edits into saved and
 * compressed output. Content and metadata edits go into two state flows. Once subscribeContent has
 * run, their combined value is debounced and passed to startSaving, which writes non-empty parts
 * through contentCache and then calls compress to run the Compress work request. hasSaved,
 * thumbnailOutdated and password are shared across these paths and decide whether a save is needed
 * and what compression is given. Export and sharing helpers write through a separate SharedFile
 * built from the same Uri, and the companion reads and writes two preferences, blocking on reads.
 */
package net.fenbevo.donut.snowdance.viewmodel

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkRequest
import java.io.File
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import app.archive.EncryptedDocument
import app.archive.SharedFile
import app.base.SingleLiveEvent
import app.common.exts.getDisplayName
import app.model.Password
import common.appScope
import common.enqueueWork
import common.launchInAppScope
import common.runWork
import common.withIo
import net.fenbevo.donut.common.utils.Prefs
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable
import net.fenbevo.donut.document.model.SourceData
import net.fenbevo.donut.document.worker.Compress
import net.fenbevo.donut.document.worker.Decompress
import net.fenbevo.donut.document.worker.Decrypt
import net.fenbevo.donut.document.worker.HandleSourceData
import net.fenbevo.donut.firefly_api.model.FileMetadata
import net.fenbevo.donut.document.worker.RenameToCenterTopic
import net.fenbevo.donut.document.worker.SimpleDocumentWorker

/**
 * Open so that subclasses can replace contentCache, rawFileDir and refresh; src stays reassignable
 * for them through the protected property.
 */
open class DocumentViewModel(
    src: Uri,
) : ViewModel(), XapManager, Loggable {
    /**
     * Gates flushContentDebounced, so content edits made before subscribeContent has run are
     * dropped rather than queued.
     */
    private var hasSubscribedContent = false
    protected var src = src
    /**
     * Built from src on first use only, so later changes to src do not rebuild it.
     */
    open val contentCache by lazy { EncryptedDocument(this.src) }
    /**
     * Carries the name of the failing step and its exception, from loadSourceData and
     * useRawDocument.
     */
    val loadSourceErr = SingleLiveEvent<Pair<String, Throwable>>()
    var isCreating = false
        private set
    var isCreatingDefault = false
        private set
    var needRepair by mutableStateOf(false)
    var isRepairing by mutableStateOf(false)
    var markdownToImport: String? = null
        private set
    /**
     * Starts true, so startSaving does nothing until an edit, a thumbnail update or a metadata
     * change sets it false; ensureRecentlySaved waits on it.
     */
    private var hasSaved = true
    /**
     * Latest content and metadata edits; startSaving skips an empty string, so an empty value is
     * never written.
     */
    private val contentFlow = MutableStateFlow("")
    private val metadataFlow = MutableStateFlow("")
    private var compressJob: Job? = null
    private var saveJob: Job? = null
    /**
     * Set when compress is called during a running pass; that job then runs one more pass, so
     * several calls during one pass collapse into a single rerun.
     */
    private val compressRerunRequested = AtomicBoolean(false)
    private val _compressInfo = MutableLiveData<WorkInfo.State>()
    val compressInfo: LiveData<WorkInfo.State> = _compressInfo
    val sourceData = SingleLiveEvent<SourceData>()
    var rootTitle: String? = null
        private set
    /**
     * Passed to the Compress request and to writeMetadata; cleared once a thumbnail is saved and
     * kept false for encrypted documents by flushContentDebounced and loadSourceData.
     */
    var thumbnailOutdated = false
        private set
    var password = Password.empty
        private set
    private val sharable by lazy { SharedFile(this.src) }
    /**
     * Stays Uri.EMPTY until writeSharedMd gets a non-null Uri back; sharedUri returns this value.
     */
    var sharedMarkdownUri: Uri = Uri.EMPTY
        private set

    fun importFromMarkdown(string: String?) {
        markdownToImport = string
    }

    companion object {
        /**
         * Debounce window in milliseconds used by subscribeContent: a save starts only after edits
         * pause this long.
         */
        private const val SAVE_DELAY = 3000L

        /**
         * Blocks the calling thread until the first preferences value arrives; a missing key or
         * any failure falls back to the preference default, and failures are logged.
         */
        fun getSkeleton(): String {
            val pref = Prefs.skeleton
            val key = pref.key
            val defaultValue = pref.defaultValue
            return runBlocking {
                runCatching {
                    AsyncRunner.preferencesFlow().first()[key] ?: defaultValue
                }.onFailure {
                    Loggable.getLogger("Preference").error("Failed to get ${key.name}", it)
                }.getOrDefault(defaultValue)
            }
        }

        /**
         * Any exception thrown by the edit call is logged and not rethrown.
         */
        fun setSkeleton(skeleton: String) {
            val key = Prefs.skeleton.key
            runCatching {
                AsyncRunner.edit { prefs -> prefs[key] = skeleton }
            }.onFailure {
                Loggable.getLogger("Preference").error("Failed to set ${key.name} with $skeleton", it)
            }
        }

        /**
         * Same read pattern as getSkeleton, for the color theme preference.
         */
        fun getColorTheme(): String {
            val pref = Prefs.colorTheme
            val key = pref.key
            val defaultValue = pref.defaultValue
            return runBlocking {
                runCatching {
                    AsyncRunner.preferencesFlow().first()[key] ?: defaultValue
                }.onFailure {
                    Loggable.getLogger("Preference").error("Failed to get ${key.name}", it)
                }.getOrDefault(defaultValue)
            }
        }

        fun setColorTheme(colorTheme: String) {
            val key = Prefs.colorTheme.key
            runCatching {
                AsyncRunner.edit { prefs -> prefs[key] = colorTheme }
            }.onFailure {
                Loggable.getLogger("Preference").error("Failed to set ${key.name} with $colorTheme", it)
            }
        }
    }

    /**
     * Marks the document unsaved so the next startSaving writes and compresses again; if saving
     * the thumbnail throws, both flags keep their values and the error is reported.
     */
    suspend fun updateThumbnail(bitmap: Bitmap) = withIo {
        try {
            contentCache.saveThumbnail(bitmap)
            hasSaved = false
            thumbnailOutdated = false
        } catch (t: Throwable) {
            ErrorReporter.report(t, "Failed to update thumbnail.")
        }
    }

    suspend fun writeSharedPng(bitmap: Bitmap) = withIo {
        sharable.savePng(bitmap)
    }

    suspend fun writeShared(bytes: ByteArray, ext: String) = withIo {
        sharable.exportFile(ext).writeBytes(bytes)
    }

    suspend fun writeShared(text: String, ext: String) = withIo {
        sharable.exportFile(ext).writeText(text)
    }

    suspend fun writeSharedMd(
        name: String,
        content: String,
    ) = withIo {
        sharable.shareMarkdown(name, content)?.also {
            sharedMarkdownUri = it
        }
    }

    /**
     * Starts a final save, then waits in the app scope for the stored save job before calling
     * quit. If nothing is unsaved, startSaving returns before replacing saveJob, so join waits
     * only on an earlier job that is already finished or cancelled.
     */
    fun saveBeforeQuiting(quit: () -> Unit) {
        startSaving(isFinal = true)
        launchInAppScope {
            saveJob?.join()
            quit()
        }
    }

    /**
     * Keeps one compression job at a time. Example: calls A, B and C during one pass; A launches
     * the job, B and C only set the flag, and after the first pass one more pass runs, so three
     * calls give two passes.
     */
    private fun compress(isFinal: Boolean = false) {
        if (compressJob?.isActive == true) {
            compressRerunRequested.set(true)
            logger.info("mark rerun compress worker")
        } else {
            compressJob =
                appScope.launch(Dispatchers.Main) {
                    compressDoJob(isFinal)
                    if (compressRerunRequested.getAndSet(false)) {
                        compressDoJob(isFinal)
                    }
                }
            logger.info("enqueue compress worker")
        }
    }

    /**
     * Reads src, thumbnailOutdated and password when each pass starts, so a rerun picks up values
     * changed in the meantime. Any throwable from runWork, cancellation included, is published as
     * FAILED.
     */
    private suspend fun compressDoJob(isFinal: Boolean) {
        try {
            runWork(Compress.buildRequest(src, thumbnailOutdated, false, arrayOf(), password))
        } catch (_: Throwable) {
            _compressInfo.value = WorkInfo.State.FAILED
            return
        }
        _compressInfo.value = WorkInfo.State.SUCCEEDED
    }

    /**
     * These XapManager members forward to contentCache; all except the two lookups switch to the
     * IO dispatcher through withIo.
     */
    override suspend fun getXapResourceFile(name: String) = contentCache.getResourceFile(name)

    override suspend fun getXapResourceFileByPath(path: String) = contentCache.getResourceFileByPath(path)

    override suspend fun importXapResource(
        resource: InputStream,
        path: String,
    ) = withIo { contentCache.importXapResource(resource, path) }

    override suspend fun insertBase64Resource(
        data: String,
        extension: String,
    ) = withIo { contentCache.saveBase64Resource(data, extension) }

    override suspend fun insertBase64ResourceWithName(
        data: String,
        name: String,
    ) = withIo { contentCache.insertBase64ResourceWithName(data, name) }

    override suspend fun insertSnowbird(resource: String) = withIo { contentCache.importSnowbirdSvg(resource) }

    override suspend fun insertXapResource(
        resource: InputStream,
        extension: String,
    ) = withIo { contentCache.insertXapResource(resource, extension) }

    private fun setSourceData(data: SourceData) {
        sourceData.value = data
    }

    /**
     * Does nothing for an empty Uri; otherwise it enqueues the request under a work name built
     * from src.
     */
    private fun startRequest(request: WorkRequest) {
        if (src == Uri.EMPTY) {
            return
        }
        enqueueWork(request, "snowdance:$src")
    }

    suspend fun cleanCollaborationCreateCache() {
        withIo { contentCache.resetDocument() }
    }

    suspend fun decompress() {
        runWork(Decompress.buildRequest(src))
    }

    /**
     * The password is stored before the work runs, so it stays set even if the Decrypt work
     * throws.
     */
    suspend fun decrypt(
        pwd: String,
        hint: String,
    ) {
        password = Password(pwd, hint)
        runWork(Decrypt.buildRequest(src, pwd))
    }

    fun duplicate() = SimpleDocumentWorker.enqueue(src, SimpleDocumentWorker.Operation.DUPLICATE, null)

    /**
     * Only yields in a loop and starts no save itself, so it keeps waiting until some save sets
     * hasSaved, or until the caller is cancelled.
     */
    suspend fun ensureRecentlySaved() {
        while (!hasSaved) yield()
    }

    /**
     * The new content reaches startSaving only after SAVE_DELAY of quiet, through the collector
     * started by subscribeContent.
     */
    fun flushContentDebounced(content: String) {
        if (hasSubscribedContent) {
            hasSaved = false
            thumbnailOutdated = !isEncrypted()
            contentFlow.update { content }
        }
    }

    val displayNameWithoutExtension: String
        get() = src.getDisplayName().substringBeforeLast('.')

    open val rawFileDir: File
        get() = contentCache.documentRawFolder

    /** The file a print of the map goes to. */
    val pdfFile: File
        get() = sharable.pdfFile()

    /**
     * Each access opens a new read-only descriptor, which the caller has to close.
     */
    val readablePdf: ParcelFileDescriptor
        get() = ParcelFileDescriptor.open(sharable.pdfFile(), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Deletes any existing PDF and creates an empty file before opening it, so each call starts
     * from an empty file.
     */
    fun getWritablePdf(): ParcelFileDescriptor =
        sharable.pdfFile().apply {
            if (exists()) delete()
            createNewFile()
        }.run { ParcelFileDescriptor.open(this, ParcelFileDescriptor.MODE_READ_WRITE) }

    val sharedJpegUri: Uri
        get() = sharable.jpegUri

    /**
     * Falls back to Uri.EMPTY when copySource returns null; sharedPdfUri does the same for
     * sharePdf.
     */
    val sharedFenbevoUri: Uri
        get() = sharable.copySource() ?: Uri.EMPTY

    val sharedPngUri: Uri
        get() = sharable.pngUri

    val sharedPdfUri: Uri
        get() = sharable.sharePdf() ?: Uri.EMPTY

    val sharedUri: Uri
        get() = sharedMarkdownUri

    fun isEncrypted() = password != Password.empty

    /**
     * Reads metadata.json from the document folder when it exists, and uses null metadata
     * otherwise. The result is then posted through sourceData; any Exception in these steps goes
     * to loadSourceErr instead.
     */
    fun loadSourceData(
        isCreating: Boolean,
        isCreatingDefault: Boolean,
    ) {
        this.isCreating = isCreating
        this.isCreatingDefault = isCreatingDefault
        viewModelScope.launch {
            try {
                logger.info("start loadSourceData")
                val data =
                    withIo {
                        val metadata = File(contentCache.documentFolder, "metadata.json").takeIf { it.exists() }?.readText()
                        val data = contentCache.getSourceData().copy(metadata = metadata)
                        // An encrypted document never reports an outdated thumbnail here.
                        thumbnailOutdated = contentCache.isThumbnailOutdated() && !isEncrypted()
                        logger.info("end loadSourceData")
                        data
                    }
                setSourceData(data)
            } catch (e: Exception) {
                loadSourceErr.value = "loadSourceData" to e
            }
        }
    }

    /**
     * Cleanup runs in appScope, not in this ViewModel's scope; failures while deleting the raw
     * document are ignored.
     */
    override fun onCleared() {
        if (src == Uri.EMPTY) {
            return
        }
        appScope.launch {
            clipboardResourcesManager.revokeResourcesProvider()
            withIo {
                runCatching { contentCache.deleteRawDocument() }
            }
        }
    }

    open fun refresh(file: FileMetadata) {    }

    /**
     * Does nothing while rootTitle is null; for an empty src, startRequest skips the request but
     * the log line is still written.
     */
    fun renameToCenterTopic() {
        rootTitle?.let { root ->
            startRequest(RenameToCenterTopic.buildRequest(src, root))
            logger.info("Enqueue rename to center topic worker.")
        }
    }

    /**
     * Returns null for empty content without writing anything; otherwise it overwrites the
     * content, starts compression and returns src without waiting for compression to finish.
     */
    suspend fun repairDocumentContent(content: String): Uri? {
        if (content.length <= 0) {
            return null
        }
        withIo { contentCache.writeContent(content.toByteArray()) }
        compress(false)
        return src
    }

    fun startSaving(
        isFinal: Boolean,
        content: String = contentFlow.value,
        metadata: String = metadataFlow.value,
    ) {
        if (src == Uri.EMPTY) {
            return
        }
        // A save that is still running is cancelled even when nothing new needs saving, so only
        // the newest call can complete.
        saveJob?.takeIf { it.isActive }?.cancel()
        if (hasSaved) {
            return
        }
        // The save runs in the app scope so that it can outlive this ViewModel. hasSaved becomes
        // true once compression has been requested, not once it has finished, and only when no
        // newer edit came in meanwhile.
        saveJob =
            launchInAppScope {
                // Wait until a running compression has finished before writing.
                while (compressJob?.isActive == true) {
                    yield()
                }
                // Empty content or metadata is skipped, so clearing either one to an empty string
                // never reaches the cache.
                withIo {
                    content.takeIf { it.length > 0 }?.also {
                        contentCache.writeContent(it.toByteArray())
                    }
                    metadata.takeIf { it.length > 0 }?.also {
                        contentCache.writeMetadata(
                            it.toByteArray(),
                            thumbnailOutdated,
                        )
                    }
                }
                if (isFinal) {
                    clipboardResourcesManager.revokeResourcesProvider()
                }
                compress(isFinal)
                // Example: a save starts with content "a" and the user types "ab" while it writes;
                // contentFlow now differs, so hasSaved stays false and the debounced collector
                // starts another save.
                if (content == contentFlow.value && metadata == metadataFlow.value) {
                    hasSaved = true
                }
            }
    }

    /**
     * The collector runs in the app scope. combine emits on every change to either flow, and
     * debounce passes on only the last pair. The first pair holds the initial empty strings, so
     * startSaving writes nothing for it but still compresses if hasSaved is false.
     */
    fun subscribeContent() {
        if (hasSubscribedContent) {
            return
        }
        hasSubscribedContent = true
        launchInAppScope {
            combine(contentFlow, metadataFlow) { content, metadata ->
                content to metadata
            }.debounce(SAVE_DELAY).collect { (content, metadata) ->
                startSaving(false, content, metadata)
            }
        }
    }

    /**
     * Unlike flushContentDebounced, this marks the document unsaved even before subscribeContent
     * has run; the value waits in metadataFlow.
     */
    fun updateMetadataContent(metadata: String) {
        hasSaved = false
        metadataFlow.update { metadata }
    }

    /**
     * Removing the password marks the thumbnail stale for the next compression; setting one starts
     * compression right away with the new password.
     */
    fun updatePassword(pwd: Password) {
        password = pwd
        if (!isEncrypted()) {
            thumbnailOutdated = true
        } else {
            compress()
        }
    }

    fun updateRootTitle(title: String?) {
        rootTitle = title
    }

    suspend fun validateSourceData() {
        runWork(HandleSourceData.buildRequest(src))
    }

    override val clipboardResourcesManager = ClipboardResourcesManager { this }

    /**
     * Prepares the raw document on the IO dispatcher, then calls block on viewModelScope's main
     * dispatcher; a throwable from either step, block included, goes to loadSourceErr.
     */
    fun useRawDocument(block: (String) -> Unit) {
        viewModelScope.launch {
            try {
                val rawDocument =
                    withIo {
                        contentCache.prepareRawDocument()
                    }
                block(rawDocument)
            } catch (e: Throwable) {
                loadSourceErr.value = "useRawDocument" to e
            }
        }
    }
}
