/*
 * Runtime exception whose message getter always returns the fixed network-error text.
 */
package app.errors

class NetworkException : RuntimeException() {
    override val message: String
        get() = "Network error."
}
