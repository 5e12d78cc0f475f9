package compose

import action.ActionHandler
import androidx.compose.runtime.staticCompositionLocalOf
import org.koin.core.scope.Scope

/** The Koin scope of the screen the composables are in. */
val LocalScope = staticCompositionLocalOf<Scope> { error("No Koin scope provided") }

/** Where the composables send the user's actions. */
val LocalActionHandler = staticCompositionLocalOf<ActionHandler> { error("No action handler provided") }
