package net.fenbevo.bagel.ui.editor.viewmodel

import om.PreferenceDataSource
import om.PreferenceKeys

class ClassicColorViewModel(preferenceDataSource: PreferenceDataSource) : SnowballViewModel(preferenceDataSource) {

    /**
     * Favourites live under their own key, tagged with kind "classicColor".
     */
    override val favoriteKey = PreferenceKeys.FAVORITE_CLASSIC_COLORS

    override val kind: String = "classicColor"
}
