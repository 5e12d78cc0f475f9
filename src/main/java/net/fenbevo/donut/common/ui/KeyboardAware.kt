package net.fenbevo.donut.common.ui

/**
 * A screen that knows whether a hardware keyboard is attached.
 */
interface KeyboardAware {
    val hasHardKeyboard: Boolean
}
