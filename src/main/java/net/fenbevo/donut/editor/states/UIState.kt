/*
 * Contract for editor UI states: a Handler, plus switchIn and switchOut hooks that do nothing by
 * default.
 */
package net.fenbevo.donut.editor.states

import android.os.Handler

interface UIState {

    var handler: Handler

    fun switchIn() {

    }

    fun switchOut() {

    }
}
