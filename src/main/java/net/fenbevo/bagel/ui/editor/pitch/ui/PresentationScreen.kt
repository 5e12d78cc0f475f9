/*
 * A Voyager screen that shows PresentationView inside a Koin scope belonging to this screen
 * instance. The scope is created lazily in Koin's global context on first composition, so Koin
 * must be started before Content runs.
 */
package net.fenbevo.bagel.ui.editor.pitch.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import org.koin.compose.scope.UnboundKoinScope
import org.koin.core.component.getScopeName
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import org.koin.ext.getFullName
import pitch.PitchLaunchArguments

class PresentationScreen(
    val launchArguments: PitchLaunchArguments
) : Screen {

    /**
     * Screens whose arguments have the same hashCode get the same key.
     */
    override val key: ScreenKey = "PresentationScreen_${launchArguments.hashCode()}"

    @delegate:Transient
    private val scope: Scope by lazy {
        // The scope id includes this screen's hashCode, so repeated getOrCreateScope calls from
        // one instance return the same scope.
        GlobalContext.get().getOrCreateScope(
            PresentationScreen::class.getFullName() + "@" + hashCode(),
            getScopeName(),
            this
        )
    }

    // The scope delegate is transient, so a deserialized screen is rebuilt from its arguments.
    private fun readResolve(): Any = PresentationScreen(launchArguments)

    @Composable
    @NonRestartableComposable
    override fun Content() {
        UnboundKoinScope(scope) {
            PresentationView()
        }
    }
}
