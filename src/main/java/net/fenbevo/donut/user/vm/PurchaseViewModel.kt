/*
 * Holds the purchase screen's state: the selected product, the scroll positions used to bring the
 * confirmation area into view, the confirmation checkboxes, and which bottom sheet is open. The
 * selection is reset from the repository's bundle products whenever they change. isBoldProduct
 * compares against that selection so the UI can highlight the chosen product.
 */
package net.fenbevo.donut.user.vm

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import payment.BottomSheetType
import kotlinx.coroutines.launch
import app.common.Loggable
import net.fenbevo.donut.user.domain.Product
import app.purchase.PurchaseRepository

// The handler of purchase paying.
class PurchaseViewModel(
    repository: PurchaseRepository,
) : AbstractPayViewModel(repository), Loggable {
    var checkedProduct by mutableStateOf<Product?>(null)

    init {
        // Pre-select the 12-month product whenever the bundle products change.
        viewModelScope.launch {
            snapshotFlow {
                repository.bundleProducts
            }.collect {
                // If no bundle product has time 12, this sets the selection to null. Each new
                // emission replaces any product the user picked.
                checkedProduct = it.firstOrNull { product -> product.time == 12 }
            }
        }
    }

    val scrollState = ScrollState(0)
    var contentOffsetY by mutableIntStateOf(0)
    /**
     * A plain field rather than Compose state, so writing it triggers no recomposition.
     * scrollToShowConfirm reads it as its target.
     */
    var confirmOffsetY = 0
    var isColumnContent by mutableStateOf(true)
    var isConfirmChecked by mutableStateOf(false)
    var isConfirmForAutoRenew by mutableStateOf(false)

    suspend fun scrollToShowConfirm() {
        // Scrolls only forward. For example, with value 400 and confirmOffsetY 300 nothing
        // happens, while value 100 animates to 300.
        if (scrollState.value >= confirmOffsetY)
            return

        scrollState.animateScrollTo(confirmOffsetY)
    }

    var isBottomSheetShown by mutableStateOf(false)
        private set
    var bottomSheetType by mutableStateOf(BottomSheetType.FULL_FEATURES)
        private set

    fun showBottomSheet(type: BottomSheetType) {
        // The type is set before the flag so the sheet opens with the requested content.
        bottomSheetType = type
        isBottomSheetShown = true
    }

    fun hideBottomSheet() {
        isBottomSheetShown = false
    }

    /**
     * Returns false when nothing is checked, and otherwise whether the product equals the checked
     * one.
     */
    fun isBoldProduct(product: Product): Boolean =
        checkedProduct?.let { it == product } ?: false
}
