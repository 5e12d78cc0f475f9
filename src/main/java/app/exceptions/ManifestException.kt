package app.exceptions

/**
 * Thrown when a document's manifest.json or META-INF/manifest.xml cannot be read.
 */
class ManifestException : Exception("Failed to read the manifest of the document.")
