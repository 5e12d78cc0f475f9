/*
 * Builds the feedback screen's top bar and form, and sends the finished feedback. FeedbackTopBar
 * offers back and a send button whose enabled state the caller decides. FeedbackContent shows the
 * email and text fields, with their state and callbacks held by the caller, and flags text longer
 * than FeedbackScreen.MAX_CONTENT_LENGTH. sendFeedback joins the text with the app and device
 * details, attaches the logs when asked, and reports the outcome as a message. It leaves the
 * screen only when sending succeeds.
 */
package net.fenbevo.bagel.ui.settings.feedback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.base.AppContext
import app.common.Loggable
import cafe.adriel.voyager.navigator.Navigator
import config.AppConfig
import device.DeviceInfo
import model.User
import preference.PreferenceDataSource
import res.Strings
import support.FeedbackSender

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FeedbackTopBar(onNavigateBack: () -> Unit, onSend: () -> Unit, canSend: Boolean) {
    TopAppBar(
        title = { Text("Feedback") },
        navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back") } },
        actions = { IconButton(onClick = onSend, enabled = canSend) { Icon(Icons.AutoMirrored.Rounded.Send, "Send") } },
    )
}

@Composable
internal fun FeedbackContent(
    padding: PaddingValues,
    emailState: TextFieldValue,
    onEmailChange: (TextFieldValue) -> Unit,
    contentState: TextFieldValue,
    onContentChange: (TextFieldValue) -> Unit,
    emailError: Boolean,
    defaultEmail: String,
) {
    Column(Modifier.padding(padding).padding(16.dp)) {
        // defaultEmail is only a placeholder: it shows in an empty field but never becomes
        // emailState's text.
        OutlinedTextField(
            emailState, onEmailChange, Modifier.fillMaxWidth(),
            label = { Text("Email") }, placeholder = { Text(defaultEmail) }, isError = emailError, singleLine = true,
            supportingText = { if (emailError) Text(stringResource(Strings.invalidEmail)) },
        )
        // The limit is inclusive. Text exactly MAX_CONTENT_LENGTH characters long passes, and one
        // character more marks the field as an error while the counter keeps counting.
        OutlinedTextField(
            contentState, onContentChange, Modifier.fillMaxWidth().padding(top = 8.dp),
            label = { Text("Your feedback") }, minLines = 6,
            isError = contentState.text.length > FeedbackScreen.MAX_CONTENT_LENGTH,
            supportingText = { Text(stringResource(Strings.wordCount, contentState.text.length, FeedbackScreen.MAX_CONTENT_LENGTH)) },
        )
    }
}

/**
 * Sends the feedback with the app's version and this device; with the developer options on, the
 * app's logs go with it. Once sent, the screen is left.
 */
suspend fun sendFeedback(
    deviceInfo: DeviceInfo,
    feedbackSender: FeedbackSender,
    optionEnabled: Boolean,
    dataSource: PreferenceDataSource,
    email: String,
    content: String,
    userState: User?,
    navigator: Navigator,
) {
    // The log files are joined into one cache file, each as its name, a newline and its text, with
    // blank lines between them. With the option off or no log files, log stays null and nothing is
    // attached.
    val log = Loggable.getLogFiles().takeIf { optionEnabled && it.isNotEmpty() }?.let { files ->
        java.io.File(AppContext.context.cacheDir, "feedback.log").apply { writeText(files.joinToString("\n\n") { it.name + "\n" + it.readText() }) }
    }
    val body = content + "\n" + FeedbackScreen.feedbackInfo + "  Device: " + deviceInfo.deviceId()
    val sent = feedbackSender.send(email, body, userState?.premium == true, log)
    // The send result decides what follows. A failure shows feedbackFailed and keeps the screen
    // open for another try; only success pops it.
    AppConfig.showMessage(AppContext.context.getString(if (sent) Strings.feedbackSent else Strings.feedbackFailed))
    if (sent) navigator.pop()
}
