/*
 * Supplies the skeleton kind and favorites key to the shared snowball panel, and tells which items
 * are limited.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import preference.PreferenceDataSource
import preference.PreferenceKeys
import preference.PreferenceKey
import user.UserAccess

class SkeletonViewModel(private val userAccess: UserAccess, preferenceDataSource: PreferenceDataSource) : SnowballViewModel(preferenceDataSource) {
    override val favoriteKey: PreferenceKey<Set<String>>
        get() = PreferenceKeys.FAVORITE_SKELETON

    override val kind: String
        get() = "skeleton"

    /**
     * True only for non-standard users when some group lists the id among its limited items.
     */
    fun isLimitedItem(id: String): Boolean {
        return userAccess.status().isStandard.not() && groups.any { it.limitedItems.any { item -> item.id == id } }
    }
}
