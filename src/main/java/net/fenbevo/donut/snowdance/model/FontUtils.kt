/*
 * Builds Compose font families from Font descriptions and records the family name each result came
 * from, so the name can be read back from the FontFamily alone. toFontFamily has to run first,
 * because it fills both weak maps that getCustomFontName reads. Entries can disappear once their
 * keys are no longer referenced elsewhere.
 */
package net.fenbevo.donut.snowdance.model

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import appcontext.AppContextHolder
import assets.FontAssets
import app.common.Loggable
import java.util.WeakHashMap

private var fontFamilyCache = WeakHashMap<Font, FontFamily>()
private var fontFamilyNameRecords = WeakHashMap<FontFamily, String>()
fun FontFamily.getCustomFontName(): String? {
    if (this !is FontListFontFamily) return null
    return fontFamilyNameRecords[this]
        .also {
            // A missing record is only logged, and the caller then gets the fallback name.
            if (it == null) {
                "query custom name of $this, but the record is missing".let { msg ->
                    Loggable.logger.tag("Donut.Font").warn(msg)
                }
            }
        }
        ?: "NeverMind"
}
fun FontInfo.getPreviewAssetPath(): String? {
    val filename = previewSrc?.let {
        FontAssets.assetNameOf(it)
    } ?: return null
    return FontAssets.assetPathOf(filename)
}

fun Font.toFontFamily(): FontFamily {
    // Falls back to the default family when the font assets cannot be loaded
    val fontFamily = runCatching {
        FontFamily(
            fontInfos.map {
                androidx.compose.ui.text.font.Font(
                    path = FontAssets.assetNameOf(it.src),
                    assetManager = AppContextHolder.get().assets,
                    weight = it.composeFontWeight,
                    style = it.composeFontStyle,
                )
            },
        )
    }.getOrDefault(FontFamily.Default)
    // Both maps are written even when loading failed and the default family was used instead.
    fontFamilyCache[this] = fontFamily
    fontFamilyNameRecords[fontFamily] = this.family
    return fontFamily
}
