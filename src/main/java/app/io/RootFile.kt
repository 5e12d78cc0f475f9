/*
 * Declares an internal FileSystemException subtype built from the file, with null parent and
 * child.
 */
package app.io

import java.io.File

internal class RootFile(file: File): FileSystemException(file, null, null)
