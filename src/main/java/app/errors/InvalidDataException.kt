/*
 * Runtime exception whose message getter always returns the fixed invalid-data text.
 */
package app.errors

class InvalidDataException : RuntimeException() {
    override val message: String
        get() = "Invalid data."
}
