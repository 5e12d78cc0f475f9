/*
 * Base action holding a mutable string value, empty by default, which subclasses read when they
 * execute.
 */
package editor.actions

abstract class ValuedAction(var value: String = "") : EditorAction()
