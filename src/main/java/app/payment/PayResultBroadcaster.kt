/*
 * Relays payment outcomes as local broadcasts on three actions. register subscribes a receiver to
 * all three actions and keeps the manager that the send methods use. Before register, or after
 * unregister, sends are silently dropped.
 */
package app.payment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object PayResultBroadcaster {
    /**
     * Marked Volatile so that a manager set on one thread is visible to sends made from another.
     */
    @Volatile
    private var broadcastManager: LocalBroadcastManager? = null

    private fun sendAction(action: String) {
        // With no manager kept, this does nothing.
        broadcastManager?.sendBroadcast(Intent(action))
    }

    fun sendSuccess() = sendAction("Intent.PayResultSuccess")

    fun sendCancel() = sendAction("Intent.PayResultCancel")

    fun sendError() = sendAction("Intent.PayResultError")

    /** The callers that reach the broadcaster through an instance. */
    @JvmStatic
    val instance: PayResultBroadcaster get() = this

    fun register(context: Context, receiver: BroadcastReceiver) =
        register(LocalBroadcastManager.getInstance(context), receiver)

    fun register(bm: LocalBroadcastManager, receiver: BroadcastReceiver) {
        // The "Intent." prefix makes these filters match the actions that the send methods
        // broadcast.
        arrayOf("PayResultSuccess", "PayResultCancel", "PayResultError").forEach { i ->
            bm.registerReceiver(receiver, IntentFilter("Intent.$i"))
        }
        // Only the last manager is kept, and each new register call replaces it.
        broadcastManager = bm
    }

    fun unregister(receiver: BroadcastReceiver) {
        broadcastManager?.unregisterReceiver(receiver)
        // Clearing the manager stops all sends, even if other receivers are still registered.
        broadcastManager = null
    }
}
