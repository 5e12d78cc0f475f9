package net.fenbevo.doughnut

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.startup.Initializer
import androidx.work.Configuration
import app.base.KoinWorkerFactory
import android.os.Build
import app.base.RecreateFlags
import app.di.AppModules
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import plus.PlusModule
import svg.configureSvg
import app.common.AppPreferences
import app.common.NotchUtil.hasNotch
import app.base.AppContext

class App : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        AppContext.setContext(this)
        configureSvg()
        hasNotch(this)
        // Flags are set before startKoin, from the same isGooglePlay value that is passed to the
        // module factory below.
        RecreateFlags.setFlags(isGooglePlay, isBenQ)
        startKoin {
            androidLogger()
            androidContext(this@App)
            modules(AppModules.createModule(isGooglePlay), PlusModule.create())
        }
        initDependencies()
    }



    /**
     * WorkManager starts on demand with this configuration: the workers that need more than a
     * context (the cloud drive's uploads) are built from their Koin definitions.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(KoinWorkerFactory).build()

    /**
     * Runs the androidx.startup initializers that the manifest gives the InitializationProvider.
     * Where the provider has already run them (on a device, before onCreate) AppInitializer only
     * returns their results; where no provider is created (Robolectric) they run here.
     */
    private fun initDependencies() {
        val provider = ComponentName(this, InitializationProvider::class.java)
        val metaData = packageManager.getProviderInfo(provider, PackageManager.GET_META_DATA).metaData ?: return
        val startup = AppInitializer.getInstance(this)
        for (name in metaData.keySet()) {
            if (metaData.getString(name) != "androidx.startup") continue
            @Suppress("UNCHECKED_CAST")
            startup.initializeComponent(Class.forName(name) as Class<out Initializer<Any>>)
        }
    }

    companion object {
        /**
         * Returns 1 when no "LastVersion" value has been stored yet.
         */
        fun getLastVersion(): Int {
            return AppPreferences.getInt("LastVersion", 1)
        }

        val isGooglePlay: Boolean
            get() = "common" == "gp"

        /**
         * True only when the fixed string check and the device manufacturer both match.
         */
        val isBenQ: Boolean
            get() = "common" == "BenQ" && Build.MANUFACTURER == "BenQ"

        /**
         * Writes the same "LastVersion" key that getLastVersion reads.
         */
        fun setLastVersion(code: Int) {
            AppPreferences.putInt("LastVersion", code)
        }

        /**
         * True while errors that a screen caught (util.CrashLog) wait to be reported; the file
         * manager screen reports them when it starts.
         */
        var hasPendingErrors = false
    }
}
