package app.exceptions

/**
 * Thrown when an encrypted document cannot be decrypted with the given password.
 */
class WrongPasswordException : Exception("Wrong password.")
