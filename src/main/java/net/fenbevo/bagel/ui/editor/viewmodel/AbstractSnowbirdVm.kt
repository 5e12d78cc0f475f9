package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.mutableStateMapOf
import net.fenbevo.bagel.common.OpenableVm
import net.fenbevo.bagel.ui.editor.model.SnowbirdGroup

/** The kind of a snowbird panel (its view model's companion): the view models of one kind share their groups. */
interface SnowbirdObject

/**
 * A panel of snowbird items (markers, stickers): the groups the page sent, kept per kind, and the
 * sizes that lay them out.
 */
abstract class AbstractSnowbirdVm : OpenableVm() {
    /** The kind's name as the page uses it. */
    abstract val kind: String

    /** An item's size as the page draws it. */
    abstract val originSize: Int

    /** The fewest items a row holds. */
    abstract val minRowSize: Int

    abstract val snowbirdObject: SnowbirdObject

    val groups: List<SnowbirdGroup>
        get() = sharedGroups[snowbirdObject] ?: emptyList()

    fun updateGroups(groups: List<SnowbirdGroup>) {
        sharedGroups[snowbirdObject] = groups
    }

    private companion object {
        val sharedGroups = mutableStateMapOf<SnowbirdObject, List<SnowbirdGroup>>()
    }
}
