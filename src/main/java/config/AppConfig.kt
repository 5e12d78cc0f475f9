package config

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.base.AppContext
import android.content.pm.ApplicationInfo
import java.io.File

/** Where the app is distributed; the region and services follow from it. */
enum class BuildChannel { CN, GP, ALPHA }

enum class DevicePlatform { Android, Ohos }

/** The app's build settings and the few platform services the shared screens call. */
object AppConfig {
    enum class Region { CHINA, GLOBAL, BETA }

    var channel: BuildChannel = BuildChannel.GP

    val platform: DevicePlatform = DevicePlatform.Android

    val isDebug: Boolean get() = AppContext.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    val region: Region
        get() = when (channel) {
            BuildChannel.CN -> Region.CHINA
            BuildChannel.GP -> Region.GLOBAL
            BuildChannel.ALPHA -> Region.BETA
        }

    val version: String
        get() = AppContext.context.run { packageManager.getPackageInfo(packageName, 0).versionName } ?: ""

    val appPlatform: String get() = "android"

    val appFlavor: String get() = channel.name.lowercase()

    fun showMessage(message: String) = Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show()

    fun openUrl(url: String) = AppContext.context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )

    /** Where recorded audio notes are kept. */
    fun audioDir(): String = File(AppContext.context.filesDir, "audio").apply { mkdirs() }.path
}
