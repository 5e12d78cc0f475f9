/*
 * Groups the format parts of one node: a required type plus optional topic, title text, branch,
 * summary, boundary, relationship and callout formats.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.NodeType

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
