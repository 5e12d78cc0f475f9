package state

import androidx.compose.ui.text.input.TextFieldValue

/** The gift card code being typed; [invalidCode] is the last one the server refused. */
data class InputState(val text: TextFieldValue, val invalidCode: String?) {
    val isInvalid get() = text.text.isNotEmpty() && text.text == invalidCode
}

/** What the confirm dialog shows before a code is redeemed. */
data class ScreenState(val code: String, val plan: String, val account: String)

/** Whose account a gift card would go to. */
sealed interface UserTokenState

sealed class TokenState : UserTokenState {
    object Initial : TokenState()
    object Consumed : TokenState()
    /** No one is signed in. */
    object Empty : TokenState()
    /** The server no longer knows the session. */
    object Expired : TokenState()
}

data class ValidToken(val email: String, val token: String) : UserTokenState

enum class ErrorState { AccountIncompatible, Unknown }
