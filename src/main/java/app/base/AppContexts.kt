/*
 * Gives Kotlin and Java callers several names for the one application context kept in
 * app.base.context, and for the services and WorkManager built from it. Each accessor reads that
 * property when it is called, so it sees whatever setContext stored last.
 */
package app.base

import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.work.WorkManager

/**
 * Access to the application context stored in [context] (set by App and the start-up initializer).
 */
object AppContext {
    val context: Context
        /**
         * Java sees this getter as context(). The name getContext() would clash with the function
         * below.
         */
        @JvmName("context") get() = app.base.context

    @JvmStatic
    fun getContext(): Context = app.base.context

    @JvmStatic
    fun get(): Context = app.base.context

    @JvmStatic
    fun setContext(ctx: Context) {
        // Only the application context is kept, so an activity passed in is not held. When
        // applicationContext is null, ctx itself is kept.
        app.base.context = ctx.applicationContext ?: ctx
    }
}

/**
 * System services of the application context.
 */
object AppContext2 {
    @JvmStatic
    fun get(): Context = app.base.context

    val contentResolver: ContentResolver
        /**
         * The same naming applies here: a getter named getContentResolver() would clash with the
         * function below.
         */
        @JvmName("contentResolver") get() = app.base.context.contentResolver

    @JvmStatic
    fun getContentResolver(): ContentResolver = app.base.context.contentResolver

    @JvmStatic
    fun clipboardManager(): ClipboardManager =
        app.base.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @JvmStatic
    fun getConnectivityManager(): ConnectivityManager =
        app.base.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The Wi-Fi service is taken from the application context.
     */
    @JvmStatic
    fun getWifiManager(): WifiManager =
        app.base.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
}

val appContext: Context get() = context

val contentResolver: ContentResolver get() = context.contentResolver

val appContentResolver: ContentResolver get() = context.contentResolver

fun appContentResolver(): ContentResolver = context.contentResolver

/**
 * WorkManager.getInstance returns the same process-wide instance on every call. The app's
 * configuration, such as its worker factory, applies to it.
 */
val workManager: WorkManager get() = WorkManager.getInstance(context)

fun workManager(): WorkManager = WorkManager.getInstance(context)

/** The flags object under the name some callers use. */
val Instance: RecreateFlags get() = RecreateFlags

object WorkManagerHolder {
    @JvmStatic
    fun getWorkManager(): WorkManager = WorkManager.getInstance(context)
}

/** The content resolver of the application context. */
object ContentResolverHolder {
    @JvmStatic
    fun get(): ContentResolver = context.contentResolver
}
