/*
 * Response wrapper pairing a numeric code with RemoteMeta data that may be null.
 */
package net.fenbevo.donut.snowdance.network

import androidx.annotation.Keep

@Keep
data class RemoteMetaResponse(val code: Int, val data: RemoteMeta?)
