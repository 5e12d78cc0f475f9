/*
 * Keeps seven fixed palettes of six hex color strings and records which one is chosen. The second
 * init block fills colorPalettes and a parallel list of joined names, so index i in
 * colorPaletteNames is palette i. selectColors publishes the enabled flag and the raw string, then
 * finds the index by matching that string against the joined names.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel

class ColorModel : BaseViewModel() {
    init { attach() } // closed until a state opens its panel (a panel shows while detached)
    val colorName = MutableLiveData<String>()
    /**
     * Stays -1 until selectColors gets a string equal to one of the joined palette names.
     */
    var selectedColorIndex: Int = -1
        private set
    val colorsEnabled = MutableLiveData<Boolean>()

    val colorPalettes: Array<Array<String>>
    val colorPaletteNames: List<String>

    init {
        val colorPalettes = arrayOf(
            arrayOf("#ff5f52", "#ffb000", "#47c740", "#3b8dde", "#482e9b", "#a53b8a"),
            arrayOf("#bfca6a", "#cea7a0", "#ffbee6", "#55cfe3", "#ffd15f", "#ff7673"),
            arrayOf("#ffe562", "#ffbd32", "#ff754e", "#4d3738", "#af693b", "#e9c392"),
            arrayOf("#89857d", "#d1ccc2", "#a6c1b6", "#e87b4d", "#ab9d8d", "#424c58"),
            arrayOf("#00d7ff", "#00b4ff", "#008aec", "#0060a7", "#253777", "#14235a"),
            arrayOf("#b8e38a", "#9cc85a", "#5ab178", "#009895", "#008697", "#007282"),
            arrayOf("#ee2802", "#feb40B", "#6dc354", "#00bfef", "#ee0251", "#730097")
        )
        this.colorPalettes = colorPalettes
        // Each palette as one space-separated string, used to look up the selection
        colorPaletteNames = colorPalettes.map { it.joinToString(" ") }
    }

    fun selectColors(enabled: Boolean, colors: String) {
        colorsEnabled.value = enabled
        colorName.value = colors
        // This is an exact string match. The first palette's six entries joined by single spaces
        // give 0, while any other spacing, order or letter case gives -1.
        selectedColorIndex = colorPaletteNames.indexOf(colors)
    }
}
