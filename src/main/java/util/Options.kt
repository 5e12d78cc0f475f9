package util

import androidx.compose.runtime.Composable
import config.AppConfig

/** Whether the developer options are on: a debuggable build. Feedback then carries the app's logs. */
@Composable
fun isOptionEnabled(): Boolean = AppConfig.isDebug
