package net.fenbevo.doughnut.doclist

import android.view.View

class ButtonClickListener(private val index: Int, private val bar: SelectBottomBar) : View.OnClickListener {

    /**
     * Throws if setOnItemSelected was never called, because callback is lateinit.
     */
    override fun onClick(view: View?) {
        // the first child is the count label, so buttons start at index 1
        bar.callback.onItemSelected(index - 1)
    }

}
