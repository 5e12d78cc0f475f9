/*
 * Shows a feedback form with an email field and a content field, and sends the text through a
 * background task. Content takes its collaborators from Koin, keeps both text fields in saveable
 * state, and passes them to FeedbackTopBar and FeedbackContent. Pressing send first checks the
 * email against EMAIL_REGEX. It then launches doSend in the composition's coroutine scope, which
 * either runs sendFeedback through TaskRunner or shows a too-long message. feedbackInfo holds
 * build details read once from AppConfig.
 */
package net.fenbevo.bagel.ui.settings.feedback

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import config.AppConfig
import app.common.Loggable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import device.DeviceInfo
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString
import org.koin.compose.koinInject
import preference.PreferenceDataSource
import repository.UserRepository
import resources.Res
import resources.feedback_content_too_long
import support.FeedbackSender
import task.TaskRunner
import util.isOptionEnabled

object FeedbackScreen : Screen, Loggable {
  /**
   * Upper bound on content length checked in doSend: content of exactly 500 characters is still
   * sent, while 501 characters gets the too-long message instead.
   */
  const val MAX_CONTENT_LENGTH = 500

  /**
   * Returns a lazily cached string built from important build/version information.
   */
  val feedbackInfo: String by lazy { buildFeedbackInfo() }

  private fun createTextState(text: String) = mutableStateOf(TextFieldValue(text = text))

  private fun createEmptyTextState() = mutableStateOf(TextFieldValue())

  /**
   * Starts with a blank line so the block stands apart from any text it is appended to, and puts
   * version, platform and flavor between two identical marker lines.
   */
  private fun buildFeedbackInfo() = buildString {
    val appVersion = AppConfig.version
    val platform = AppConfig.appPlatform
    val flavor = AppConfig.appFlavor
    appendLine()
    appendLine("--- Important Information ---")
    appendLine("  App Version: $appVersion")
    appendLine("  Platform: $platform")
    appendLine("  Flavor: $flavor")
    appendLine("--- Important Information ---")
  }

  @Composable
  override fun Content() {
    val navigator = LocalNavigator.currentOrThrow
    val userRepository = koinInject<UserRepository>()
    val userState by userRepository.userState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val feedbackSender = koinInject<FeedbackSender>()
    val taskRunner = koinInject<TaskRunner>()
    val deviceInfo = koinInject<DeviceInfo>()
    val dataSource = koinInject<PreferenceDataSource>()
    val optionEnabled = isOptionEnabled()
    // Read only on first composition, so a later change in userState does not refill the field,
    // and a missing user or email leaves it empty.
    val defaultEmail = remember { userState?.email ?: "" }
    var emailState by rememberSaveable { createTextState(defaultEmail) }

    // 邮箱格式校验状态
    var emailError by remember { mutableStateOf(false) }
    var contentState by rememberSaveable { createEmptyTextState() }
    // 邮箱和内容是否为空
    val canSend = emailState.text.isNotEmpty() && contentState.text.isNotEmpty()

    fun checkEmail(): Boolean {
      val emailText = emailState.text
      emailError = !EMAIL_REGEX.matches(emailText)
      return !emailError
    }

    // Sends the feedback, or shows a message when the content is longer than MAX_CONTENT_LENGTH.
    suspend fun doSend(email: String, content: String) {
      // Inside this block, length is the content's length, not the email's.
      with(content) {
        if (length <= MAX_CONTENT_LENGTH) {
          // sendFeedback gets the injected services plus the navigator and the user state read in
          // this composition.
          taskRunner.execute {
            sendFeedback(
                deviceInfo,
                feedbackSender,
                optionEnabled,
                dataSource,
                email,
                content,
                userState,
                navigator,
            )
          }
        } else {
          // getString suspends to resolve the string resource, which is why doSend is itself a
          // suspend function.
          AppConfig.showMessage(getString(Res.string.feedback_content_too_long))
        }
      }
    }

    Scaffold(
        topBar = {
          FeedbackTopBar(
              onNavigateBack = navigator::pop,
              onSend = {
                if (checkEmail()) {
                  // Reads both field values at the moment of pressing, and only after checkEmail
                  // has accepted the email.
                  coroutineScope.launch { doSend(emailState.text, contentState.text) }
                }
              },
              canSend = canSend,
          )
        }
    ) { padding ->
      FeedbackContent(
          padding = padding,
          emailState = emailState,
          onEmailChange = { emailState = it },
          contentState = contentState,
          onContentChange = { contentState = it },
          emailError = emailError,
          defaultEmail = defaultEmail,
      )
    }
  }

  /**
   * 邮箱格式校验，使用预编译的正则 这里只要满足字母+@+字母+‘.’就可以
   */
  private val EMAIL_REGEX =
      Regex(
          "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$",
      )
}
