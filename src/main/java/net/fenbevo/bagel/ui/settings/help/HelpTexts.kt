package net.fenbevo.bagel.ui.settings.help

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.back
import resources.help

/** A text of the help screen. */
class HelpText(val resource: StringResource)

object Helpline {
    val Help = HelpText(Res.string.help)
}

object MessageId {
    object General {
        val common_back = HelpText(Res.string.back)
    }
}

/** The help screen's texts, in the app's language. */
object Strings {
    @Composable
    operator fun get(text: HelpText): String = stringResource(text.resource)
}
