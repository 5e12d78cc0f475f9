/*
 * Wraps a Kotlin function as SelectBottomBar.Callback, passing each selected index on unchanged.
 */
package net.fenbevo.doughnut.doclist

class CallbackAdapter(private val cb: (Int) -> Unit) : SelectBottomBar.Callback {

    override fun onItemSelected(index: Int) {
        this.cb(index)
    }
}
