/*
 * Keeps paywall configurations as JSON strings in DataStore preferences, picks the one to show,
 * and downloads web assets for the C paywall. init() fetches the remote paywall list on the IO
 * dispatcher and syncs the C entry when the server version matches the app's version code. It then
 * registers a D token, creates a local D entry once the wait period has passed, and fetches the D
 * offer. getPaywall() checks the C, D, A and Native entries in that order and falls back to
 * writing a new native entry. Order creation binds the D offer to the user before calling the
 * order API, and the private preference readers block via runBlocking.
 */
package net.fenbevo.donut.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable
import net.fenbevo.donut.user.domain.Order
import net.fenbevo.donut.user.network.NetworkOrder
import user.mapping.toOrder
import paywall.PaywallCacheKey
import paywall.gson
import android.net.Uri
import app.base.AppContext as AppContextHolder
import app.DeviceInfo
import exceptions.ApiException
import hash.HashUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import net.fenbevo.donut.R
import net.fenbevo.donut.common.utils.ZipUtil
import net.fenbevo.donut.user.network.PaywallDOffer
import net.fenbevo.donut.user.network.PaywallDOfferBody
import net.fenbevo.donut.user.network.PaywallDOrderBody
import net.fenbevo.donut.user.network.PaywallData
import net.fenbevo.donut.user.network.PaywallItem
import util.GsonProvider
import preferences.PaywallPreferences
import net.fenbevo.donut.common.utils.PreferenceEntry
import remote.PaywallApi
import remote.version
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.time.Instant
import java.time.LocalDateTime
import java.util.Date
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds

class PaywallRepository(private val api: PaywallApi) : Loggable {

    companion object {
        /**
         * initPaywallD only creates the D entry once at least this long has passed since the
         * stored paywallDFetchTime.
         */
        private val paywallDWaitTime = 14.days

        /**
         * Lazy, so the application context is resolved only on first access; asset folders for
         * each paywall are created beneath this directory.
         */
        val root: File by lazy { File(AppContextHolder.get().filesDir, "paywall") }
    }

    /**
     * Emits on every preference change; a missing value falls back to the entry's default, and an
     * empty or unparsable string is mapped to null instead of failing the flow.
     */
    val paywallDOfferFlow: Flow<PaywallDOffer?> =
        PaywallPreferences.paywallDOffer.let { preference ->
            val key = preference.key
            val default = preference.defaultValue
            AsyncRunner
                .preferences()
                .map { it[key] ?: default }
                .map { json ->
                    runCatching {
                        if (json.isNotEmpty()) GsonProvider.get().fromJson(json, PaywallDOffer::class.java) else null
                    }.getOrNull()
                }
        }

    /**
     * The list order sets priority: the first entry whose cached paywall is valid is read a second
     * time and returned. If none is valid, initPaywallNative both saves and returns a native
     * entry, so this getter can write preferences.
     */
    fun getPaywall(): CachedPaywall =
        listOf(
            PaywallPreferences.paywallC,
            PaywallPreferences.paywallD,
            PaywallPreferences.paywallA,
            PaywallPreferences.paywallNative,
        ).firstOrNull { preference ->
            readCachedPaywall(preference)?.isPaywallValid() == true
        }?.let { readCachedPaywall(it) }
            ?: initPaywallNative()

    /**
     * The offer must be bound to the user before the order call. A false bind result becomes an
     * exception, and bind code 40013 surfaces as an ApiException, both raised when the flow is
     * collected. The emitted value is the raw network response.
     */
    suspend fun createPaywallDOrder(accessToken: String, sku: String) =
        flow {
            val bound = bindPaywallDOffer(accessToken)
            if (bound) {
                emit(api.createPaywallDOrder(accessToken, PaywallDOrderBody(sku)))
            } else {
                throw Exception("Paywall D offer not bound to user")
            }
        }.onEach { logger.info("Paywall D order created: $it") }
            .flowOn(Dispatchers.IO)

    fun getFileInputStream(path: String): FileInputStream? {
        // The path is resolved against the currently selected paywall's asset folder, so the
        // result changes if getPaywall() picks a different entry.
        val cached = File(getPaywall().cacheDir(), path)
        if (cached.exists()) {
            return cached.inputStream()
        }
        return null
    }

    /**
     * Null when the offer preference is empty or its JSON fails to parse.
     */
    fun getPaywallDOfferSku(): String? =
        readJson<PaywallDOffer>(PaywallPreferences.paywallDOffer)?.sku

