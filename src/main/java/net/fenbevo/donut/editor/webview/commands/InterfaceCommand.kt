package net.fenbevo.donut.editor.webview.commands

/**
 * Interface representing a command to be executed.
 *
 * Implementations of this interface define specific actions
 * that can be executed with a given parameter.
 */
interface InterfaceCommand {
    /**
     * param is the raw string payload, and each command parses it itself.
     */
    fun execute(param: String)
}
