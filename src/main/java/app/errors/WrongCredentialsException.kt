/*
 * Runtime exception whose message is stored once as a property, not recomputed.
 */
package app.errors

class WrongCredentialsException : RuntimeException() {
    override val message = "User not found or wrong password."
}
