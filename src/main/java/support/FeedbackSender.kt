package support

import net.fenbevo.donut.user.network.SettingsApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** Posts a feedback form to the app's server (SettingsApi), as the classic feedback screen does. */
class FeedbackSender(private val api: () -> SettingsApi) {
    /** False when the server could not be reached or refused it. */
    suspend fun send(email: String, content: String, subscribed: Boolean, log: File?): Boolean {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("email", email)
            .addFormDataPart("content", content)
            .addFormDataPart("title", "feedback")
            .addFormDataPart("sub_status", if (subscribed) "1" else "0")
        if (log != null) form.addFormDataPart("log", "log", log.asRequestBody("text/plain".toMediaType()))
        return runCatching { api().sendFeedback(form.build()) }.isSuccess
    }
}
