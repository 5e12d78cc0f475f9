/*
 * Scrolls the web view by a fixed distance toward the edge currently being dragged, and does
 * nothing when no drag is active or the edge is NONE.
 */
package net.fenbevo.donut.snowdance.webview

import net.fenbevo.donut.snowdance.webview.SnowdanceWebView.DraggingEdge

class DragEdgeScroller(
    private val webView: SnowdanceWebView,
    private val distance: Int
) {
    suspend fun invokeScroll(): Boolean {
        if (webView.vm.isDragging()) {
            when (webView.draggingEdge) {
                DraggingEdge.LEFT -> webView.scrollBy(-distance, 0)

                DraggingEdge.RIGHT -> webView.scrollBy(distance, 0)

                DraggingEdge.TOP -> webView.scrollBy(0, -distance)

                DraggingEdge.BOTTOM -> webView.scrollBy(0, distance)

                DraggingEdge.NONE -> Unit
            }
        }
        // Returns true on every path, whether or not it scrolled.
        return true
    }
}
