/*
 * Passes the given password to the document worker when run.
 */
package net.fenbevo.doughnut.documentmanager.action

import crypto.Password

class Cipher(private val password: Password) : AbstractAction() {
    override fun exec() {
        documentWorker.setPassword(password)
    }
}
