/*
 * Carries an optional preview title that may be null.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class PreviewData(val title: String?)
