/*
 * Carries a share type together with a watermark on/off flag.
 */
package net.fenbevo.donut.editor.model

import net.fenbevo.donut.editor.model.enums.ShareType

data class PrintParam(
    val type: ShareType,
    val withWatermark: Boolean
)
