/*
 * Runtime exception whose message appends the given code to a license-binding failure text.
 */
package app.errors

class BindLicenseException(private val code: Int) : RuntimeException() {
    override val message: String
        get() = "Bind the machine license on current account failed: $code."
}
