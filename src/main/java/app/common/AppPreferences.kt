/*
 * Wraps the app's default SharedPreferences in a process-wide singleton with typed getters and
 * setters. init must run before any other member, because it sets the lateinit field and any
 * earlier access throws. Every put opens its own editor and calls apply, so getters see the new
 * value at once while the disk write happens in the background.
 */
package app.common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.util.Date

object AppPreferences {

  private lateinit var preferences: SharedPreferences

  private fun setDefaultRateTime() {
    // An absent key reads as 0, so the first init stores the current time in milliseconds and
    // later inits leave it alone.
    if (getLong("RateTime", 0) < 1) {
      putLong("RateTime", Date().time)
    }
  }

  fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)
  fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)
  fun getString(key: String, defaultValue: String) = preferences.getString(key, defaultValue)
      ?: defaultValue

  fun getStringSet(key: String, defaultValue: Set<String>): Set<String> =
      preferences.getStringSet(key, defaultValue) ?: defaultValue

  fun getBoolean(key: String, defaultValue: Boolean): Boolean =
      preferences.getBoolean(key, defaultValue)

  fun init(context: Context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context)
    AppPreferences.setDefaultRateTime()
  }


  fun putInt(key: String, value: Int) {
    preferences.edit().putInt(key, value).apply()
  }

  fun putLong(key: String, value: Long) {
    preferences.edit().putLong(key, value).apply()
  }

  fun putString(key: String, value: String) {
    preferences.edit().putString(key, value).apply()
  }

  fun putStringSet(key: String, value: List<String>) {
    // Converting the list to a set drops duplicates and its order.
    preferences.edit().putStringSet(key, value.toSet()).apply()
  }

  fun putBoolean(key: String, value: Boolean) {
    preferences.edit().putBoolean(key, value).apply()
  }
}
