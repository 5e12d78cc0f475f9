/*
 * Request body that carries only the card token for a card payment.
 */
package net.fenbevo.doughnut.purchase.network

import androidx.annotation.Keep

@Keep
class PayByCardBody(
    val stripeToken: String
)
