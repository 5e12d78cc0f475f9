/*
 * Lists the bundled editor fonts once, from the asset folders under editor/fonts, and tracks which
 * font is selected. selectFont replaces the selection and posts the list indices whose selected
 * state changed, so a list can redraw only those rows. selectedIndex gives the selected font's
 * position, or -1 when none is selected.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.AppContext
import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.format.Font
import net.fenbevo.donut.editor.model.format.FontEffect

class FontListViewModel : BaseViewModel() {
    var selectedFont: Font? = null
        private set
    val selectedIndices =
        MutableLiveData<ArrayList<Int>>()

    /**
     * A folder named "Open_Sans" gives the family "Open Sans". Each .ttf file gives an effect from
     * the text between its first '-' and the next '.', so "Lato-Bold.ttf" gives "Bold".
     */
    companion object {
        // One font per asset folder, with an effect for each bundled .ttf file
        val fonts = AppContext.context.assets.list("editor/fonts")
            // A listing that reaches into the folders (Robolectric's) names each family's files.
            ?.map { it.substringBefore('/') }?.distinct()?.map { familyName ->
                Font(
                    familyName.replace("_", " "),
                    AppContext.context.assets.list("editor/fonts/$familyName")?.let {
                        it.filter { fileName -> fileName.endsWith(".ttf") }
                            .map { fileName ->
                                FontEffect.from(fileName.substringAfter("-").substringBefore("."))
                            }
                            .toTypedArray()
                    } ?: arrayOf()
                )
            }
            ?: listOf()
    }

    fun selectFont(fontFamily: String) {
        val changed = ArrayList<Int>()
        val font = fonts.find { it.family == fontFamily }

        // Selecting the current font again posts an empty list. An unknown family clears the
        // selection and posts only the old index. Moving from index 2 to index 5 posts [2, 5].
        selectedFont?.let { oldFont ->
            if (oldFont != font) changed += fonts.indexOf(oldFont)
        }

        font?.let { newFont ->
            if (newFont != selectedFont) changed += fonts.indexOf(newFont)
        }

        selectedFont = font

        selectedIndices.postValue(changed)
    }

    fun indexOfSelectedFont(): Int {
        selectedFont?.let { font ->
            return fonts.indexOf(font)
        }
        return -1
    }

    /* Names the font panels use. */

    val selectedIndicesLive: MutableLiveData<ArrayList<Int>> get() = selectedIndices
    val selectedIndex: Int get() = indexOfSelectedFont()
}
