/*
 * Performs the app's one-time process startup as an androidx.startup initializer, which runs only
 * after the doughnut Initializer. initApp fixes the build channel, optionally pre-warms WebView,
 * registers an editor service, installs the image loader factory and starts Koin. It then resolves
 * preferences and user info from Koin and runs several blocking suspend calls in a set order.
 * Preferences are loaded before the analytics client is built around them, and the user is
 * refreshed before its id is read for crash analytics.
 */
package net.fenbevo.bagel

import analytics.AnalyticsClient
import analytics.AnalyticsRegion
import analytics.AnalyticsRegistry
import analytics.DriftConfig
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.CookieManager
import coil3.SingletonImageLoader
import config.AppConfig
import config.AppGlobals
import config.BuildChannel
import config.DevicePlatform
import core.coreDataModule
import core.coreModule
import domain.domainModule
import imageloading.AppImageLoaderFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logs
import modules.appModule
import modules.serviceModule
import modules.storageModule
import network.networkModule
import ohos.OhosEditorServiceKmp
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import preference.PreferenceDataSource
import repository.repositoryModule
import serviceentry.ServiceEntry
import serviceregistry.ServiceRegistryHolder
import user.UserInfo
import user.UserState

internal class Initializer : androidx.startup.Initializer<Unit> {
    /**
     * androidx.startup resolves this list and runs the listed initializer's create before this
     * one's.
     */
    override fun dependencies() = listOf(net.fenbevo.doughnut.Initializer::class.java)

    override fun create(context: Context) {
        initApp(context)
    }
}

/**
 * Attaches the Android context and loads all eight Koin modules; the get() calls in initApp can
 * only resolve types these modules define.
 */
private fun startKoinConfig(androidContext: Context, koinApplication: KoinApplication) {
    koinApplication.androidContext(androidContext)
    koinApplication.modules(
        coreModule,
        coreDataModule,
        repositoryModule,
        domainModule,
        networkModule,
        storageModule,
        serviceModule,
        appModule
    )
}

private fun initApp(ctx: Context) {
    AppConfig.channel = BuildChannel.GP

    // Pre-warm the WebView provider on API 36 and newer.
    if (Build.VERSION.SDK_INT >= 36) { // Build.VERSION_CODES.BAKLAVA
        // The returned instance is discarded; the call is made only for its side effect of loading
        // the WebView provider early.
        CookieManager.getInstance()
        Logs.tag("Bagel:WebViewPrewarm").info("WebView provider pre-warmed via CookieManager.getInstance()")
    }

    val serviceEntry = ServiceEntry(OhosEditorServiceKmp())
    val registry = ServiceRegistryHolder.registry
    // Writing and reading back the entry inside one lock keeps the success check consistent with
    // other code that locks the same registry object.
    synchronized(registry) {
        registry.services["OhosEditorServiceKmp"] = serviceEntry
        val message = "register Service " + serviceEntry + ".name " +
            (if (registry.services["OhosEditorServiceKmp"] != null) "success" else "fail") + " ."
        Log.d("knoi", message)
    }

    val imageLoaderFactory = AppImageLoaderFactory()

    // setSafe only takes effect if Coil has not yet created its singleton image loader.
    SingletonImageLoader.setSafe(imageLoaderFactory)

    // The global startKoin throws if Koin was already started in this process, so initApp must run
    // once.
    val koinApp = startKoin {
        startKoinConfig(ctx, this)
    }

    koinApp.koin.apply {
        val preferenceDataSource: PreferenceDataSource = get()

        // Preferences must be loaded before the analytics client and the later sync read them, so
        // startup blocks here on the IO dispatcher.
        runBlocking(Dispatchers.IO) {
            preferenceDataSource.load()
        }

        if (AnalyticsRegistry.client.value == null) {
            val writeKey = if (!AppConfig.isDebug && AppConfig.channel != BuildChannel.ALPHA) {
                "YOUR_PROD_WRITE_KEY"
            } else {
                "YOUR_TEST_WRITE_KEY"
            }
            val config = DriftConfig(writeKey)
            if (writeKey.isEmpty()) {
                Logs.tag("Bagel:Driftbeacon").info("no write key for this build; analytics stays local")
            } else {
                val client = AnalyticsClient(config, preferenceDataSource)
                // If another thread installed a client first, compareAndSet fails and this client
                // is dropped without starting its session or collectors.
                if (AnalyticsRegistry.client.compareAndSet(null, client)) {
                    val session = client.session
                    // The session job is launched only if none is set yet, which avoids a second
                    // run loop.
                    if (session.job == null) {
                        session.job = session.scope.launch {
                            session.run()
                        }
                    }
                    // distinctUntilChanged skips consecutive equal store values, so onStoreUpdate
                    // runs only when an update actually differs from the previous one.
                    client.store.updates
                        .distinctUntilChanged()
                        .onEach { client.onStoreUpdate(it) }
                        .launchIn(client.scope)
                    AppGlobals.analyticsClient.value = client
                    // A session origin recorded earlier in AppGlobals is copied into the new
                    // client, if one exists.
                    AppGlobals.sessionOriginRef.value?.let {
                        client.sessionOriginRef.value = it
                    }
                    val platform = when (AppConfig.platform) {
                        DevicePlatform.Android -> "crossnut_android"
                        DevicePlatform.Ohos -> "crossnut_harmony"
                    }
                    // The region depends on the channel's ordinal: ordinal 0 gives Cn, ordinals 1
                    // and 2 give Global, and any later ordinal throws. With channel set to GP
                    // above, the result depends on GP's position in BuildChannel.
                    val region = when (AppConfig.channel.ordinal) {
                        0 -> AnalyticsRegion.Cn
                        1, 2 -> AnalyticsRegion.Global
                        else -> throw NoWhenBranchMatchedException()
                    }
                    Logs.tag("Bagel:Driftbeacon").info("installed for $platform (${region.label})")
                }
            }
        }
        val userInfo: UserInfo = get()
        // The user refresh runs before sync and before the user state is read below, so the id
        // reflects the refreshed account.
        runBlocking(Dispatchers.IO) {
            userInfo.refresh()
        }
        runBlocking {
            ensureFlogoWebView(ctx)
        }
        runBlocking(Dispatchers.IO) {
            preferenceDataSource.sync()
        }

        val user = when (val state = userInfo.account.userState.value) {
            is UserState.LoggedIn -> state.data
            else -> null
        }
        // An empty id is used when the user state is anything other than LoggedIn.
        val userId = user?.fenbevoId.orEmpty()
        // Crash analytics is registered only once per process.
        if (AnalyticsRegistry.crashAnalyticsRegistered.compareAndSet(0, 1)) {
            AppGlobals.crashAnalytics.register(userId)
        }
    }
}
