package util

import com.google.gson.Gson

/** The app's shared Gson instance. */
object GsonHolder {
    @JvmField
    val gson: Gson = Gson()
}

/** The shared Gson instance ([GsonHolder.gson]) under the other name callers use. */
object GsonProvider {
    val gson: Gson get() = GsonHolder.gson

    @JvmStatic
    fun get(): Gson = GsonHolder.gson
}
