/*
 * Sets the move browser to the given folder; PressBack also uses it to step up one level.
 */
package net.fenbevo.donut.documentmanager.action

import app.archive.Document

class MoveGoto(private val folder: Document) :
    AbstractAction() {

    override fun exec() {
        moveManager.goTo(folder)
    }

}
