/*
 * A bottom sheet behavior whose drag and nested scroll handling can be switched off. Each override
 * forwards to BottomSheetBehavior only while draggable is set, and otherwise does nothing or
 * returns false. The flag starts false, so the sheet stays locked until a caller passes true to
 * setDraggable.
 */
package net.fenbevo.doughnut.editor.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

// Touch and nested scroll events reach the bottom sheet only while dragging is enabled.
class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    private var draggable = false

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        type: Int,
    ) {
        if (draggable) super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    /**
     * Returning false while locked means the behavior does not take part in the nested scroll, so
     * CoordinatorLayout sends it no further nested callbacks for that gesture.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int,
    ): Boolean =
        if (draggable) super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type) else false

    /**
     * While locked, a fling is left for the scrolling child to handle instead of being intercepted
     * by the sheet.
     */
    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float,
    ): Boolean =
        if (draggable) super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY) else false

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int,
    ) {
        // While locked, the consumed array is left as it was passed in, so the scrolling child
        // keeps all of dx and dy.
        if (draggable) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    /**
     * D and k use the same gate: they call the superclass only while draggable is true and return
     * false otherwise.
     */
    override fun D(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent,
    ): Boolean =
        if (draggable) super.D(parent, child, event) else false

    override fun k(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent,
    ): Boolean =
        if (draggable) super.k(parent, child, event) else false
}
