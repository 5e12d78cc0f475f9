package net.fenbevo.bagel.network.ai

import kotlinx.serialization.Serializable

/**
 * 提取主题结果请求
 */
@Serializable
internal data class ExtractSubjectResultRequest(
  val jobId: String,
)
