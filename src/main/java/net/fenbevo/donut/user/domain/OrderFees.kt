/*
 * Holds one order fee amount, and @Keep protects it from code shrinking.
 */
package net.fenbevo.donut.user.domain

import androidx.annotation.Keep

@Keep
data class OrderFees(val amount: Float)
