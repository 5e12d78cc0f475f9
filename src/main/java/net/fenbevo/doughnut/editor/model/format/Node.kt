/*
 * Groups one node's format parts under its NodeType, with every part nullable so absent formats
 * stay null.
 */
package net.fenbevo.doughnut.editor.model.format

import net.fenbevo.doughnut.editor.model.enums.NodeType

data class Node(
    val type: NodeType,
    val topic: Topic?,
    val text: TopicTitleFormatInfo?,
    val branch: Branch?,
    val summary: Summary?,
    val boundary: Boundary?,
    val relationship: Relationship?,
    val callout: Callout?,
)
