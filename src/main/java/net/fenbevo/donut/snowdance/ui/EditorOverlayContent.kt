/*
 * Builds the editor's full-screen overlay: a Box that tracks its own height in dp and hands the
 * scope, the user-action executor, a web event sender and that height to the web view content
 * through composition locals. Resizes write the height into remembered state, so readers of
 * LocalContainerHeight get the new value on recomposition. Events sent through the provided sender
 * go to WebBridge.handleAction.
 */
package net.fenbevo.donut.snowdance.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import bridge.LocalContainerHeight
import bridge.LocalUserActionExecutor
import bridge.LocalWebEventSender
import bridge.WebEventSender
import di.LocalScope
import kotlin.math.roundToInt
import net.fenbevo.donut.snowdance.useraction.UserActionExecutor
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

private class EditorOverlayContent(private val activity: SnowdanceActivity) {
    @Composable
    operator fun invoke() {
        // Stays 0 until the first layout pass reports a size.
        val heightDp = remember { mutableIntStateOf(0) }
        val density = LocalDensity.current.density
        Box(
            Modifier
                .fillMaxSize()
                .onSizeChanged {
                    updateHeight(density, heightDp, it)
                }
        ) {
            CompositionLocalProvider(
                LocalScope provides activity.scope,
                LocalUserActionExecutor provides activity.scope.e(UserActionExecutor::class, null, null),
                LocalWebEventSender provides WebEventSender.from { action, param -> sendAction(activity, action, param) },
                LocalContainerHeight provides currentHeight(heightDp),
            ) {
                // The Box receiver is passed along so children can align themselves within it.
                WebViewContent(activity, this@Box)()
            }
        }
    }

    /**
     * Example: 2400 px at density 3.0 gives 800 dp; 1001 px at density 2.0 gives 500.5, which
     * rounds to 501.
     */
    private fun updateHeight(
        density: Float,
        heightDp: MutableIntState,
        it: IntSize
    ) {
        // Measured height converted from pixels to dp
        setHeight(heightDp, (it.height / density).roundToInt())
    }

    /**
     * Reading intValue during composition makes this composition update when the height changes.
     */
    private fun currentHeight(heightDp: MutableIntState) = heightDp.intValue

    private fun setHeight(
        heightDp: MutableIntState,
        it: Int
    ) {
        heightDp.intValue = it
    }

    private fun sendAction(
        activity: SnowdanceActivity,
        action: String,
        param: String
    ) {
        activity
            .scope
            .e<WebBridge>(WebBridge::class, null, null)
            .handleAction(action, param)
    }
}
