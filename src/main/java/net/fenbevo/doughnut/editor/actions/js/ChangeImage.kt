/*
 * Sends a CHANGE_IMAGE action to the JavaScript evaluator. A native function builds the script
 * text from the action name and the image after withXapPrefix.
 */
package net.fenbevo.doughnut.editor.actions.js

import jsbridge.AbstractJsAction
import net.fenbevo.doughnut.util.ColorUtils

class ChangeImage(private val image: String) : AbstractJsAction() {
    override val name = "CHANGE_IMAGE"

    override fun execute() {
        evaluator().invoke(generateScript(name, ColorUtils.withXapPrefix(image)))
    }

    private external fun generateScript(name: String, imageWithXapPrefix: String): String
}