    suspend fun init() {
        withContext(Dispatchers.IO) {
            logger.info("Start to fetch paywall data")
            // A non-zero response code makes check() throw, which sends control to onFailure
            // instead of onSuccess.
            runCatching {
                api
                    .fetchPaywalls()
                    .also { check(it.code == 0) }
                    .data
            }.onSuccess { data ->
                logger.info("PaywallRepository init: {}", data)
                // onSuccess is inline, so this return leaves the whole withContext block: on a
                // version mismatch the D setup below is skipped too. A fetch failure, by contrast,
                // still continues to the D steps.
                if (DeviceInfo.versionCode != data.version) return@withContext
                listOf(
                    PaywallPreferences.paywallC,
                ).forEach { syncPreference(data, it) }
            }.onFailure { throwable ->
                ErrorReporter.report(throwable, "PaywallRepository failed to fetch paywall data")
            }

            // On this manufacturer the D registration, D entry creation and offer fetch are all
            // skipped.
            if (DeviceInfo.manufacturer == "xiaomi") return@withContext
            // The order matters: registration stores the token that initPaywallD and
            // fetchPaywallDOffer both require before doing anything.
            registerPaywallD()
            initPaywallD()
            // Any exception from the offer fetch is discarded here.
            runCatching { fetchPaywallDOffer() }
        }
    }

    fun clearLastShowDate() = updateShowDate(null)

    /**
     * Rewrites whichever paywall getPaywall() currently selects, copying it with the new date. The
     * default is the current instant in ISO-8601 form; passing null clears it.
     */
    fun updateShowDate(lastShowDate: String? = Instant.now().toString()) {
        val paywall = getPaywall()
        val preference =
            when (paywall.type) {
                PaywallType.PaywallC -> PaywallPreferences.paywallC
                PaywallType.PaywallD -> PaywallPreferences.paywallD
                PaywallType.PaywallA -> PaywallPreferences.paywallA
                PaywallType.PaywallNative -> PaywallPreferences.paywallNative
            }
        // Serialization or save failures are swallowed.
        runCatching {
            savePreference(preference, GsonProvider.get().toJson(paywall.copy(lastShowDate = lastShowDate)))
        }
    }

    // Blocking read of a preference, falling back to the default when reading fails
    private fun <T> readPreference(
        preference: PreferenceEntry<T>,
        default: T = preference.defaultValue,
    ): T {
        val key = preference.key
        // Blocks the calling thread until the first preferences snapshot is available.
        return runBlocking {
            runCatching { AsyncRunner.preferences().first()[key] ?: default }
                .onFailure { t -> Loggable.logger("Preference").error("Failed to get ${key.name}", t) }
                .getOrDefault(default)
        }
    }

    private fun <T> savePreference(
        preference: PreferenceEntry<T>,
        value: T,
    ) {
        val key = preference.key
        // Edit failures are logged and not rethrown, so callers cannot tell whether the write
        // happened.
        runCatching { AsyncRunner.edit { it[key] = value } }
            .onFailure { t -> Loggable.logger("Preference").error("Failed to set ${key.name} with $value", t) }
    }

    private suspend fun syncPreference(
        data: PaywallData,
        preference: PreferenceEntry<String>,
    ) {
        // Only the PaywallC preference has assets to sync
        val item =
            data.paywalls.firstOrNull { item ->
                if (preference == PaywallPreferences.paywallC) {
                    item.type.isSupportedType()
                } else {
                    false
                }
            }

        // If no supported item is found, the local asset folder and the stored entry are both
        // removed.
        if (item == null) {
            clearCache(preference)
        } else {
            val cachedPaywall = readCachedPaywall(preference)
            // Assets are downloaded again whenever the lastModified strings differ, including when
            // nothing is cached yet (null differs from any value).
            if (cachedPaywall?.lastModified != item.lastModified) {
                fetchAndCache(item, preference)
            }
        }
    }

    /**
     * Reading with an empty-string default means a missing key yields null rather than a parse
     * attempt.
     */
    private inline fun <reified T> readJson(preference: PreferenceEntry<String>): T? =
        runCatching {
            readPreference(preference, "").let {
                if (it.isNotEmpty()) GsonProvider.get().fromJson(it, T::class.java) else null
            }
        }.getOrNull()

    private fun readCachedPaywall(preference: PreferenceEntry<String>) =
        readJson<CachedPaywall>(preference)

    private suspend fun clearCache(preference: PreferenceEntry<String>) =
        withContext(Dispatchers.IO) {
            runCatching {
                // The folder is deleted before the preference is blanked, because the folder
                // location is derived from the stored entry.
                readCachedPaywall(preference)?.cacheDir()?.deleteRecursively()
                savePreference(preference, "")
            }
        }

