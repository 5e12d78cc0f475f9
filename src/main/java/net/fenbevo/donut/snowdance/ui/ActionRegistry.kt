package net.fenbevo.donut.snowdance.ui

import net.fenbevo.donut.common.ActionEnum
import net.fenbevo.donut.snowdance.useraction.IconAction
import net.fenbevo.donut.snowdance.useraction.InsertAction
import net.fenbevo.donut.snowdance.useraction.TitleIconAction
import menu.MenuAction

/** Which actions the editor's bars and menus offer. */
object ActionRegistry {
    /** The bottom bar's buttons, in order. */
    fun getBottomBarActions(): List<ActionEnum> = listOf(
        IconAction.Undo, TitleIconAction.Redo, InsertAction.ShowNotes, IconAction.ShowOutline, TitleIconAction.ShowSearch,
    )

    /** Menu actions disabled until the page says otherwise (nothing is copied yet). */
    fun defaultDisabledActions(): List<ActionEnum> = listOf(MenuAction.Paste)
}
