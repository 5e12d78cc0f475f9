/*
 * Groups one font family's variants with the variant it treats as regular.
 */
package net.fenbevo.donut.snowdance.model

data class Font(
    val family: String,
    val regularEffect: FontInfo,
    val fontInfos: List<FontInfo>,
)