    private suspend fun fetchPaywallDOffer(): Boolean {
        // Both a D entry and a registration token must exist; otherwise nothing is fetched and
        // false is returned.
        val pd = readPreference(PaywallPreferences.paywallD)
        if (pd.isEmpty()) return false
        if (readPreference(PaywallPreferences.paywallDToken).isEmpty()) return false
        val response =
            runCatching {
                logger.info("Start to fetch paywall D offer")
                api.fetchPaywallDOffer(PaywallDOfferBody(readPreference(PaywallPreferences.paywallDToken)))
            }.getOrNull() ?: run {
                ErrorReporter.report(Exception("PaywallRepository failed to fetch paywall D offer"))
                return false
            }

        if (response.code == 200) {
            // An empty stored offer means this is the first successful fetch: the D entry's window
            // restarts from now. For example, a fetch at 10:00 sets expiredAt to 10:00 the next
            // day.
            if (readPreference(PaywallPreferences.paywallDOffer).isEmpty()) {
                // fetched offer for the 1st time, update paywallD.expiredAt
                readCachedPaywall(PaywallPreferences.paywallD)?.let {
                    val now = LocalDateTime.now()
                    val pd =
                        it.copy(
                            lastModified = now.toString(),
                            expiredAt = now.plusDays(1).toString(),
                        )
                    savePreference(PaywallPreferences.paywallD, GsonProvider.get().toJson(pd))
                }
            }
            // A null offer is stored as an empty string, which paywallDOfferFlow maps to null.
            val offer = response.data.offer?.let { GsonProvider.get().toJson(it) } ?: ""
            savePreference(PaywallPreferences.paywallDOffer, offer)
            logger.info("Paywall D offer fetched: ${response.data.offer}")
            return true
        } else {
            logger.info("Paywall D offer not fetched: $response")
        }
        return false
    }

    private suspend fun bindPaywallDOffer(userToken: String): Boolean {
        // These are the same preconditions as the offer fetch: a D entry and a registration token.
        if (readPreference(PaywallPreferences.paywallD).isEmpty()) return false
        if (readPreference(PaywallPreferences.paywallDToken).isEmpty()) return false
        val response =
            runCatching {
                logger.info("Start to bind paywall D offer")
                api.bindPaywallDOffer(userToken, PaywallDOfferBody(readPreference(PaywallPreferences.paywallDToken)))
            }.getOrNull() ?: run {
                ErrorReporter.report(Exception("PaywallRepository failed to bind paywall D offer"))
                return false
            }

        if (response.code == 200) {
            logger.info("Paywall D offer bound: ${response.data.offer}")
            return true
        } else if (response.code == 40013) {
            throw ApiException(AppContextHolder.get().getString(R.string.paywall_bound_error))
        } else {
            logger.info("Paywall D offer not bound: $response")
        }
        return false
    }

    private suspend fun registerPaywallD() {
        // Registration happens only while no token is stored; once a token is saved, later init()
        // calls skip the network call.
        if (readPreference(PaywallPreferences.paywallDToken).isNotEmpty()) return
        runCatching {
            logger
                .info("Start to register paywall D")
            val response =
                api.registerPaywallD()
            // Any failure in the call or in reading the response is reported, and no token is
            // saved.
            val pdToken = response.data.pdToken
            savePreference(PaywallPreferences.paywallDToken, pdToken)
            logger.info("Paywall D registered")
        }.onFailure {
            ErrorReporter.report(it, "PaywallRepository failed to register paywall D")
        }
    }

    private fun initPaywallD() {
        // The D entry is created only once, only after registration, and only when the elapsed
        // time reaches the wait. For example, a fetch time from 10 days ago gives 10 days, which
        // is less than 14, so the method returns.
        if (readPreference(PaywallPreferences.paywallD).isNotEmpty()) return
        if (readPreference(PaywallPreferences.paywallDToken).isEmpty()) return
        val now = Date().time
        val paywallDFetchTime =
            (now - readPreference(PaywallPreferences.paywallDFetchTime)).milliseconds
        if (paywallDFetchTime < paywallDWaitTime) return
        logger.info("Start to init paywall D")
        val current = LocalDateTime.now()
        val paywallD =
            CachedPaywall(
                "PaywallD",
                type = PaywallType.PaywallD,
                lastModified = current.toString(),
                expiredAt = current.plusDays(1).toString(),
                message = "",
                purchasedType = "nonPurchased",
                subscriptionType = "once",
            )
        savePreference(PaywallPreferences.paywallD, GsonProvider.get().toJson(paywallD))
    }

