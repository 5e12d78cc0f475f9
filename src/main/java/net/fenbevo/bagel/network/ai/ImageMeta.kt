package net.fenbevo.bagel.network.ai

import kotlinx.serialization.Serializable

/**
 * 图片元数据（用于 imageToMap 的 images 数组）
 */
@Serializable
internal data class ImageMeta(
  val title: String? = null,
  val fileId: String,
  val mimetype: String,
)
