package layout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf

/** Set by a screen that wants the bottom bar out of the way (the main screen provides it). */
val LocalHideBottomBar = staticCompositionLocalOf<MutableState<Boolean>> { mutableStateOf(false) }

/** Set by a screen that wants the side bar out of the way. */
val LocalHideSideBar = staticCompositionLocalOf<MutableState<Boolean>> { mutableStateOf(false) }
