package net.fenbevo.bagel.network.ai

import kotlinx.serialization.Serializable

/**
 * OCR 评估附件（用于 Pitch OCR Estimate 请求的 attachments 数组）
 */
@Serializable
internal data class OcrEstimateAttachment(
  val fileId: String,
  val title: String,
  val type: String = "doc",
  val mimetype: String = "application/pdf",
)
