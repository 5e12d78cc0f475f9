/*
 * Reads a file id from the JSON parameter and runs the editor's static map share action with that
 * id as its only argument.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonProvider

import params.paramOf

import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel

class InitStaticMapShare(
    private val editor: EditorViewModel,
    private val param: String,
) : FromSnowdance {
    override operator fun invoke() {
        val staticMapShareParam = GsonProvider.get().fromJson(param, StaticMapShareParam::class.java)
        editor.exec(NoResAction.InitStaticMapShare, paramOf(staticMapShareParam.fileId))
    }
}
