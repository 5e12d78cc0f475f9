/*
 * Holds the app's colour resource ids as members of one object, read as ColorRes members. Each
 * member is a const val, which compiles only because the R.color field it copies is a compile-time
 * constant.
 */
package app.editor.contract

import net.fenbevo.donut.R

/**
 * Colour resources of the app (net.fenbevo.donut.R.color), under the names the code uses.
 */
object ColorRes {
    const val actionText = R.color.actionText
    /**
     * Each constant holds only the id of the colour with the same name; background,
     * normalBackground, rowBackground and the other backgrounds are separate resources.
     */
    const val background = R.color.background
    const val background_color_ee = R.color.background_color_ee
    const val buttonText = R.color.buttonText
    const val cellHeaderBackground = R.color.cellHeaderBackground
    const val cellLabel = R.color.cellLabel
    const val divider = R.color.divider
    const val emptyBackground = R.color.emptyBackground
    const val folderText = R.color.folderText
    const val highlight = R.color.highlight
    const val lightColor = R.color.lightColor
    const val menuItemText = R.color.menuItemText
    const val normalBackground = R.color.normalBackground
    /**
     * primaryText, text and textPrimary are three distinct colours, not aliases of one another.
     */
    const val primaryText = R.color.primaryText
    const val radioChecked = R.color.radioChecked
    const val radioUnchecked = R.color.radioUnchecked
    const val ripple = R.color.ripple
    const val rowBackground = R.color.rowBackground
    const val searchBackground = R.color.searchBackground
    const val selectedBackground = R.color.selectedBackground
    const val shapeBackground = R.color.shapeBackground
    const val shapeBackgroundSelected = R.color.shapeBackgroundSelected
    const val sheetPopupBackground = R.color.sheetPopupBackground
    const val switchText = R.color.switchText
    const val tabRipple = R.color.tabRipple
    const val text = R.color.text
    const val textPrimary = R.color.textPrimary
    const val title_color = R.color.title_color
    const val toolbarBackground = R.color.toolbarBackground
}
