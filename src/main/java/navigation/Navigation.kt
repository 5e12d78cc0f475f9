package navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

/** The navigator at the top of the chain: the one that hosts the tabs, where the editor opens. */
typealias RootNavigator = Navigator

fun rootNavigator(navigator: Navigator): Navigator = generateSequence(navigator) { it.parent }.last()

val Navigator.rootNavigator: Navigator get() = rootNavigator(this)

fun Navigator.pushScreen(screen: Screen) = push(screen)

@Composable
fun rememberRootNavigator(): RootNavigator = rootNavigator(LocalNavigator.currentOrThrow)

/** A screen's key: its class and, for a data class, its arguments. */
fun screenKey(screen: Screen): String = screen::class.qualifiedName + ":" + screen.hashCode()
