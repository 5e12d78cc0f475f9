/*
 * Collects drawable resource ids as constants under the names the code uses. Each constant is the
 * compile-time value of one R.drawable entry, so using a constant is the same as using that R id.
 * Renaming a drawable file means changing its entry here.
 */
package res

import net.fenbevo.donut.R

/**
 * Drawable resources of the app (net.fenbevo.donut.R.drawable), under the names the code uses.
 */
object DrawableRes {
    const val arrow = R.drawable.arrow
    /**
     * Some constants keep the resource's own snake_case name, and others use camelCase.
     */
    const val avd_wifi_connecting = R.drawable.avd_wifi_connecting
    const val backIcon = R.drawable.back_icon
    const val buttonBackground = R.drawable.button_background
    const val cellBackground = R.drawable.cell_background
    const val check = R.drawable.check
    const val checkMark = R.drawable.check_mark
    const val checkboxChecked = R.drawable.checkbox_checked
    const val checkboxUnchecked = R.drawable.checkbox_unchecked
    const val colorCellBg = R.drawable.color_cell_bg
    const val contentBackground = R.drawable.content_background
    const val defaultThumbnail = R.drawable.default_thumbnail
    const val divider = R.drawable.divider
    const val expandIcon = R.drawable.expand_icon
    const val folderBackground = R.drawable.folder_background
    const val folderIcon = R.drawable.folder_icon
    const val folder_provider = R.drawable.folder_provider
    const val fontIcon = R.drawable.font_icon
    const val ic_account = R.drawable.ic_account
    const val ic_arrow_back_black_24dp = R.drawable.ic_arrow_back_black_24dp
    const val ic_wifi_connected = R.drawable.ic_wifi_connected
    const val ic_wifi_off = R.drawable.ic_wifi_off
    const val itemBackground = R.drawable.item_background
    const val menuItemBackground = R.drawable.menu_item_background
    const val minusIcon = R.drawable.minus_icon
    const val newDocumentThumbnail = R.drawable.new_document_thumbnail
    const val panelBackground = R.drawable.panel_background
    const val plusIcon = R.drawable.plus_icon
    const val searchViewBackground = R.drawable.search_view_background
    const val titleIcon = R.drawable.title_icon
    const val topCellBackground = R.drawable.top_cell_background
    const val trailingIcon = R.drawable.trailing_icon
    const val transparent = R.drawable.transparent
    /**
     * transparent and transparentBg point to two distinct resources.
     */
    const val transparentBg = R.drawable.transparent_bg
    const val velveVelBg = R.drawable.velve_vel_bg
}
