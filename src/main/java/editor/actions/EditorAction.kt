/*
 * Base editor action with an open flag that toggle subclasses set before executing.
 */
package editor.actions

import app.editor.base.BaseAction

abstract class EditorAction : BaseAction(), EditorAction2 {
    open var isEnabledFlag = false
}
