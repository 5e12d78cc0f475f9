package cipher

/** Why a password-protected map did not open. */
sealed interface OpenError

/** The password given does not open the map. */
data object PasswordRejected : OpenError

/**
 * A password-protected map asks for its password: [hint] is the owner's hint, [showError] opens the
 * dialog already telling that the last password was wrong, [open] tries a password and answers
 * whether it opened the map, [onCancel] runs when the user gives up.
 */
class PasswordRequest(
    val hint: String,
    val showError: Boolean,
    val open: suspend (password: String) -> Boolean,
    val onCancel: () -> Unit,
)
