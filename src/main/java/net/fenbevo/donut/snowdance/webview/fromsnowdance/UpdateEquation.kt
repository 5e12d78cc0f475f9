/*
 * Decodes a JSON object carrying the equation text and hands that text to the equation view model.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import util.GsonHolder
import net.fenbevo.bagel.ui.editor.viewmodel.EquationViewModel

/**
 * Update the equation text
 */
class UpdateEquation(
    private val equation: EquationViewModel,
    private val param: String
) : FromSnowdance {

    @Keep
    data class Param(
        val text: String
    )

    override fun invoke() {
        val p = GsonHolder.gson.fromJson(param, Param::class.java)
        equation.update(p.text)
    }
}
