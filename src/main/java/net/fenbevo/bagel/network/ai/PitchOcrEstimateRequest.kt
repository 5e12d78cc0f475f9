package net.fenbevo.bagel.network.ai

import kotlinx.serialization.Serializable

/**
 * Pitch OCR Estimate 请求
 */
@Serializable
internal data class PitchOcrEstimateRequest(
  val teamId: String,
  val language: String,
  val durationInSeconds: Int,
  val userInput: String? = null,
  val attachments: List<OcrEstimateAttachment>,
  val processingMode: String = "estimate",
)
