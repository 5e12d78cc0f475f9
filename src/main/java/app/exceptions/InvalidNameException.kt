package app.exceptions

/**
 * Thrown when a new name contains "/" or ":".
 */
class InvalidNameException : Exception("The name contains an invalid character.")
