/*
 * Declares a FileSystemException subtype whose parent and child default to null.
 */
package app.io

import java.io.File

class ResolvedFile(file: File, parent: File? = null, child: String? = null) : FileSystemException(file, parent, child)
