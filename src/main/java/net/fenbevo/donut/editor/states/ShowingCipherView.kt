/*
 * On entry, registers the cipher view class and gives cipherVm the encryption flag and hint. On
 * exit, resets cipherVm.
 */
package net.fenbevo.donut.editor.states

import net.fenbevo.donut.document.cipher.DocumentCipherView

class ShowingCipherView() : AbstractUIState() {
    override fun switchIn() {
        editorVm.addClz(DocumentCipherView::class.java.name)
        cipherVm.updateState(contentVm.isEncrypted, contentVm.encryption.hint)
    }

    override fun switchOut() {
        cipherVm.reset()
    }
}
