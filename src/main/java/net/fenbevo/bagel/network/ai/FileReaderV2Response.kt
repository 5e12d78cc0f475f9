package net.fenbevo.bagel.network.ai

import kotlinx.serialization.Serializable

/**
 * 文件读取 v2 响应
 */
@Serializable
internal data class FileReaderV2Response(
  val fileId: String? = null,
  val mimetype: String? = null,
  val content: String? = null,
)
