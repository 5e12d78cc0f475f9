/*
 * Decrypts a document as a background job, using a password given when the job is enqueued.
 * buildRequest puts the URI and the password into input data and tags the request by URI. doWork
 * calls decryptDocument. On any exception it returns output data whose IsWrongPwd flag separates a
 * wrong password from other errors. Observers read that flag through isWrongPwd or
 * isPasswordWrong.
 */
package net.fenbevo.donut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.archive.EncryptedDocument
import app.common.Loggable
import app.exceptions.WrongPasswordException

class Decrypt(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    companion object : WorkTagger() {
        private const val TAG = "Decrypt"

        override val workName: String
            get() = TAG

        fun isWrongPwd(data: Data) = data.getBoolean("IsWrongPwd", false)

        /**
         * Performs the same check as isWrongPwd, under another name.
         */
        fun isPasswordWrong(data: Data) = isWrongPwd(data)

        fun buildRequest(uri: Uri, pwd: String) =
            OneTimeWorkRequestBuilder<Decrypt>()
                .setInputData(
                    workDataOf(
                        URI to uri.toString(),
                        "Password" to pwd,
                    )
                )
                .addTag(getTag(uri))
                .build()
    }

    override fun doWork(): Result {
        Loggable.getLogger(TAG).info("Start.")
        inputData.getString(URI)?.let {
            val uri = Uri.parse(it)
            return try {
                val document = EncryptedDocument(uri)
                // A missing password throws inside the try, so it is reported as a failure with
                // IsWrongPwd false.
                val pwd = inputData.getString("Password")!!
                document.decryptDocument(pwd)
                Result.success()
            } catch (e: Exception) {
                Result.failure(workDataOf("IsWrongPwd" to (e is WrongPasswordException)))
            }
        }
        // This is reached only when the URI is missing; that failure carries no output data.
        return Result.failure()
    }
}
