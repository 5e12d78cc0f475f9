package net.fenbevo.donut.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.base.AppContext
import java.security.MessageDigest

/**
 * The app's signing certificate, for the analytics report: [status] is the SHA-256 digest of the
 * certificate ("unknown" when it cannot be read) and [validated] whether it could be read.
 */
object Signature {
    val validated: Boolean
        get() = status(AppContext.getContext()) != UNKNOWN

    private const val UNKNOWN = "unknown"

    fun status(context: Context): String = runCatching {
        val pm = context.packageManager
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        val cert = signatures?.firstOrNull()?.toByteArray() ?: return@runCatching UNKNOWN
        MessageDigest.getInstance("SHA-256").digest(cert).joinToString("") { "%02x".format(it) }
    }.getOrDefault(UNKNOWN)
}
