/*
 * Declares a screen singleton that shows InviteeContent with null and takes its key from
 * CoroutineScopes.keyOf on itself.
 */
package net.fenbevo.bagel.ui.editor

import androidx.compose.runtime.Composable
import navigation.CoroutineScopes
import screen.Screen

private object InviteeScreen : Screen {

    @Composable
    override fun Content() {
        InviteeContent(null)
    }

    override val key: String
        get() = CoroutineScopes.keyOf(this)
}
