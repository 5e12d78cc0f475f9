/*
 * Checks the record-audio permission and asks for it when it is missing. requestAudio returns true
 * when a system request was launched; the answer arrives later through the activity's
 * permission-result callback with request code 1. It returns false when access was already
 * granted.
 */
package app.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

object PermissionHelper {
  data class Permission(
      val permissions: List<String>,
      val code: Int
  )

  private val audioPermissionRequest = Permission(
      (
          listOf(
              Manifest.permission.RECORD_AUDIO,
          )
      ),
      1
  )

  private fun hasPermissions(context: Context, request: Permission): Boolean {
    /**
     * all requires every listed permission to be granted, and an empty list would count as
     * granted.
     */
    return request.permissions.all {
      androidx.core.content.ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
  }

  private fun requestPermissions(activity: Activity, request: Permission) {
    ActivityCompat.requestPermissions(
        activity,
        request.permissions.toTypedArray(),
        request.code
    )
  }

  private fun requestIfMissing(activity: Activity, request: Permission): Boolean {
    return if (!hasPermissions(activity, request)) {
      requestPermissions(activity, request)
      true
    } else {
      false
    }
  }

  fun requestAudio(activity: Activity): Boolean {
    return requestIfMissing(activity, audioPermissionRequest)
  }
}
