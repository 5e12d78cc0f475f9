/*
 * Holds a panel's color as an Int, which setColor parses from a string; visible is a plain flag.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.Loggable
import app.common.exts.parseColorOr

class ColorViewModel : BaseViewModel(), Loggable, PanelModel {
    val colorValue = MutableLiveData<Int>()

    var visible = false

    fun setColor(color: String) {
        colorValue.value = color.parseColorOr()
    }
}
