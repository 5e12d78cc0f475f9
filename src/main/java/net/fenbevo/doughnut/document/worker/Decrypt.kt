/*
 * A WorkManager coroutine worker that decrypts the cached content for a document URI using a
 * password. buildRequest packs the URI string and the password into the input data under the URI
 * and "Password" keys, and tags the request with getTag(uri). doWork reads both values back and
 * calls decrypt inside runOnDisk. A failure's output data records whether the cause was a
 * WrongPasswordException, and callers read that with isWrongPassword.
 */
package net.fenbevo.doughnut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import cache.ContentCache
import crypto.WrongPasswordException
import net.fenbevo.doughnut.util.LogUtil
import net.fenbevo.doughnut.util.runOnDisk

class Decrypt(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    companion object : WorkRequestFactory() {
        override val workTag: String = TAG

        private const val TAG = "Decrypt"
        /**
         * This defaults to false, so success output, or the failure for a missing URI (which
         * carries no data), reads as not a wrong password.
         */
        fun isWrongPassword(data: Data): Boolean {
            return data.getBoolean("IsWrongPwd", false)
        }

        fun buildRequest(uri: Uri, pwd: String): OneTimeWorkRequest {
            val inputData = workDataOf(URI to uri.toString(), "Password" to pwd)
            return OneTimeWorkRequest.Builder(Decrypt::class.java)
                .setInputData(inputData)
                .addTag(getTag(uri))
                .build()
        }
    }

    override suspend fun doWork(): Result {
        LogUtil.tag(TAG).info("Start.")
        val inputPath = inputData.getString(URI)
        val uriPath = inputPath?.let { Uri.parse(inputPath) }
        return if (uriPath == null) {
            Result.failure()
        } else {
            runOnDisk {
                try {
                    val content = ContentCache(uriPath)
                    val password = inputData.getString("Password")!!
                    content.decrypt(password)
                    Result.success()
                } catch (e: Exception) {
                    Result.failure(
                        workDataOf(
                            "IsWrongPwd" to (e is WrongPasswordException)
                        )
                    )
                }
            }
        }
    }
}
