/*
 * An abstract panel that starts hidden and waits for the editor view model's visible value to
 * arrive before it sets itself up. When that first value comes, it sets the panel background and
 * calls the subclass hook onShown. It then follows orientation, so its constraint layout params
 * and off-screen offset track landscape or portrait. show and hide use slideLeft and slideRight in
 * landscape and slideUp and slideDown otherwise. Subclasses extend this flow through onShown,
 * observeVisibility and onOrientationChanged.
 */
package app.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.Loggable
import app.common.exts.slideDown
import app.common.exts.slideLeft
import app.common.exts.slideRight
import app.common.exts.slideUp
import app.common.isLandscape
import app.common.observe
import app.common.viewHeight
import app.common.viewSizeScaled
import net.fenbevo.donut.R
import app.editor.vm.editorViewModel
import net.fenbevo.donut.common.Orientation
import java.util.concurrent.atomic.AtomicBoolean

abstract class DeferredFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), Loggable {
    /**
     * compareAndSet lets only the first visible emission through, so later emissions never repeat
     * the setup.
     */
    private val firstAttach = AtomicBoolean(true)

    init {
        // The panel stays GONE until shown, and onOrientationChanged reads this visibility to
        // decide whether to park the panel off-screen.
        visibility = View.GONE
        // The rest of the setup runs only once, on the first visibility update; posted, so a
        // value already there runs it after the subclass has been constructed.
        observe(editorViewModel().visible) {
            if (firstAttach.compareAndSet(true, false)) post {
                setBackgroundResource(R.drawable.panel_background)
                onShown()
                observeVisibility()
            }
        }
    }

    /**
     * Runs once, on the UI thread after construction and before orientation observation starts.
     */
    protected open fun onShown() {}

    /**
     * endAction is handed to the slide, so callers can run work once the panel has left the
     * screen.
     */
    open fun hide(endAction: () -> Unit = {}) {
        if (isLandscape()) slideRight(endAction) else slideDown(endAction)
    }

    open fun show() {
        if (isLandscape()) slideLeft() else slideUp()
    }

    protected open fun observeVisibility() {
        // Relays out the panel on each orientation value, so an override should call super to keep
        // that behaviour.
        observe(editorViewModel().orientation, ::onOrientationChanged)
    }

    protected open fun onOrientationChanged(orientation: Orientation) {
        when (orientation) {
            Orientation.LANDSCAPE -> {
                // In landscape the panel is a column viewSizeScaled wide, pinned to
                // editor_container's right and top and ending above bottom_bar; a height of 0 lets
                // the constraints size it.
                val params = ConstraintLayout.LayoutParams(viewSizeScaled, 0)
                params.rightToRight = R.id.editor_container
                params.topToTop = R.id.editor_container
                params.bottomToTop = R.id.bottom_bar
                layoutParams = params
                translationY = 0f
                // A hidden panel is shifted right by its own width, for example translationX 300
                // for a width of 300, which is where slideLeft brings it in from.
                translationX = when (visibility == View.VISIBLE) {
                    true -> 0f
                    else -> layoutParams.width.toFloat()
                }
            }
            else -> {
                // Any other orientation gives a full-width panel half of viewHeight tall at the
                // container's bottom; with viewHeight 1600 it is 800 tall, and when hidden it gets
                // translationY 800.
                val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight / 2)
                params.bottomToBottom = R.id.editor_container
                layoutParams = params
                translationX = 0f
                translationY = when (visibility == View.VISIBLE) {
                    true -> 0f
                    else -> layoutParams.height.toFloat()
                }
            }
        }
    }
}
