/*
 * Runtime exception whose message is a fixed device-activation failure text.
 */
package app.errors

class ActivateDeviceException : RuntimeException() {
    override val message: String
        get() = "Activate device failed."
}
