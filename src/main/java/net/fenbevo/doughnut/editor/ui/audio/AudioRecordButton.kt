/*
 * Custom view that draws a record button: a stroked ring with a filled shape inside, which is a
 * circle when idle and a small rounded square while recording. Setting recording starts a 300ms
 * animation that drives the private setters by property name through ObjectAnimator. All radii
 * derive from size, which starts at 48dp and then follows the view width; height is ignored, so
 * the drawing assumes a square view. Touches only track a pressed flag that dims the fill, and a
 * disabled view is drawn at half alpha.
 */
package net.fenbevo.doughnut.editor.ui.audio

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
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.parse

/**
 * Usage:
 *
 * <pre>
 *      <AudioRecordButton
 *          android:layout_width="48dp"
 *          android:layout_height="48dp"
 *          android:id="@+id/button"/>
 *
 *      audioRecordButton.recording = true
 *
 * </pre>
 */
class AudioRecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Assigning the same value returns early, so the animation runs only on a real change. The
     * field is set before animateToggle because that method reads it to choose the end values.
     */
    var recording : Boolean = false
        set(value) {
            if (field == value)
                return
            field = value
            animateToggle()
        }

    /**
     * Side length in pixels used for all geometry. It is dp(48) until the first size change, then
     * the view's width.
     */
    private var size = dp(48)
    /**
     * Also subtracted from size in getBorderRadius, so the centred stroke ends exactly at the
     * view's edge.
     */
    private val strokeWidth = dp(3)

    /**
     * Computed from the 48dp default, and again from the width in onSizeChanged; the animations
     * recompute the radii from size.
     */
    private var circleRadius = radiusFor(recording)
    /**
     * While idle this equals circleRadius, which turns the rounded rectangle into a circle.
     */
    private var circleCornerRadius = cornerRadiusFor(recording)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = parse("#FFFFFF")
        style = Paint.Style.STROKE
        strokeWidth = this@AudioRecordButton.strokeWidth.toFloat()
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = parse("#FE6752")
        style = Paint.Style.FILL
    }

    private fun cornerRadiusFor(recording: Boolean) =
        if (recording) dp(2) else radiusFor(recording)

    /**
     * Example at 48dp with a 3dp stroke: the idle radius is (48-3)/2-4, about 18dp, with an equal
     * corner radius. The recording radius is 48/6 = 8dp, which gives a 16dp square with 2dp
     * corners.
     */
    private fun radiusFor(recording: Boolean) =
        if (recording) size / 6 else getBorderRadius() - dp(4)

    /**
     * Animates from the other state's values to the current state's values, which relies on
     * recording having just been flipped by its setter.
     */
    private fun animateToggle() {
        // The property names must match setCircleRadius and setCircleCornerRadius, because
        // ObjectAnimator finds those setters by reflection.
        val circleRadiusAnim =
            ObjectAnimator.ofInt(
                this, "circleRadius", radiusFor(!recording), radiusFor(
                    recording
                )
            )
        val circleCornerAnim =
            ObjectAnimator.ofInt(
                this, "circleCornerRadius", cornerRadiusFor(!recording), cornerRadiusFor(
                    recording
                )
            )
        // Both radii change together over 300ms with ease-in-out timing.
        AnimatorSet().apply {
            playTogether(circleRadiusAnim, circleCornerAnim)
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

    }

    private fun getBorderRadius() = (size - strokeWidth) / 2

    private fun getCenter() = size / 2

    @Keep
    private fun setCircleCornerRadius(value: Int) {
        circleCornerRadius = value
        // Invalidating on every animation frame is what makes the shape visibly change.
        invalidate()
    }

    @Keep
    private fun setCircleRadius(value: Int) {
        circleRadius = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring uses a corner radius equal to half its side, so it is drawn as a circle.
        getCenter().let { center ->
            getBorderRadius().let { radius ->
                canvas.drawRoundRect(
                    (center - radius).toFloat(),
                    (center - radius).toFloat(),
                    (center + radius).toFloat(),
                    (center + radius).toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    borderPaint
                )
            }
        }
        // Alpha 128 out of 255 shows the fill at roughly half opacity while pressed.
        fillPaint.alpha = if (pressed) 128 else 255
        getCenter().let { center ->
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
    }

    /**
     * Without this, a button laid out larger or smaller than 48dp would keep its default geometry.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        size = w
        circleRadius = radiusFor(recording)
        circleCornerRadius = cornerRadiusFor(recording)
    }

    private var pressed = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> pressed = true
                // Compares the raw screen coordinates with the view's on-screen bounds, so pressed
                // clears when the finger slides off and returns when it slides back.
                MotionEvent.ACTION_MOVE -> {
                    val position = IntArray(2)
                    this.getLocationOnScreen(position)
                    val x = position[0]
                    val y = position[1]
                    pressed =
                        !(event.rawX < x
                                || event.rawX > x + width
                                || event.rawY < y
                                || event.rawY > y + height)

                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pressed = false
            }
            invalidate()
        }
        // The result comes from View's default handling, which decides whether later events of the
        // gesture arrive.
        return super.onTouchEvent(event)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // When disabled, the whole view dims and onTouchEvent stops updating pressed.
        alpha = if (enabled) 1f else 0.5f
    }
}
