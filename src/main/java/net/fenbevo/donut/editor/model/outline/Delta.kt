/*
 * Pairs an optional index range with its kind of delta, which defaults to CHANGE.
 */
package net.fenbevo.donut.editor.model.outline

import kotlin.ranges.IntRange as Range

data class Delta(val range: Range?, val type: DeltaType = DeltaType.CHANGE)
