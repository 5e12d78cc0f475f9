package pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.base.AppContext
import app.payment.PayResultBroadcaster
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The results of a payment, as the pay handlers broadcast them (app.payment.PayResultBroadcaster). */
object PayManager {
    sealed interface Event
    object Success : Event
    object Cancel : Event
    object Fail : Event

    /** The results broadcast while the flow is collected. */
    fun events(): Flow<Event> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "Intent.PayResultSuccess" -> trySend(Success)
                    "Intent.PayResultCancel" -> trySend(Cancel)
                    else -> trySend(Fail)
                }
            }
        }
        PayResultBroadcaster.register(AppContext.get(), receiver)
        awaitClose { PayResultBroadcaster.unregister(receiver) }
    }

    /** Ends the payment under way as cancelled. */
    fun cancelPay() = PayResultBroadcaster.sendCancel()
}
