/*
 * Describes how a relationship line is drawn: shape, color, arrow shapes at both ends, line shape
 * and width, with every enum field allowed to be null.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.ArrowBeginShape
import net.fenbevo.donut.editor.model.enums.ArrowEndShape
import net.fenbevo.donut.editor.model.enums.RelationshipLineShape
import net.fenbevo.donut.editor.model.enums.RelationshipShape

data class Relationship(
    val shape: RelationshipShape?,
    val color: String,
    val arrowBegin: ArrowBeginShape?,
    val arrowEnd: ArrowEndShape?,
    val lineShape: RelationshipLineShape?,
    val width: Int,
)
