/*
 * Reads a selection kind and count from JSON and reports both to the editor.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.model.enums.SelectionKind
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel

class UpdateSelectionCount(
    private val editor: EditorViewModel,
    private val param: String
) : FromSnowdance {
    @Keep
    data class Param(
        val kind: SelectionKind,
        val count: Int
    )

    override operator fun invoke() {
        /**
         * with makes the parsed Param the receiver, so kind and count are its fields; parsing uses
         * FromSnowdance.snowdanceGson.
         */
        with(FromSnowdance.snowdanceGson.fromJson(param, Param::class.java)) {
            editor.updateSelection(kind, count)
        }
    }
}
