package net.fenbevo.donut.snowdance.webview

import android.view.DragEvent
import android.view.InputDevice
import android.view.MotionEvent

/** Whether the event comes from a mouse or a stylus (rather than a finger). */
internal fun MotionEvent.isFromMouseOrStylus() =
    isFromSource(InputDevice.SOURCE_MOUSE) || getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS

/** The DOM name of a pointer event ("down", "move", "up", "cancel"), or null for others. */
internal fun MotionEvent.mouseEventNameOf(): String? = when (actionMasked) {
    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> "down"
    MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> "move"
    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> "up"
    MotionEvent.ACTION_CANCEL -> "cancel"
    else -> null
}

/** The DOM button of the event (0 main, 1 middle, 2 secondary). */
internal fun MotionEvent.mouseButtonOf(): Int = when {
    actionButton == MotionEvent.BUTTON_SECONDARY || buttonState and MotionEvent.BUTTON_SECONDARY != 0 -> 2
    actionButton == MotionEvent.BUTTON_TERTIARY || buttonState and MotionEvent.BUTTON_TERTIARY != 0 -> 1
    else -> 0
}

/** The DOM buttons mask of the buttons held (1 main, 2 secondary, 4 middle). */
internal fun MotionEvent.buttonsOf(): Int =
    (if (buttonState and MotionEvent.BUTTON_PRIMARY != 0 || isFromMouseOrStylus().not() && actionMasked != MotionEvent.ACTION_UP) 1 else 0) or
        (if (buttonState and MotionEvent.BUTTON_SECONDARY != 0) 2 else 0) or
        (if (buttonState and MotionEvent.BUTTON_TERTIARY != 0) 4 else 0)

/** The DOM names of the drag events, by DragEvent action. */
internal val dragEventNames = arrayOf(
    "", "dragstart", "dragover", "drop", "dragend", "dragenter", "dragleave",
).also { check(it.size == DragEvent.ACTION_DRAG_EXITED + 1) }
