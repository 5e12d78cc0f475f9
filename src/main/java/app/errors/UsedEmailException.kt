/*
 * Runtime exception whose message getter always returns the fixed used-email text.
 */
package app.errors

class UsedEmailException : RuntimeException() {
    override val message: String
        get() = "Used email."
}
