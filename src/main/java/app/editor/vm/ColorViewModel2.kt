/*
 * Holds the colour panel's state: which colour slot is being edited, the chosen colour string and
 * which palette row is shown. updateColor records the slot, matches the colour against the palette
 * rows to pick the row, then detaches. selectGroup and setGroupIndex switch rows without touching
 * the colour.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.exts.refresh
import net.fenbevo.donut.editor.model.enums.ColorType

class ColorViewModel2 : BaseViewModel(), PanelModel {
    var colorType: ColorType = ColorType.BACKGROUND
        private set
    /**
     * Starts at 0 so the !! in selectColor holds on first use; as an index into palettes its valid
     * range is 0 to 10.
     */
    val groupIndex = MutableLiveData<Int>().apply { value = 0 }
    var color = ""
        private set

    /**
     * Entry i sits in row i of palettes: it is the first entry of row 0 and the fourth entry of
     * every other row.
     */
    val colors = arrayOf(
        "#000000",
        "#db3e4b",
        "#ff6150",
        "#ff8800",
        "#ffe100",
        "#4bc640",
        "#69d6e8",
        "#3e8dde",
        "#1e40ca",
        "#482e9b",
        "#a43c8a",
    )
    /**
     * Eleven rows of nine entries; every row ends with "#ffffff" and "transparent", so those two
     * match whichever row is current.
     */
    val palettes = arrayOf(
        arrayOf(
            "#000000",
            "#222222",
            "#444444",
            "#666666",
            "#888888",
            "#aaaaaa",
            "#cccccc",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#89121b",
            "#c31927",
            "#cd2432",
            "#db3e4b",
            "#f34856",
            "#fa6672",
            "#ff919a",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#9a2316",
            "#c52c1c",
            "#f54c39",
            "#ff6150",
            "#ff7a6b",
            "#ff958a",
            "#ffb0a8",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#8c4b00",
            "#ba6505",
            "#e37a02",
            "#ff8800",
            "#ff9925",
            "#ffaa49",
            "#ffc27d",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#6b5f05",
            "#b5a000",
            "#dcc40d",
            "#ffe100",
            "#ffe83e",
            "#faee8f",
            "#fff6b3",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#195314",
            "#33782d",
            "#54a24d",
            "#4bc640",
            "#6bd562",
            "#73e868",
            "#91ec89",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#0a606f",
            "#2894a7",
            "#41bcd1",
            "#69d6e8",
            "#8de1f0",
            "#9eebf8",
            "#c0eef5",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#073769",
            "#0956a6",
            "#2275c9",
            "#3e8dde",
            "#58a4f2",
            "#70b4fb",
            "#9dc3e9",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#021667",
            "#001c8e",
            "#1231ae",
            "#1e40ca",
            "#3557e0",
            "#607ffb",
            "#849af3",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#140053",
            "#230d6c",
            "#30187b",
            "#482e9b",
            "#5e3ad2",
            "#8764f7",
            "#b09bf3",
            "#ffffff",
            "transparent",
        ),
        arrayOf(
            "#650b4e",
            "#781b61",
            "#872870",
            "#a43c8a",
            "#c941a7",
            "#f859d0",
            "#f2ace0",
            "#ffffff",
            "transparent",
        ),
    )

    fun updateColor(colorType: ColorType, color: String) {
        this.colorType = colorType
        selectColor(color)
        detach()
    }

    /**
     * Callers must pass 0 to 10, because selectColor reads palettes at this index.
     */
    fun setGroupIndex(index: Int) {
        groupIndex.value = index
    }

    fun selectColor(color: String) {
        this.color = color
        // The current row is checked first, e.g. "#ffffff" with group 4 keeps group 4 even though
        // row 0 also holds it.
        if (palettes[groupIndex.value!!].contains(color)) {
            groupIndex.refresh()
        } else {
            // The first matching row in order wins, e.g. "#db3e4b" while on group 0 moves to group
            // 1; the return leaves selectColor, so the refresh below is skipped.
            palettes.forEachIndexed { idx, group ->
                if (group.contains(color)) {
                    setGroupIndex(idx)
                    return
                }
            }
            // Reached only when no row holds the colour, e.g. "#123456", so the index stays as it
            // was.
            groupIndex.refresh()
        }
    }

    /* Names the colour panel uses. */

    val type: ColorType get() = colorType
    val currentColor: String get() = color

    /**
     * Same as setGroupIndex; color keeps its value even if the new row lacks it.
     */
    fun selectGroup(index: Int) = setGroupIndex(index)
}
