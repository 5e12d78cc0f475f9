package config

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

/** Settings that the third-party services share through the preference store (AsyncRunner). */
object Services {
    val instance: Services get() = this

    /** A setting: its preference key and the value used while none is stored. */
    class Setting(private val key: Preferences.Key<String>, private val default: String) {
        fun key() = key

        fun value() = default
    }

    /** The WeChat app id: WeChatLogin stores it before it asks WeChat, WXEntryActivity reads it back. */
    fun settings() = Setting(stringPreferencesKey("wechat_app_id"), "")
}
