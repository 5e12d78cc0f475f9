package app.exceptions

/**
 * Thrown for an operation that an XML-based document does not support, such as encryption.
 */
class UnsupportedDocumentException(documentId: String) : Exception("The document ${documentId} does not support this operation.")
