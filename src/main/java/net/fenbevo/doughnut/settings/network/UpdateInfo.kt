/*
 * Pairs an integer code with two note strings; @Keep preserves names.
 */
package net.fenbevo.doughnut.settings.network

import androidx.annotation.Keep

@Keep
data class UpdateInfo(
  val code: Int,
  val notes: Notes
) {
  @Keep
  data class Notes(val en: String, val zh: String)
}
