/*
 * Holds the app's layout resource ids as constants of one object. Each name is the camelCase form
 * of the layout's file name, such as audioRecord for audio_record.
 */
package app.editor.contract

import net.fenbevo.donut.R

/**
 * Layout ids of the app (net.fenbevo.donut.R.layout), under the names the code uses.
 */
object LayoutIds {
    const val audioRecord = R.layout.audio_record
    const val bottomEditor = R.layout.bottom_editor
    const val buttonToolbar = R.layout.button_toolbar
    const val cellFormat = R.layout.cell_format
    const val dualList = R.layout.dual_list
    const val editSearch = R.layout.edit_search
    const val ellipsizeItem = R.layout.ellipsize_item
    /**
     * failedToOpenPage, like every member, is an Int id and not a view; the layout must still be
     * inflated to be used.
     */
    const val failedToOpenPage = R.layout.failed_to_open_page
    const val formatTopCell = R.layout.format_top_cell
    const val iconText = R.layout.icon_text
    const val imageText = R.layout.image_text
    const val inputBar = R.layout.input_bar
    const val listPanel = R.layout.list_panel
    const val listText = R.layout.list_text
    const val listWithEmpty = R.layout.list_with_empty
    const val photoView = R.layout.photo_view
    const val playerControls = R.layout.player_controls
    const val recyclerText = R.layout.recycler_text
    const val scrollArrows = R.layout.scroll_arrows
    /**
     * scrollToolbar and toolbarScroll point to two different layouts, scroll_toolbar and
     * toolbar_scroll; so do toolbarList and toolbarLists.
     */
    const val scrollToolbar = R.layout.scroll_toolbar
    const val searchPage = R.layout.search_page
    const val searchToolbar = R.layout.search_toolbar
    const val tabPager = R.layout.tab_pager
    const val titleContent = R.layout.title_content
    const val toolbarList = R.layout.toolbar_list
    const val toolbarLists = R.layout.toolbar_lists
    const val toolbarScroll = R.layout.toolbar_scroll
    const val webPage = R.layout.web_page
}
