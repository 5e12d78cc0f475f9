/*
 * Turns key events into text names such as CTRL-KEYCODE_A, prefixing the modifier held and
 * reporting a mouse back press as MOUSE_RIGHT; implementers get both methods as defaults.
 */
package net.fenbevo.donut.common

import android.view.InputDevice
import android.view.KeyEvent
import net.fenbevo.donut.common.KeyShortcut.Modifier.*

interface KeyShortcut {
    // 按键时的修饰键组合状态
    enum class Modifier {
        CTRL, SHIFT, CTRL_SHIFT, NONE
    }

    fun concat(key: Int, modifier: Modifier = NONE): String = KeyEvent.keyCodeToString(key).let {
        if (modifier != NONE) "$modifier-$it" else it
    }

    // 来自鼠标的返回键事件视为鼠标右键
    fun describeEvent(event: KeyEvent) =
        if (event.isFromSource(InputDevice.SOURCE_MOUSE) && event.keyCode == KeyEvent.KEYCODE_BACK) {
            "MOUSE_RIGHT"
        } else {
            val modifier = when {
                // Ctrl+Shift is checked first, or the Shift or Ctrl branch alone would catch it.
                event.isCtrlPressed && event.isShiftPressed -> CTRL_SHIFT
                event.isShiftPressed -> SHIFT
                event.isCtrlPressed -> CTRL
                else -> NONE
            }
            concat(event.keyCode, modifier)
        }
}
