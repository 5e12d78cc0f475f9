/*
 * Draws a round record button on a canvas: a white ring plus a red fill that morphs from a large
 * circle when idle into a small, slightly rounded square while recording. Setting recording
 * animates two properties, circleRadius and circleCornerRadius, through ObjectAnimator, and each
 * frame's setter triggers a redraw. onSizeChanged replaces the default 48dp size with the real
 * width and resets both properties. Touch handling only tracks whether the finger is over the
 * button, so the fill can be dimmed.
 */
package net.fenbevo.donut.editor.ui.audio

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.Keep
import app.common.exts.dpToPxInt
import app.common.exts.parseColorOr

class AudioRecordButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    var recording: Boolean = false
        set(value) {
            // An unchanged value returns early, so setting the same state again does not restart
            // the animation.
            if (field == value) return
            field = value
            animateCircle()
        }
    private var pressed = false
    /**
     * This default is used only until onSizeChanged. It follows the width alone and serves as both
     * axes when drawing around center.
     */
    private var size = dpToPxInt(48)
    private val strokeWidth = dpToPxInt(3)

    // Setters are looked up by name from the animators
    @set:Keep
    private var circleRadius = recording.radiusFor()
        set(value) {
            // The invalidate call redraws every animation frame, since the animator changes these
            // values through the setter.
            field = value
            invalidate()
        }

    @set:Keep
    private var circleCornerRadius = recording.cornerRadiusFor()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The stroke is centred on the path, so subtracting it keeps the ring inside the view, e.g.
     * size 144 and stroke 9 give 67, with the outer edge at 71.5.
     */
    private val borderRadius: Int get() = (size - strokeWidth) / 2
    private val center get() = size / 2
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = "#FFFFFF".parseColorOr()
        style = Paint.Style.STROKE
        strokeWidth = this@AudioRecordButton.strokeWidth.toFloat()
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = "#FE6752".parseColorOr()
        style = Paint.Style.FILL
    }

    /**
     * When idle, the corner radius equals the radius, so the rounded rectangle is a full circle.
     */
    private fun Boolean.cornerRadiusFor(): Int = if (this) dpToPxInt(2) else radiusFor()

    /**
     * With size 144, recording gives 24, while idle gives borderRadius minus 4dp, leaving a gap
     * inside the ring.
     */
    private fun Boolean.radiusFor(): Int = if (this) (size / 6) else borderRadius - dpToPxInt(4)

    private fun animateCircle() {
        // recording already holds the new value, so the negation yields the previous state's
        // geometry as the start point.
        val r = ObjectAnimator.ofInt(this, "circleRadius", (!recording).radiusFor(), recording.radiusFor())
        val cr = ObjectAnimator.ofInt(this, "circleCornerRadius", (!recording).cornerRadiusFor(), recording.cornerRadiusFor())
        AnimatorSet().apply {
            playTogether(r, cr)
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(
            (center - borderRadius).toFloat(),
            (center - borderRadius).toFloat(),
            (center + borderRadius).toFloat(),
            (center + borderRadius).toFloat(),
            borderRadius.toFloat(),
            borderRadius.toFloat(),
            strokePaint
        )
        // A pressed button draws the fill at half opacity.
        fillPaint.alpha = if (pressed) 128 else 255
        canvas.drawRoundRect(
            (center - circleRadius).toFloat(),
            (center - circleRadius).toFloat(),
            (center + circleRadius).toFloat(),
            (center + circleRadius).toFloat(),
            circleCornerRadius.toFloat(),
            circleCornerRadius.toFloat(),
            fillPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        size = w
        // Both values depend on size, and the initializers ran with the default size, so they are
        // recomputed here.
        circleRadius = recording.radiusFor()
        circleCornerRadius = recording.cornerRadiusFor()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> pressed = true
                MotionEvent.ACTION_UP -> pressed = false
                // The raw screen coordinates are compared with the view's on-screen bounds, so
                // sliding out clears pressed and sliding back sets it again.
                MotionEvent.ACTION_MOVE -> {
                    val location = IntArray(2)
                    getLocationOnScreen(location)
                    val x = location[0]
                    val y = location[1]
                    pressed = event.rawX in x.toFloat()..(x + width).toFloat() &&
                        event.rawY in y.toFloat()..(y + height).toFloat()
                }
                MotionEvent.ACTION_CANCEL -> pressed = false
            }
            invalidate()
        }
        // MOVE and UP events keep arriving only if super consumes DOWN, which View does when the
        // button is clickable.
        return super.onTouchEvent(event)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // This dims the whole view, including a pressed fill that is already at half alpha.
        alpha = if (enabled) 1f else 0.5f
    }
}
