/*
 * Stores the latest Snowbird privately; refreshSnowbird ignores its connection flag and only calls
 * detach.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.Snowbird

class SnowbirdModel : BaseViewModel(), PanelModel {
    private val snowbird = MutableLiveData<Snowbird>()

    fun setSnowbird(snowbird: Snowbird) {
        this.snowbird.value = snowbird
    }

    fun refreshSnowbird(isConnected: Boolean) {
        detach()
    }

}
