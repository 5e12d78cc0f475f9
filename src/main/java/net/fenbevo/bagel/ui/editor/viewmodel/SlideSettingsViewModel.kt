/*
 * Keeps slide settings visibility and two toggles, animation and watermark, that start from stored
 * preferences. Each setter persists the value, dispatches a SlideSettingChange through jsAction,
 * then updates the Compose state.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import js.JsAction
import preference.PreferenceDataSource
import preference.PreferenceKeys
import slide.SlideSettingChange

class SlideSettingsViewModel(preferenceDataSource: PreferenceDataSource) : BaseSlideSettingsViewModel(preferenceDataSource) {
    override val jsAction: JsAction = JsAction()
    var isVisible: Boolean by mutableStateOf(false)
        private set
    /**
     * Read once at construction; later changes go through the setters below.
     */
    var isShowAnimation: Boolean by mutableStateOf(preferenceDataSource.get(PreferenceKeys.SHOW_ANIMATION))
        private set
    var isShowWatermark: Boolean by mutableStateOf(preferenceDataSource.get(PreferenceKeys.SHOW_WATERMARK))
        private set

    fun toggleSettingsPanel(value: Boolean) {
        isVisible = value
    }

    fun updateShowAnimation(value: Boolean) {
        preferenceDataSource.set(PreferenceKeys.SHOW_ANIMATION, value)
        // The first argument tells the two settings apart: 0 here, 1 for the watermark.
        jsAction.dispatch(SlideSettingChange(0, value))
        isShowAnimation = value
    }

    fun updateShowWatermark(value: Boolean) {
        preferenceDataSource.set(PreferenceKeys.SHOW_WATERMARK, value)
        jsAction.dispatch(SlideSettingChange(1, value))
        isShowWatermark = value
    }
}
