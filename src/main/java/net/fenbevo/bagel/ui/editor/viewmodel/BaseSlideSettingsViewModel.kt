/*
 * Holds the slide appearance and aspect-ratio choices as Compose state, seeded from preferences
 * with DEFAULT and AR_16_9 as fallbacks, plus visibility flags for their two panels. Each update
 * persists the value, dispatches it through the subclass's jsAction, then updates the state.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import cd.toAspectRatio
import preference.PreferenceDataSource
import preference.PreferenceKeys
import js.JsAction
import vb.toAppearanceId
import jsbridge.JsActionHost
import wo.AppearanceId
import wo.AspectRatio
import to.AppearanceAction
import to.AspectRatioAction

abstract class BaseSlideSettingsViewModel(
    val preferenceDataSource: PreferenceDataSource,
) : ScreenModel, JsActionHost {

    var isAspectRatioPanelVisible by mutableStateOf(false)
        private set
    var isThemesPanelVisible by mutableStateOf(false)
        private set
    /**
     * Read once when the model is built; preference writes made elsewhere later are not picked up
     * here.
     */
    var appearanceId: AppearanceId by mutableStateOf(
        preferenceDataSource.get(
            PreferenceKeys.APPEARANCE_ID,
            AppearanceId.DEFAULT.value
        ).toAppearanceId()
    )
    var aspectRadio by mutableStateOf(
        preferenceDataSource.get(
            PreferenceKeys.ASPECT_RATIO,
            AspectRatio.AR_16_9.value
        ).toAspectRatio()
    )

    /**
     * Supplied by each subclass; both update methods send their actions through it.
     */
    abstract override val jsAction: JsAction

    fun toggleAspectRatioPanel(value: Boolean) {
        isAspectRatioPanelVisible = value
    }

    fun toggleThemesPanel(value: Boolean) {
        isThemesPanelVisible = value
    }

    override fun onDispose() = Unit

    /**
     * Preference first, then the script, then state; if dispatch throws, the preference is already
     * written but the state is not.
     */
    fun updateAppearanceId(id: AppearanceId) {
        preferenceDataSource.set(PreferenceKeys.APPEARANCE_ID, id.value)
        jsAction.dispatch(AppearanceAction(id))
        this.appearanceId = id
    }

    fun updateAspectRatio(value: AspectRatio) {
        preferenceDataSource.set(PreferenceKeys.ASPECT_RATIO, value.value)
        jsAction.dispatch(AspectRatioAction(value))
        this.aspectRadio = value
    }
}
