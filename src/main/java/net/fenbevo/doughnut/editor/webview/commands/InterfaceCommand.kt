/*
 * Contract for commands run with one string parameter; each command here implements it through
 * AbstractInterfaceCommand.
 */
package net.fenbevo.doughnut.editor.webview.commands

interface InterfaceCommand {
    fun execute(param: String)
}
