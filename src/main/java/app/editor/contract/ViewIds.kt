/*
 * Maps the app's view id resources to Kotlin constants, so code can refer to the toolbars, lists,
 * panels, buttons and text fields by these names. Each entry copies one R.id field as a const val,
 * so the integer is inlined where it is used and the R field has to be a compile-time constant.
 * Renaming or removing an id in the resources breaks compilation here, not at run time when a view
 * is looked up.
 */
package app.editor.contract

import net.fenbevo.donut.R

/**
 * View ids of the app (net.fenbevo.donut.R.id), under the names the code uses.
 */
object ViewIds {
    /**
     * Names match their resource names one for one, with the single exception of bottomBar below.
     */
    const val appBar = R.id.appBar
    const val attachIcon = R.id.attachIcon
    const val backButton = R.id.backButton
    /**
     * bottomBar is the one constant whose name differs from its resource, bottom_bar, so a search
     * in the layouts has to use the resource name.
     */
    const val bottomBar = R.id.bottom_bar
    const val bottomEditor = R.id.bottomEditor
    const val bottomPanel = R.id.bottomPanel
    const val button = R.id.button
    const val cancelButton = R.id.cancelButton
    const val caption = R.id.caption
    const val cellContainer = R.id.cellContainer
    const val cellDivider = R.id.cellDivider
    const val cellList = R.id.cellList
    const val closeButton = R.id.closeButton
    const val colorLayer = R.id.colorLayer
    const val container = R.id.container
    const val content = R.id.content
    const val contentLayout = R.id.contentLayout
    const val contextMenuContainer = R.id.contextMenuContainer
    const val divider = R.id.divider
    const val durationText = R.id.durationText
    const val editText = R.id.editText
    const val editToolbar = R.id.editToolbar
    const val editorTitle = R.id.editorTitle
    const val emptyText = R.id.emptyText
    const val endList = R.id.endList
    const val firstList = R.id.firstList
    const val footer = R.id.footer
    const val gotoHelp = R.id.gotoHelp
    const val header = R.id.header
    const val headerToolbar = R.id.headerToolbar
    const val icon = R.id.icon
    const val image = R.id.image
    const val input = R.id.input
    const val itemList = R.id.itemList
    const val label = R.id.label
    const val leftArrow = R.id.leftArrow
    const val leftPanel = R.id.leftPanel
    const val list = R.id.list
    const val listPanel = R.id.listPanel
    const val listTitle = R.id.listTitle
    const val moreButton = R.id.moreButton
    const val nestedScrollView = R.id.nestedScrollView
    const val nextButton = R.id.nextButton
    const val pageLayout = R.id.pageLayout
    const val pager = R.id.pager
    const val panel = R.id.panel
    const val photoView = R.id.photoView
    const val playButton = R.id.playButton
    const val progressBar = R.id.progressBar
    const val recordButton = R.id.recordButton
    const val recordHint = R.id.recordHint
    const val recordTitle = R.id.recordTitle
    const val redo = R.id.redo
    const val resultList = R.id.resultList
    const val rightArrow = R.id.rightArrow
    const val rightPanel = R.id.rightPanel
    const val rightSlot = R.id.rightSlot
    /**
     * scroll, scrollContainer, scrollView and nestedScrollView are four separate ids, and a lookup
     * only finds a view through the id that its layout declares.
     */
    const val scroll = R.id.scroll
    const val scrollContainer = R.id.scrollContainer
    const val scrollView = R.id.scrollView
    const val searchContent = R.id.searchContent
    const val searchHeader = R.id.searchHeader
    const val searchList = R.id.searchList
    const val searchTitle = R.id.searchTitle
    const val searchToolbar = R.id.searchToolbar
    const val searchTopMargin = R.id.searchTopMargin
    const val searchView = R.id.searchView
    const val secondList = R.id.secondList
    const val sendIcon = R.id.sendIcon
    const val showCipher = R.id.showCipher
    const val showInsert = R.id.showInsert
    const val showMenu = R.id.showMenu
    const val showSearch = R.id.showSearch
    const val showShare = R.id.showShare
    const val showSheet = R.id.showSheet
    const val startList = R.id.startList
    const val subtitle = R.id.subtitle
    const val tabs = R.id.tabs
    const val text = R.id.text
    const val textInputLayout = R.id.textInputLayout
    const val thirdList = R.id.thirdList
    const val timeText = R.id.timeText
    const val timerText = R.id.timerText
    const val toolbar = R.id.toolbar
    const val topCell = R.id.topCell
    const val topToolbar = R.id.topToolbar
    /**
     * The resource compiler gives each id name its own value, so two constants share a value only
     * if they copy the same R.id field; undo and redo, for example, are distinct.
     */
    const val undo = R.id.undo
    const val webList = R.id.webList
    const val webView = R.id.webView
}
