/*
 * Each component that can cover the bottom of the editor reports its height or offset through its
 * own update method, which writes to a separate MutableStateFlow. The eleven bottom values are
 * reduced to their maximum, and that maximum is added to the side panel's bottom inset. Left, top
 * and right come from the side panel alone.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.stateIn
import lifecycle.Disposable
import model.ViewportInsets
import scopes.scope
import uk.h1_2

/**
 * Holds the height/offset states of the components around the visible viewport and exposes the resulting
 * [ViewportInsets] as a StateFlow.
 */
class ViewportInsetsViewModel(scope: CoroutineScope? = null) : Disposable {
    private val sidePanelInsets = MutableStateFlow(ViewportInsets())
    private val formatPanelHeight = MutableStateFlow(0)
    private val iconsPanelHeight = MutableStateFlow(0)
    private val searchHeight = MutableStateFlow(0)
    private val exportHeight = MutableStateFlow(0)
    private val insertPanelHeight = MutableStateFlow(0)

    private val bottomBarHeight = MutableStateFlow(0)
    private val editingBarHeight = MutableStateFlow(0)
    private val bottomBarOffset = MutableStateFlow(0)
    private val editingBarOffset = MutableStateFlow(0)

    private val imeOcclusion = MutableStateFlow(0)
    private val chatSheetHeight = MutableStateFlow(0)
    /**
     * Overlapping components do not stack; only the largest value counts. An IME occlusion of 300
     * with a format panel of 200 and a bottom bar of 56 gives 300.
     */
    private val bottomInsets: Flow<Int> = combine(
        listOf(
            formatPanelHeight,
            iconsPanelHeight,

            searchHeight,
            exportHeight,
            insertPanelHeight,

            bottomBarHeight,
            editingBarHeight,
            bottomBarOffset,
            editingBarOffset,

            imeOcclusion,
            chatSheetHeight,
        )
    ) { heights -> heights.max() }

    /**
     * Changes that arrive within 30 ms of each other produce one emission with the latest values.
     * Collection starts at once in the given scope, or in this.scope when the argument is null,
     * with default insets as the initial value, so collectors always get a value.
     */
    val viewportInsetsFlow: StateFlow<ViewportInsets> = h1_2.j(
        combine(
            sidePanelInsets,
            bottomInsets,
        ) { sidePanelInsets, bottomInsets ->
            ViewportInsets(
                left = sidePanelInsets.left,
                top = sidePanelInsets.top,
                right = sidePanelInsets.right,
                bottom = sidePanelInsets.bottom + bottomInsets,
            )
        }.debounce(30)
    ).stateIn(scope ?: this.scope, SharingStarted.Eagerly, ViewportInsets())

    override fun onDispose() {}

    fun updateFormatPanelHeight(height: Int) {
        // MutableStateFlow ignores a value equal to its current one, so repeating the same height
        // emits nothing.
        formatPanelHeight.value = height
    }

    fun updateIconsPanelHeight(height: Int) {
        iconsPanelHeight.value = height
    }

    fun updateSearchHeight(height: Int) {
        searchHeight.value = height
    }

    fun updateExportHeight(height: Int) {
        exportHeight.value = height
    }

    fun updateInsertPanelHeight(height: Int) {
        insertPanelHeight.value = height
    }

    fun updateBottomBarHeight(height: Int) {
        bottomBarHeight.value = height
    }

    fun updateEditingBarHeight(height: Int) {
        editingBarHeight.value = height
    }

    fun updateBottomBarOffset(offset: Int) {
        bottomBarOffset.value = offset
    }

    fun updateEditingBarOffset(offset: Int) {
        editingBarOffset.value = offset
    }

    fun updateImeOcclusion(occlusion: Int) {
        imeOcclusion.value = occlusion
    }

    fun updateChatSheetHeight(height: Int) {
        chatSheetHeight.value = height
    }

    fun updateSidePanelWidth(width: Int, isRtl: Boolean = false) {
        // The whole side panel value is replaced, so only one horizontal side is set. Width 240
        // without RTL gives right 240; with RTL the width goes to the first constructor argument.
        sidePanelInsets.value = when {
            isRtl -> ViewportInsets(width)
            else -> ViewportInsets(right = width)
        }
    }
}
