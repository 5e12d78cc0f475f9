/*
 * Base for activities. It applies the saved "Language" preference to the base context before
 * anything else, runs four overridable setup hooks in onCreate, and listens to the default shared
 * preferences while the activity is alive. A change to "Language" only sets a flag. The next
 * onResume then relaunches the activity with its own intent, so attachBaseContext runs again with
 * the new locale. The listener is registered at the end of onCreate and removed in onDestroy.
 */
package app.base

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.LocaleList
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import app.common.Loggable
import app.common.NotchUtil
import app.common.showShortToast
import compat.CompatActivity
import net.fenbevo.donut.R
import java.util.Locale

abstract class BaseActivity : CompatActivity(), Loggable, SharedPreferences.OnSharedPreferenceChangeListener {
    private var languageChanged = false

    /**
     * This runs before onCreate, so the locale has to be swapped here for resources to use it.
     * When no "Language" is saved, the base context passes through unchanged. For a saved "fr",
     * the configuration gets LocaleList(fr) and a new configuration context is built from it.
     */
    override fun attachBaseContext(base: Context) {
        var context: Context = base
        val prefs = PreferenceManager.getDefaultSharedPreferences(base)
        val savedLang = prefs.getString("Language", null)
        if (savedLang != null) {
            val config = base.resources.configuration
            val locale = Locale.forLanguageTag(savedLang)
            config.setLocales(LocaleList(locale))
            context = base.createConfigurationContext(config)
        }
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("Activity ${javaClass.simpleName} created.")
        if (NotchUtil.hasNotch(this)) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar)
        }
        // Hooks run in this order. An exception skips the remaining hooks and the listener
        // registration, and is logged and shown, by class name when it has no message.
        try {
            setUp()
            initViews()
            setListeners()
            loadData()
            PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this)
        } catch (e: Exception) {
            (e.message ?: e.javaClass.name).let {
                logger.error(it, e)
                showShortToast(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)
        logger.debug("Activity: ${javaClass.simpleName} destroyed.")
    }

    /**
     * After a language change, the activity finishes and starts a copy of its own intent with no
     * transition animation, so the same screen reappears in the new language.
     */
    override fun onResume() {
        super.onResume()
        if (languageChanged) {
            finish() // Finish the current activity
            startActivity(intent) // Restart the current activity
            overridePendingTransition(0, 0)
        }
        logger.debug("Activity: ${javaClass.simpleName} resumed.")
    }

    /**
     * This only records the change. The restart is left to onResume, which runs once the activity
     * is back in the foreground.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String) {
        if (key == "Language") {
            languageChanged = true
        }
    }

    open fun setUp() {}
    open fun initViews() {}
    open fun setListeners() {}
    open fun loadData() {}
}
