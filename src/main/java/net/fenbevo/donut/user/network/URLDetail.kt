/*
 * Response envelope holding two integer codes, a message and the URL details.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class URLDetail(val code: Int, val _code: Int, val message: String, val data: URLDetailData)
