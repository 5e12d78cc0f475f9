/*
 * TextView helpers that set one relative compound drawable by resource name while keeping the
 * other three, and load a font family from assets with fallbacks.
 */
package app.common.exts

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.Loggable
import app.common.getDrawableId

private fun TextView.getDrawable(name: String): Drawable? {
    val drawable = getDrawableId(name)
    return ContextCompat.getDrawable(context, drawable)
}

@Suppress("unused")
fun TextView.setEndDrawable(v: String) {
    // compoundDrawablesRelative is ordered start, top, end, bottom; here only index 2 is replaced.
    val state = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        state[0],
        state[1],
        getDrawable(v),
        state[3]
    )
}

@Suppress("unused")
fun TextView.setStartDrawable(v: String) {
    val state = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        getDrawable(v),
        state[1],
        state[2],
        state[3]
    )
}

@Suppress("unused")
fun TextView.setTopDrawable(v: String) {
    val state = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        state[0],
        getDrawable(v),
        state[2],
        state[3]
    )
}

@Suppress("unused")
fun TextView.setFontFamily(fontFamily: String, effect: String, face: Int) {
    // For family "Foo Bar" and effect "Bold", the path is editor/fonts/Foo_Bar/FooBar-Bold.ttf,
    // with underscores in the folder name and no spaces in the file name.
    val name = fontFamily.replace(" ", "_")
    val familyPath = "editor/fonts/$name/${fontFamily.replace(" ", "")}"
    val typeFace = try {
        // A missing asset makes createFromAsset throw RuntimeException; the Regular file is tried
        // next, then Typeface.DEFAULT with a warning.
        Typeface.createFromAsset(context.assets, "$familyPath-$effect.ttf")
    } catch (e: RuntimeException) {
        try {
            Typeface.createFromAsset(context.assets, "$familyPath-Regular.ttf")
        } catch (e: RuntimeException) {
            Loggable.logger("SetTypeFace").warn("Font [$fontFamily-$effect] does't exist.")
            Typeface.DEFAULT
        }
    }
    // face is the style applied together with the chosen typeface.
    setTypeface(typeFace, face)
}
