// Stand-in for voyager's bottom-sheet navigator (voyager-bottom-sheet-navigator), which no registry
// serves at the voyager version the app uses: the sheet's stack of screens, as the sheets call it.
package cafe.adriel.voyager.navigator.bottomSheet

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.staticCompositionLocalOf
import cafe.adriel.voyager.core.screen.Screen

class BottomSheetNavigator {
    val items = mutableStateListOf<Screen>()

    val isVisible: Boolean get() = items.isNotEmpty()

    fun push(screen: Screen) {
        items.add(screen)
    }

    /** Closes the sheet: its screens go. */
    fun hide() = items.clear()
}

val LocalBottomSheetNavigator = staticCompositionLocalOf<BottomSheetNavigator?> { null }
