/*
 * Provides a bottom sheet behavior whose drag gestures can be turned off. Every touch and
 * nested-scroll callback overridden here goes to the base class only while swipeEnabled is true.
 * Otherwise these callbacks return false or do nothing, so the sheet neither reacts to nor
 * consumes those events. Swiping starts disabled, and isSwipeEnabled toggles it at run time.
 */
package net.fenbevo.donut.editor.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    /**
     * False by default, so the sheet cannot be dragged until isSwipeEnabled is set to true.
     */
    private var swipeEnabled = false

    constructor() : super()

    /**
     * The context and attributes constructor allows the behavior to be declared from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout,
                                     child: V,
                                     directTargetChild: View,
                                     target: View,
                                     axes: Int,
                                     type: Int): Boolean {
        // Returning false keeps the behavior out of this nested scroll, so the sheet does not take
        // part in its later scroll and fling steps.
        return if (swipeEnabled) super.onStartNestedScroll(coordinatorLayout,
                child,
                directTargetChild,
                target,
                axes,
                type) else false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout,
                                    child: V,
                                    target: View,
                                    type: Int) {
        if (swipeEnabled) super.onStopNestedScroll(coordinatorLayout,
                child,
                target,
                type)
    }

    override fun onTouchEvent(parent: CoordinatorLayout,
                   child: V,
                   event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed while swiping is off.
        return if (swipeEnabled) super.onTouchEvent(parent,
                child,
                event) else false
    }

    var isSwipeEnabled: Boolean
        get() = swipeEnabled
        set(enabled) {
            this.swipeEnabled = enabled
        }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // While disabled, the sheet never intercepts, so touches reach its child views.
        return if (swipeEnabled) super.onInterceptTouchEvent(parent,
                child,
                event) else false
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout,
                                  child: V,
                                  target: View,
                                  velocityX: Float,
                                  velocityY: Float): Boolean {
        // False leaves the fling entirely to the scrolling child.
        return if (swipeEnabled) super.onNestedPreFling(coordinatorLayout,
                child,
                target,
                velocityX,
                velocityY) else false
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout,
                                   child: V,
                                   target: View,
                                   dx: Int,
                                   dy: Int,
                                   consumed: IntArray,
                                   type: Int) {
        // While disabled, consumed is left untouched, so the scrolling child keeps the whole dy.
        if (swipeEnabled) super.onNestedPreScroll(coordinatorLayout,
                child,
                target,
                dx,
                dy,
                consumed,
                type)
    }

}
