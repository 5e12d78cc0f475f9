/*
 * Builds a per-family index of font variants from allFontInfos once, when the object initializes,
 * keyed by a weight-and-style FontEffect. init walks each family's entries, logs effect
 * collisions, and stores immutable copies of both the index and the public Font list. The two
 * getters read that index and return null when the family or the effect is unknown.
 */
package net.fenbevo.donut.editor.model.format

import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap

import net.fenbevo.donut.editor.model.enums.TextStyle
import net.fenbevo.donut.editor.model.enums.TextWeight

import fontsource.allFontInfos

import app.common.Loggable as LoggerOwner

object FontData {
    /**
     * Family name to effect to info; inner maps are immutable copies made in init.
     */
    private val fontInfoMap: Map<String, Map<FontEffect, FontInfo>>
    val fonts: List<Font>

    /**
     * value is the entry Map.put replaced, so non-null means two infos in one family resolve to
     * the same effect; the newer info stays mapped and the older is only logged.
     */
    private fun checkDuplication(value: FontInfo?, effect: FontEffect, info: FontInfo) {
        value?.let {
            LoggerOwner.getLogger("fonts").error(
                "different fonts has the same effect, the effect: $effect, " +
                        "first: $info, second: $it"
            )
        }
    }

    init {
        val fontInfoMap = mutableMapOf<String, Map<FontEffect, FontInfo>>()
        val fonts = mutableListOf<Font>()
        for ((fontFamily, fontInfoList) in allFontInfos().entries) {
            val map = mutableMapOf<FontEffect, FontInfo>()
            val effects = mutableListOf<FontEffect>()
            for (info in fontInfoList) {
                val effect = FontEffect(
                    TextWeight.parse(info.weight),
                    if (info.italic) TextStyle.ITALIC else TextStyle.NORMAL
                )
                // Colliding effects are still appended below, so a Font may list one effect twice.
                checkDuplication(map.put(effect, info), effect, info)
                effects.add(effect)
            }
            fontInfoMap[fontFamily] = map.toImmutableMap()
            // Sorted ascending by weight value; null weights come first and equal weights keep
            // source order.
            fonts.add(Font(fontFamily, effects.sortedBy { it.weight?.value }.toTypedArray()))
        }
        this.fonts = fonts.toImmutableList()
        this.fontInfoMap = fontInfoMap.toImmutableMap()
    }

    fun getFontPreviewSrc(fontFamily: String, fontEffect: FontEffect): String? {
        return fontInfoMap[fontFamily]?.get(fontEffect)?.previewSrc
    }

    fun getFontSrc(fontFamily: String, fontEffect: FontEffect): String? {
        return fontInfoMap[fontFamily]?.get(fontEffect)?.src
    }
}
