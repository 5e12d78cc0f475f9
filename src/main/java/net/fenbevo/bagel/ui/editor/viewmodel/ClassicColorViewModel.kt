/*
 * Configures SnowballViewModel for classic colors, giving it the preference key that stores
 * favorites and the kind string "classicColor".
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import preference.PreferenceDataSource
import preference.PreferenceKey
import preference.PreferenceKeys

class ClassicColorViewModel(preferenceDataSource: PreferenceDataSource) : SnowballViewModel(preferenceDataSource) {

    override val favoriteKey: PreferenceKey<Set<String>> = PreferenceKeys.FAVORITE_CLASSIC_COLORS

    override val kind: String = "classicColor"
}
