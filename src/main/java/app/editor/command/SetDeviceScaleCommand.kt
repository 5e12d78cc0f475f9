/*
 * Sends SET_DEVICE_SCALE with the float's string form, for example 2.0.
 */
package app.editor.command

class SetDeviceScaleCommand(
    private val scale: Float,
) : BaseJsAction() {
    override fun getName() = "SET_DEVICE_SCALE"
    override fun getPayload() = "$scale"
}
