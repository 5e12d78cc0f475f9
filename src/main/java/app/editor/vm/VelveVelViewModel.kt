package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.format.VelveVelInfo
import java.util.Locale

class VelveVelViewModel : BaseViewModel(), PanelModel {
    init { attach() } // closed until a state opens its panel (a panel shows while detached)
    fun setStyles(styles: ArrayList<VelveVelInfo>) {
        this.styles.value = styles
    }

    val styles = MutableLiveData<ArrayList<VelveVelInfo>>()

    companion object {
        fun getStyleKey(index: Int): String {
            // The index must be 0 to 3; 0 gives "editor_quick_style_important". Lowercasing in
            // English does not depend on the device locale.
            return "editor_quick_style_" + styleNames[index].lowercase(Locale.ENGLISH)
        }

        private val styleNames = arrayOf(
            "Important",
            "Minor",
            "Expired",
            "Original",
        )
    }

    /* The names that the bridge commands use (historyManager). */

    fun setQuickStyles(styles: ArrayList<VelveVelInfo>) = setStyles(styles)
}
