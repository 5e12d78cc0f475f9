/*
 * Turns a JSON flag into an editor mode change for relationship creation.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.uistatus.CreatingRelationship
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class UpdateRelationshipCreation(
    private val editor: EditorViewModel,
    private val web: WebBridge,
    private val param: String
) : FromSnowdance {
    @Keep
    data class Param(
        val isCreating: Boolean
    )

    override fun invoke() {
        val isCreating = GsonHolder.gson.fromJson(param, Param::class.java).isCreating
        /**
         * True always enters a fresh CreatingRelationship built on the web bridge, even if one is
         * already active.
         */
        if (isCreating) {
            editor.switchTo(CreatingRelationship(web))
        } else if (editor.uiStatus is CreatingRelationship) {
            editor.switchToNormal()
        }
    }
}
