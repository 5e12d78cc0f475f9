/*
 * Pairs a family with one variant, which defaults to the family's regular variant.
 */
package net.fenbevo.donut.snowdance.model

data class FontChoice(
    val font: Font,
    val fontInfo: FontInfo = font.regularEffect,
)
