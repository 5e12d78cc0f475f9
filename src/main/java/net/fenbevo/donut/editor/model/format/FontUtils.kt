/*
 * Resolves font and preview paths under one asset prefix and loads Typefaces with a two-step
 * fallback.
 */
package net.fenbevo.donut.editor.model.format

import android.graphics.Typeface

import app.base.appContext

import app.common.Loggable as LoggerOwner
import util.assetPath

private const val PATH_PREFIX = "editor/snowbird"
private const val FALLBACK_FONT_SRC = "fonts/files/NeverMind-Regular.ttf"

fun getPreviewAssetPath(previewSrc: String): String {
    return assetPath("$PATH_PREFIX/$previewSrc")
}

/**
 * Tries src, then the bundled fallback font, then Typeface.DEFAULT; a null src starts directly at
 * the fallback path.
 */
fun typeface(src: String?): Typeface {
    var fontSrc = src ?: FALLBACK_FONT_SRC
    val assetsManager = appContext().assets
    try {
        return Typeface.createFromAsset(assetsManager, "$PATH_PREFIX/$fontSrc")
    } catch (e: RuntimeException) {
        try {
            return Typeface.createFromAsset(assetsManager, "$PATH_PREFIX/$FALLBACK_FONT_SRC")
        } catch (e: RuntimeException) {
            // The warning names the requested font, not the fallback that also failed.
            LoggerOwner.getLogger("SetTypeFace").warn("Font [$PATH_PREFIX/$fontSrc] does't exist.")
            return Typeface.DEFAULT
        }
    }
}
