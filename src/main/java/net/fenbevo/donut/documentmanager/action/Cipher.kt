package net.fenbevo.donut.documentmanager.action

import app.model.Password

class Cipher(private val password: Password) : AbstractAction() {
    override fun exec() {
        // Applies the password given at construction, with no check here, and closes the form.
        passwordManager.applyPassword(password)
        passwordManager.hide()
    }
}
