/*
 * Holds a topic's format: colors, an optional shape, width, structure info, and flags for root and
 * fishbone roles.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.TopicShape

data class Topic(
    val isRoot: Boolean,
    val fillColor: String,
    val shape: TopicShape?,
    val borderColor: String,
    val width: Int,
    val structure: StructureInfo,
    val isFishboneMain: Boolean,
    val isFishboneHead: Boolean
)
