/*
 * Builds explicit intents for an activity class and copies key–value pairs into their extras. The
 * typed putExtra overload is chosen from each value's runtime type. The vararg startActivityWith
 * packs its pairs into an array and goes through createIntent, so both entry points share one
 * conversion.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object IntentUtil {

  @JvmStatic
  fun createIntent(ctx: Context, clazz: Class<*>, params: Array<Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, clazz)
    // An empty array leaves the intent with no extras bundle at all.
    if (params.isNotEmpty()) {
      intent.putExtras(params)
    }
    return intent
  }

  private fun Intent.putExtras(params: Array<out Pair<String, Any?>>) {
    // Branches are tried from top to bottom, so a value matching several types takes the first
    // one. A Parcelable that is also Serializable is stored as Serializable, and a string array
    // takes the CharSequence-array branch.
    params.forEach { param ->
      when (val v = param.second) {
        // Casting null to Serializable picks one overload, so the key is still present with a null
        // value.
        null -> this.putExtra(param.first, null as Serializable?)
        is Int -> this.putExtra(param.first, v)
        is Long -> this.putExtra(param.first, v)
        is CharSequence -> this.putExtra(param.first, v)
        is String -> this.putExtra(param.first, v)
        is Float -> this.putExtra(param.first, v)
        is Double -> this.putExtra(param.first, v)
        is Char -> this.putExtra(param.first, v)
        is Short -> this.putExtra(param.first, v)
        is Boolean -> this.putExtra(param.first, v)
        is Serializable -> this.putExtra(param.first, v)
        is Bundle -> this.putExtra(param.first, v)
        is Parcelable -> this.putExtra(param.first, v)
        is Array<*> -> when {
          v.isArrayOf<CharSequence>() -> this.putExtra(param.first, v)
          v.isArrayOf<String>() -> this.putExtra(param.first, v)
          v.isArrayOf<Parcelable>() -> this.putExtra(param.first, v)
          else -> throw Exception("Intent extra ${param.first} has wrong type ${v.javaClass.name}")
        }
        is IntArray -> this.putExtra(param.first, v)
        is LongArray -> this.putExtra(param.first, v)
        is FloatArray -> this.putExtra(param.first, v)
        is DoubleArray -> this.putExtra(param.first, v)
        is CharArray -> this.putExtra(param.first, v)
        is ShortArray -> this.putExtra(param.first, v)
        is BooleanArray -> this.putExtra(param.first, v)
        else -> throw Exception("Intent extra ${param.first} has wrong type ${v.javaClass.name}")
      }
    }
  }

  @JvmStatic
  fun startActivityWith(ctx: Context, activity: Class<*>, params: Array<Pair<String, Any?>>) {
    ctx.startActivity(createIntent(ctx, activity, params))
  }

  /**
   * The same with the extras given one by one.
   */
  @JvmStatic
  @JvmName("startActivityWithExtras")
  fun startActivityWith(ctx: Context, activity: Class<*>, vararg params: Pair<String, Any?>) {
    startActivityWith(ctx, activity, arrayOf(*params))
  }
}