    /**
     * This is the final fallback for getPaywall(): it has a literal "now" as lastModified and an
     * empty expiredAt, and it is persisted on every call.
     */
    private fun initPaywallNative(): CachedPaywall {
        val paywallNative =
            CachedPaywall(
                "PaywallNative",
                type = PaywallType.PaywallNative,
                lastModified = "now",
                expiredAt = "",
                message = "",
            )
        savePreference(
            PaywallPreferences.paywallNative,
            GsonProvider.get().toJson(paywallNative),
        )
        return paywallNative
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun fetchAndCache(
        item: PaywallItem,
        preference: PreferenceEntry<String>,
    ) {
        logger.info("Start to cache paywall assets: $item")
        runCatching {
            val cachedPaywall = item.toCachedPaywall()
            val cacheDir = cachedPaywall.cacheDir()
            // Old assets are wiped so the unzip starts from an empty folder.
            if (cacheDir.exists()) cacheDir.deleteRecursively()
            cacheDir.mkdirs()

            val cacheZip = cachedPaywall.cacheZip()
            if (cacheZip.exists()) cacheZip.delete()
            cacheZip.createNewFile()

            // The response is streamed into the zip file first; hashing and unzipping read that
            // file only after the copy has finished.
            api.downloadFile(item.webZipUrl).byteStream().use { input ->
                FileOutputStream(cacheZip).use { output -> input.copyTo(output) }
                HashUtil
                    .md5(cacheZip.readBytes())
                    .toHexString()
                    .let {
                        // A mismatch throws inside runCatching, so the error is reported and the
                        // preference below is not written.
                        check(it == item.zipMd5) { "Paywall assets zip md5 not match" }
                    }
                ZipUtil.unzip(Uri.fromFile(cacheZip), cacheDir)
                cacheZip.delete()
            }
            // The entry is saved only after the download, the hash check and the extraction have
            // all succeeded.
            savePreference(preference, GsonProvider.get().toJson(cachedPaywall))
            logger.info("Paywall assets cached: $item")
        }.onFailure {
            ErrorReporter.report(it, "PaywallRepository failed to cache paywall assets")
        }
    }

    /**
     * This overload takes a raw key; on a read failure it logs at debug level and returns
     * fallbackValue.
     */
    private suspend fun <T> readPreference(key: Preferences.Key<T>, fallbackValue: T): T {
        val result = runCatching {
            val cachedPaywall = AsyncRunner.preferencesFlow().first()
            cachedPaywall[key] ?: fallbackValue
        }.onFailure {
            Loggable.logger("Preference").d("Failed to get ${key.name}", it)
        }
        return result.getOrElse {
            return fallbackValue
        }
    }

    /**
     * Returns the Job from AsyncRunner.edit, or null if starting the edit threw.
     */
    private fun <T> savePreference(key: Preferences.Key<T>, value: T): Job? {
        return runCatching {
            AsyncRunner.edit {
                it[key] = value
            }
        }.onFailure {
            Loggable.logger("Preference").d("Failed to set ${key.name} with $value", it)
        }.getOrNull()
    }

    /**
     * Parses the stored entry for the key, then blanks the preference and deletes the entry's
     * cache files. A missing or unparsable entry leaves everything untouched.
     */
    private suspend fun clearPaywallCache(cacheKey: PaywallCacheKey) {
        val paywall = runCatching {
            val key = cacheKey.key()
            val cache = runBlocking {
                readPreference(key, "")
            }
            if (cache.isNotEmpty()) {
                gson().fromJson(cache, CachedPaywall::class.java)
            } else null
        }.getOrNull()
        paywall?.let {
            logger.info("Start to clear ${it.type} cache")

            runCatching {
                val key = cacheKey.key()
                savePreference(key, "")
                val file = paywallCacheFile(it)
                file.deleteRecursively()
                logger.info("Paywall ${it.type} cache cleared")
            }.onFailure {
                ErrorReporter.report(it, "PaywallRepository failed to clear paywall cache")
            }
        }
    }

    /**
     * Adapts NetworkOrder values to Order for a downstream collector; any non-200 code throws with
     * the server message before mapping.
     */
    private class OrderMapper(
        private val collector: FlowCollector<Order>,
        private val repository: PaywallRepository,
    ) : FlowCollector<NetworkOrder> {
        override suspend fun emit(value: NetworkOrder) {
            repository.logger.info("Create paywall D order result: $value")
            if (value.code != 200) {
                throw Exception(value.msg)
            }
            val order = value.toOrder()
            collector.emit(order)
        }
    }

    /**
     * Collects the source through OrderMapper, so each network order is checked and mapped lazily
     * at collection time.
     */
    private class CreatePaywallOrderFlow(
        private val source: Flow<NetworkOrder>,
        private val repository: PaywallRepository,
    ) : Flow<Order> {
        override suspend fun collect(collector: FlowCollector<Order>) {
            source.collect(OrderMapper(collector, repository))
        }
    }

}
