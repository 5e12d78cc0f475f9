/*
 * Smart color snowball panel with its own favorites key and limit check.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import preference.PreferenceDataSource
import preference.PreferenceKeys
import preference.PreferenceKey
import user.UserAccess

class SmartColorViewModel(private val userAccess: UserAccess, preferenceDataSource: PreferenceDataSource) : SnowballViewModel(preferenceDataSource) {
    override val favoriteKey: PreferenceKey<Set<String>> = PreferenceKeys.FAVORITE_SMART_COLOR

    override val kind: String = "smartColor"

    /**
     * Standard users are never limited; otherwise the first group listing the id decides, so a
     * favorited id is matched against the leading favorite group.
     */
    fun isLimited(id: String): Boolean {
        if (userAccess.status().isStandard) return false
        return groups.find { it.ids.contains(id) }?.limited ?: false
    }
}
