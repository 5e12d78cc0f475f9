package app.exceptions

/**
 * Thrown when a new name is empty.
 */
class EmptyNameException : Exception("The name is empty.")
