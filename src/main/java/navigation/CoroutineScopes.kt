package navigation

import cafe.adriel.voyager.core.screen.Screen

/** Keys of the screens that are objects: one key per screen. */
object CoroutineScopes {
    fun keyOf(screen: Screen): String = screenKey(screen)
}
