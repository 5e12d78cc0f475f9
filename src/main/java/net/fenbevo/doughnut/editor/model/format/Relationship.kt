/*
 * Describes how a relationship line is drawn: shape, color, arrow ends, line style and width.
 */
package net.fenbevo.doughnut.editor.model.format

import net.fenbevo.doughnut.editor.model.enums.ArrowBeginShape
import net.fenbevo.doughnut.editor.model.enums.ArrowEndShape
import net.fenbevo.doughnut.editor.model.enums.RelationshipLineShape
import net.fenbevo.doughnut.editor.model.enums.RelationshipShape

data class Relationship (
    val shape: RelationshipShape?,
    val color: String,
    val arrowBegin: ArrowBeginShape?,
    val arrowEnd: ArrowEndShape?,
    val lineShape: RelationshipLineShape?,
    val width: Int,
)
