/*
 * Publishes inputVm's current link as the value of editorVm's action tag LiveData.
 */
package net.fenbevo.donut.editor.states

class StartBrowsingLink : AbstractUIState() {
    override fun switchIn() {
        editorVm.getActionTagLiveData().value = inputVm.getCurrentLink()
    }
}
