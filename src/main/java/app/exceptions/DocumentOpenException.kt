package app.exceptions

/**
 * Thrown when a document cannot be unzipped or decrypted.
 */
class DocumentOpenException(documentId: String) : Exception("Failed to open the document ${documentId}.")
