/*
 * Runtime exception whose message getter always returns the fixed unexpected-error text.
 */
package app.errors

class UnexpectedException : RuntimeException() {
    override val message: String
        get() = "Unexpected error."
}
