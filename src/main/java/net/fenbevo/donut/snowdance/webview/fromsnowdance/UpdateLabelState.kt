/*
 * Decodes a label state and passes the whole object to the label editor view model.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import util.GsonHolder
import net.fenbevo.bagel.ui.editor.viewmodel.LabelEditorViewModel as LabelViewModel

/**
 * Update the label state
 */
class UpdateLabelState(
    private val vm: LabelViewModel,
    private val param: String
) : FromSnowdance {

    /**
     * Because every property has a default, Kotlin emits a no-argument constructor that Gson can
     * use, so missing keys keep an empty topic list, empty labels and no auto-sort.
     */
    @Keep
    data class LabelState(
        val topicIds: List<String> = emptyList(),
        val labels: String = "",
        val shouldAutoSort: Boolean = false
    )

    override fun invoke() {
        vm.updateState(GsonHolder.gson.fromJson(param, LabelState::class.java))
    }
}
