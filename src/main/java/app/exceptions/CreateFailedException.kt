package app.exceptions

/**
 * Thrown when the document provider does not create a folder.
 */
class CreateFailedException : Exception("Failed to create the folder.")
