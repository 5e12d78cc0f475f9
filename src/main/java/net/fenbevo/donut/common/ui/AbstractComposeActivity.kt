/*
 * Base activity that runs subclass setup hooks in a fixed order, reports orientation changes to a
 * hook, and restarts itself on resume after a language change. Two sources set isLocaleChanged.
 * One is a system locale broadcast, which counts only when no language is stored. The other is a
 * later change to the stored language preference. onResume reads the flag, and a recreated
 * instance starts with it false again. The configuration cache backs hasHardKeyboard.
 */
package net.fenbevo.donut.common.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import net.fenbevo.donut.common.Orientation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.Initializer
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable
import net.fenbevo.donut.common.utils.PreferenceKeys
import app.common.showToast

abstract class AbstractComposeActivity : ComponentActivity(), Loggable, KeyboardAware {
    /**
     * Set in onCreate and on every configuration change; reading hasHardKeyboard before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var cachedConfiguration: Configuration

    internal var isLocaleChanged = false

    /**
     * Registered in onCreate for ACTION_LOCALE_CHANGED and unregistered in onDestroy.
     */
    private val localeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val key = PreferenceKeys.language
            // Reads the stored language synchronously; an empty value means the system locale is followed
            val language = runBlocking {
                try {
                    AsyncRunner.preferenceFlow().first()[key] ?: ""
                } catch (e: Throwable) {
                    Loggable.getLogger("Preference").error("Failed to get ${key.name}", e)
                    ""
                }
            }
            // A stored non-empty language overrides the system locale, so the system change is
            // ignored then.
            if (language.isEmpty()) isLocaleChanged = true
        }
    }

    /**
     * Lazily built on first use in onCreate; a missing key maps to an empty string, like the
     * receiver.
     */
    private val languageChangeFlow by lazy {
        val key = PreferenceKeys.language
        val preferences = AsyncRunner.preferenceFlow()
        preferences.map { it[key] ?: "" }
    }

    /**
     * Any keyboard type other than KEYBOARD_NOKEYS counts as a hard keyboard.
     */
    override val hasHardKeyboard: Boolean
        get() = cachedConfiguration.keyboard != Configuration.KEYBOARD_NOKEYS

    open fun initTitle() {
    }

    open fun initView() {
    }

    open fun initData() {
    }

    open fun setContentView() {
    }

    open fun onOrientationChanged(orientation: Orientation) {
    }

    /**
     * Calls the hook at once and again 50 ms later from a coroutine, so onOrientationChanged fires
     * twice per call.
     */
    private fun updateOrientationBy(c: Configuration) {
        doUpdateOrientation(c, this)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                delay(50)
                doUpdateOrientation(c, this@AbstractComposeActivity)
            }
        }
    }

    private fun doUpdateOrientation(configuration: Configuration, activity: AbstractComposeActivity) {
        // Every orientation other than landscape, including undefined, maps to PORTRAIT.
        val orientation = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) Orientation.LANDSCAPE else Orientation.PORTRAIT
        activity.onOrientationChanged(orientation)
        activity.logger.info("Orientation: $orientation")
    }

    @Override
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Copies the new values into the resources' configuration so later reads of
        // resources.configuration match newConfig.
        resources.configuration.setTo(newConfig)
        updateOrientationBy(newConfig)
        cachedConfiguration = newConfig
    }

    override fun attachBaseContext(base: Context) {
        // Initializer runs before the base context is wrapped and attached.
        Initializer.initialize(base)
        super.attachBaseContext(ContextConfigurer.configure(base));
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.info("Activity ${this::class.java.simpleName} created.")
        // Cached before the hooks run, so hasHardKeyboard works inside them.
        cachedConfiguration = resources.configuration
        try {
            // The order is initData, setContentView, initTitle and initView; an exception skips
            // the remaining hooks, the receiver registration and the language collector.
            initData()
            setContentView()
            initTitle()
            initView()
            val configuration = resources.configuration
            updateOrientationBy(configuration)
            registerReceiver(localeReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
            lifecycleScope.launch {
                // The first value is the current language; only later changes count
                languageChangeFlow.filterNotNull().distinctUntilChanged().drop(1).collect {
                    isLocaleChanged = true
                }
            }
        } catch (e: Exception) {
            // An exception with a null message is neither logged nor shown.
            val message = e.message ?: return
            logger.error(message, e)
            showToast(message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver was never registered, as when onCreate failed
        // early.
        runCatching {
            unregisterReceiver(localeReceiver)
        }
        logger.info("Activity: ${this::class.java.simpleName} destroyed.")
    }

    override fun onResume() {
        super.onResume()
        if (isLocaleChanged) {
            // Relaunches with the same intent and no transition animation, replacing this
            // instance.
            finish()
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
        logger.info("Activity: ${this::class.java.simpleName} resumed.")
    }
}
