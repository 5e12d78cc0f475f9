/*
 * Moves the view to each scroll target from the flow. It first cancels any running scroll
 * animation, then skips the target while the user is touching, or when the target is null or has
 * no pixel position.
 */
package net.fenbevo.donut.snowdance.webview

import kotlinx.coroutines.flow.FlowCollector
import net.fenbevo.donut.snowdance.viewmodel.DpPoint

private class ScrollAnimationCollector(
    private val view: SnowdanceWebView
) : FlowCollector<DpPoint?> {
    override suspend fun emit(value: DpPoint?) {
        applyScrollTarget(value)
    }

    private suspend fun applyScrollTarget(value: DpPoint?) {
        view.scrollAnimator?.cancel()
        if (view.isTouching) return
        val pt = value ?: return
        val target = view.toPixelPoint(pt) ?: return
        val curr = view.scrollChangedFlow.value
        // If the view is already at the target, nothing would move, so settling is reported at
        // once.
        if (curr.x == target.x && curr.y == target.y) {
            view.vm.onScrollSettled()
            return
        }
        // Jumps straight to the target unless the view model asks for smooth scrolling.
        if (!view.vm.isSmoothScrolling()) view.scrollTo(target.x, target.y)
        else view.smoothlyScrollTo(target.x, target.y)
    }
}
