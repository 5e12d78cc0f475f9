/*
 * Declares a screen singleton that shows ShareHomeContent with null and takes its key from
 * CoroutineScopes.keyOf on itself.
 */
package net.fenbevo.bagel.ui.editor

import androidx.compose.runtime.Composable
import navigation.CoroutineScopes
import screen.Screen

private object ShareHomeScreen : Screen {

    @Composable
    override fun Content() {
        ShareHomeContent(null)
    }

    override val key: String
        get() = CoroutineScopes.keyOf(this)
}
