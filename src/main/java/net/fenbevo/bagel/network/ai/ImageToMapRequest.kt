package net.fenbevo.bagel.network.ai

import kotlinx.serialization.Serializable

/**
 * 图片转映射请求
 */
@Serializable
internal data class ImageToMapRequest(
  val teamId: String,
  val language: String,
  val currentDate: String,
  val images: List<ImageMeta>,
  val willCreateTeamFile: Boolean = false,
  val activityId: String? = null,
)
