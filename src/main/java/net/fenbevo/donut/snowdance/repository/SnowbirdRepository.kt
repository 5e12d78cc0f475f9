/*
 * Keeps illustrations and templates cached on disk, refreshing their JSON metadata from the API
 * and tracking which resource hashes are cached or downloading as Compose state. On construction a
 * background task fetches illustrations metadata and its i18n, scans the illustration cache,
 * fetches templates i18n, scans the template cache, then refetches templates metadata each time
 * the stored template source changes. Metadata is downloaded only when the server's lastModified
 * differs from the stored one, and each download bumps a version counter in preferences. The two
 * fetch methods mark a hash as caching while their task runs, then move it into the cached set on
 * success.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.Preferences
import api.SnowbirdApi
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable
import app.base.AppContext as AppContextHolder
import app.common.Toaster as ErrorNotifier
import platform.TemplateDefaults
import resources.ResourceErrorCode
import support.AppSettings
import net.fenbevo.donut.common.utils.PreferenceEntry as PreferenceDefault
import support.Tasks

class SnowbirdRepository(val api: SnowbirdApi) : Loggable {
    companion object {
        /**
         * Lazy, so the directory is created and the migration task launched only on the first
         * access, not once per repository.
         */
        val illustrationsCacheDir by lazy {
            File(AppContextHolder.context.filesDir, "illustrations").also {
                if (!it.exists()) {
                    it.mkdirs()
                }
                Tasks.launch {
                    Tasks.execute {
                        MigrateIllustrationsI18n().runWith()
                    }
                }
            }
        }
        val templatesCacheDir by lazy {
            File(AppContextHolder.context.filesDir, "templates").also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
        }
    }

    /**
     * Writes the downloaded body to dir/name; opening the output stream truncates any existing
     * file, so old metadata is fully replaced.
     */
    private suspend fun cacheMeta(dir: File, name: String, url: String) {
        api.download(url).byteStream().use { input ->
            File(dir, name).also {
                if (!it.exists()) {
                    it.createNewFile()
                }
            }.outputStream().use { input.copyTo(it) }
        }
    }

    /**
     * Returns the byte count from copyTo as passed back by Tasks.execute; the input stream is not
     * closed here, so the caller keeps ownership of it.
     */
    internal suspend fun cacheIllustration(hash: String, stream: InputStream): Long {
        return Tasks.execute {
            getCachedIllustrationFile(hash).also {
                if (!it.exists()) {
                    it.createNewFile()
                }
            }.outputStream().use { stream.copyTo(it) }
        }
    }

    internal suspend fun cacheTemplate(hash: String, stream: InputStream): Long {
        return Tasks.execute {
            getCachedTemplateFile(hash).also {
                if (!it.exists()) {
                    it.createNewFile()
                }
            }.outputStream().use { stream.copyTo(it) }
        }
    }

    /**
     * A non-200 code or null data throws, which lets runWithRetry retry the whole fetch.
     */
    private suspend fun fetchAndCacheMeta(type: String, name: String, timestamp: Preferences.Key<String>, version: PreferenceDefault<Int>) {
        val data = api.fetchMeta(type, name).let {
            if (it.code != 200) {
                throw IllegalStateException("Fetch $type-$name failed: ${it.code}")
            }
            it.data
        } ?: throw IllegalStateException("Fetch $type-$name failed: data is null")

        // A missing timestamp reads as an empty string; a match means the server copy is
        // unchanged, so it returns before touching the file, timestamp or version.
        if (runBlocking { AsyncRunner.preferencesFlow().first()[timestamp] ?: "" } == data.lastModified) {
            return
        }

        logger.info("Updating $type-$name...")

        // Only the type "illustrations" goes to the illustrations directory; any other type goes
        // to templates, and the file is named e.g. "i18n.json".
        cacheMeta(if (type == "illustrations") illustrationsCacheDir else templatesCacheDir, "$name.json", data.downloadUrl)

        val lastModified = data.lastModified
        // Preference write failures are logged at debug and swallowed, so the metadata file stays
        // updated even if the timestamp is not saved and the next run downloads it again.
        runCatching {
            AsyncRunner.execute {
                set(timestamp, lastModified)
            }
        }.onFailure {
            Loggable.getLogger("Preference").debug("Failed to set ${timestamp.name} with $lastModified", it)
        }

        // Stored version 4 becomes 5; a missing value becomes the default plus one. Both
        // illustration fetches share illustrationsVersion, so either update bumps the same
        // counter.
        val newVersion = runBlocking {
            AsyncRunner.preferencesFlow().first()[version.key] ?: version.defaultValue
        } + 1
        runCatching {
            AsyncRunner.execute {
                set(version.key, newVersion)
            }
        }.onFailure {
            Loggable.getLogger("Preference").debug("Failed to set ${version.key.name} with $newVersion", it)
        }

        // Only the main templates metadata records which source it came from, so
        // fetchTemplatesMeta can detect a later source change.
        if (timestamp == AppSettings.templatesLastModified) {
            val sourceKey = AppSettings.templatesMetaSource
            val source = TemplateDefaults.value(TemplateDefaults.source())
            runCatching {
                AsyncRunner.execute {
                    set(sourceKey, source)
                }
            }.onFailure {
                Loggable.getLogger("Preference").debug("Failed to set ${sourceKey.name} with $source", it)
            }
        }

        logger.info("Updating $type-$name done")
    }

    internal suspend fun fetchIllustrationsI18nMeta() {
        fetchAndCacheMeta("illustrations", "i18n", AppSettings.illustrationsI18nLastModified, AppSettings.illustrationsVersion)
    }

    internal suspend fun fetchIllustrationsMeta() {
        fetchAndCacheMeta("illustrations", "illustrations", AppSettings.illustrationsLastModified, AppSettings.illustrationsVersion)
    }

    internal suspend fun fetchTemplatesI18nMeta() {
        fetchAndCacheMeta("templates", "i18n", AppSettings.templatesI18nLastModified, AppSettings.templatesVersion)
    }

    internal suspend fun fetchTemplatesMeta() {
        // When the recorded source differs from the current one, clearing the timestamp makes the
        // check in fetchAndCacheMeta fail for any non-empty lastModified, forcing a fresh
        // download.
        if (runBlocking { AsyncRunner.preferencesFlow().first()[AppSettings.templatesMetaSource] ?: "" } != TemplateDefaults.value(TemplateDefaults.source())) {
            val lastModifiedKey = AppSettings.templatesLastModified
            runCatching {
                AsyncRunner.execute {
                    set(lastModifiedKey, "")
                }
            }.onFailure {
                Loggable.getLogger("Preference").debug("Failed to set ${lastModifiedKey.name} with ", it)
            }
        }
        fetchAndCacheMeta("templates", "templates", AppSettings.templatesLastModified, AppSettings.templatesVersion)
    }

    /**
     * Order matters: each metadata fetch runs before the matching cache scan, and the collect
     * comes last because it keeps the task suspended while the preferences flow keeps emitting.
     */
    init {
        Tasks.launch {
            runWithRetry("fetch illustrations meta") {
                fetchIllustrationsMeta()
            }
            runWithRetry("fetch illustrations i18n meta") {
                fetchIllustrationsI18nMeta()
            }
            initCachedIllustrations()

            runWithRetry("fetch templates i18n meta") {
                fetchTemplatesI18nMeta()
            }
            initCachedTemplates()
            // 为了拿到化简之后的source，阻塞直到preference获取到
            AsyncRunner.preferencesFlow()
                .map { it[AppSettings.templateSource] ?: "" }
                .filterNotNull()
                .distinctUntilChanged()
                .collect { runWithRetry("fetch templates meta") { fetchTemplatesMeta() } }
        }
    }

    /**
     * Compose snapshot state; every update assigns a new set, so readers observe the change and
     * recompose.
     */
    var cachedIllustrationHashes by mutableStateOf<Set<String>>(emptySet())
        private set

    var cachingIllustrationHashes by mutableStateOf<Set<String>>(emptySet())
        private set

    var cachedTemplateHashes by mutableStateOf<Set<String>>(emptySet())
        private set

    var cachingTemplateHashes by mutableStateOf<Set<String>>(emptySet())
        private set

    /**
     * Replaces the whole set with the scan result rather than merging it with hashes added by
     * fetchIllustration.
     */
    private suspend fun initCachedIllustrations() {
        withContext(Dispatchers.IO) {
            cachedIllustrationHashes = Tasks.execute {
                ScanCachedIllustrations().scan()
            }
        }
    }

    private suspend fun initCachedTemplates() {
        withContext(Dispatchers.IO) {
            cachedTemplateHashes = Tasks.execute {
                ScanCachedTemplates().scan()
            }
        }
    }

    /**
     * Wraps the block in a one-shot flow so retryWhen can rerun it as RetryPredicate decides
     * (three attempts by default); a final failure is logged by LogFailureAction and not rethrown,
     * so the caller continues either way.
     */
    internal suspend fun runWithRetry(info: String, maxAttempts: Int = 3, block: suspend () -> Unit) {
        flow<Unit> { block() }.retryWhen { cause, attempt ->
            RetryPredicate(maxAttempts, this@SnowbirdRepository, info).retryOn(this, cause, attempt)
        }.catch { cause -> LogFailureAction(info).logFailure(this, cause) }
            .flowOn(Dispatchers.Default)
            .collect()
    }

    /**
     * The hash sits in cachingIllustrationHashes for the whole task and is removed whether it
     * succeeds or fails; the set updates are synchronized because += and -= read and then replace
     * the set from IO threads.
     */
    suspend fun fetchIllustration(hash: String) {
        withContext(Dispatchers.IO) {
            logger.info("start fetching illustration: $hash")
            synchronized(this@SnowbirdRepository) { cachingIllustrationHashes += hash }
            runCatching {
                Tasks.execute {
                    CacheIllustrationTask(this@SnowbirdRepository, hash).invoke()
                }
            }.onSuccess {
                synchronized(this@SnowbirdRepository) { cachedIllustrationHashes += hash }
            }.onFailure {
                ErrorNotifier.show(ResourceErrorCode.fetchFailed)
                ErrorReporter.report(it, "fetchIllustration failed")
            }
            synchronized(this@SnowbirdRepository) { cachingIllustrationHashes -= hash }
        }
    }

    /**
     * Same bookkeeping as fetchIllustration, keyed only by hash; type and source are passed
     * through to CacheTemplateTask.
     */
    suspend fun fetchTemplate(type: String, source: String, hash: String) {
        withContext(Dispatchers.IO) {
            logger.info("start fetching template: $type-$source-$hash")
            synchronized(this@SnowbirdRepository) { cachingTemplateHashes += hash }
            runCatching {
                Tasks.execute {
                    CacheTemplateTask(this@SnowbirdRepository, source, type, hash).invoke()
                }
            }.onSuccess {
                synchronized(this@SnowbirdRepository) { cachedTemplateHashes += hash }
            }.onFailure {
                ErrorNotifier.show(ResourceErrorCode.fetchFailed)
                ErrorReporter.report(it, "fetchTemplate $hash failed")
            }
            synchronized(this@SnowbirdRepository) { cachingTemplateHashes -= hash }
        }
    }

    /**
     * For hash "abc" this gives illustrations/abc.png; the hash is used in the path as given.
     */
    fun getCachedIllustrationFile(hash: String) = hash.let {
        File(illustrationsCacheDir, "$hash.png")
    }

    /**
     * For hash "abc" this gives templates/abc.fenbevo.
     */
    fun getCachedTemplateFile(hash: String) = hash.let {
        File(templatesCacheDir, "$hash.fenbevo")
    }

    /**
     * Blocks the calling thread until preferences emit once, returning the stored counter or its
     * default.
     */
    fun getIllustrationsVersion(): Int = AppSettings.illustrationsVersion.let { version ->
        runBlocking {
            AsyncRunner.preferencesFlow().first()[version.key] ?: version.defaultValue
        }
    }

}
