/*
 * Runs a TransferServer while Wi-Fi is available and shows its state, address and a start/stop
 * button. register() builds the listeners, shows the not-connected state and then registers a
 * Wi-Fi callback; each callback event is moved to the UI thread through DiskRunner.globalRunOnUI
 * and ends in startTransfer or stopTransfer. The running flag picks what the button does, and
 * connected decides whether stopTransfer shows the stopped texts. unregister() must follow
 * register() to remove the callback and stop the server.
 */
package net.fenbevo.doughnut.transfer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import databinding.TransferBinding

import webserver.TransferServer

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.DiskRunner
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.Toaster

import config.ClipboardAccess

import kotlin.math.min

class FileTransferView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle),
        HasLogger {
    private val binding = TransferBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

    /**
     * Starts as a port-8080 server; startTransfer swaps in a port-0 instance if that fails, so
     * later calls act on whichever instance was last assigned.
     */
    private var server = TransferServer(8080)
    /**
     * Set only after startTransfer finishes without throwing, and cleared by every stopTransfer.
     */
    private var running = false
    private var connected = false

    private fun showStarted() {
        connected = true
        binding.toggleBtn.visibility = View.VISIBLE
        startTransfer()
    }

    private fun showNotConnected() {
        // Cleared before stopTransfer runs, so the stopped-state texts are skipped and the
        // not-connected texts set above stay visible.
        connected = false
        binding.wifiIcon.setImageResource(R.drawable.wifi_not_connected)
        binding.tip.setText(R.string.transfer_not_connected_tip)
        binding.label.setText(R.string.transfer_not_connected_label)
        binding.label.visibility = View.VISIBLE
        binding.toggleBtn.visibility = View.INVISIBLE
        stopTransfer()
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            DiskRunner.globalRunOnUI { showStarted() }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            DiskRunner.globalRunOnUI { showNotConnected() }
        }

        override fun onUnavailable() {
            super.onUnavailable()
            DiskRunner.globalRunOnUI { showNotConnected() }
        }
    }

    private fun bindListeners() {
        post {
            // Posted so width and height are measured first; the button is narrowed to the
            // smallest of the view's width, its height and the button's own width, e.g. a 1080x600
            // view with a 700 px button gives 600.
            binding.toggleBtn.layoutParams = LinearLayout.LayoutParams(min(min(width, height), binding.toggleBtn.width), LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        binding.toggleBtn.setOnClickListener {
            toggleTransfer()
        }
    }

    private fun startTransfer() {
        try {
            // The retry on port 0 is not guarded, so a second failure propagates to the caller;
            // toggleTransfer catches it and shows a toast.
            server.start()
        } catch (e: Exception) {
            // fall back to a free port
            server = TransferServer(0)
            server.start()
        }
        binding.label.setText(R.string.transfer_started_label)
        binding.label.visibility = View.VISIBLE
        binding.toggleBtn.setText(R.string.transfer_btn_stop)
        val anim = AnimatedVectorDrawableCompat.create(context, R.drawable.wifi_connecting)
        // restart the connecting animation after a pause
        anim?.c(object : Animatable2Compat.AnimationCallback() {
            override fun b(drawable: Drawable) {
                // Each time the animation ends it is started again 1000 ms later, so the icon
                // loops until another drawable replaces it.
                binding.wifiIcon.postDelayed({
                    anim.start()
                }, 1000)
            }
        })
        binding.wifiIcon.setImageDrawable(anim)
        // anim is null if the drawable cannot be created, in which case the icon is cleared and no
        // loop starts.
        anim?.start()
        showServerAddress()
        running = true
    }

    private fun stopTransfer() {
        // Skips stop when the server is not alive, so repeated stops (onLost followed by
        // unregister) do not call server.stop twice.
        if (server.isAlive())
            server.stop()
        if (connected) {
            binding.tip.setText(R.string.transfer_stopped_tip)
            binding.label.visibility = View.GONE
            binding.toggleBtn.setText(R.string.transfer_btn_start)
        }
        running = false
    }

    private fun toggleTransfer() {
        try {
            // Chooses by the running flag rather than by server.isAlive.
            if (running) {
                stopTransfer()
            } else {
                startTransfer()
            }
        } catch (e: Exception) {
            logger.b("$e")
            e.message?.let { Toaster.show(it) }
        }
    }

    @Suppress("DEPRECATION")
    private fun showServerAddress() {
        // This check also ends the retry loop below once the server has stopped.
        if (!server.isAlive()) return
        // The IPv4 address comes as an int from the deprecated connectionInfo, which is why
        // deprecation warnings are suppressed.
        val ip = android.text.format.Formatter.formatIpAddress(ClipboardAccess.getWifiManager().connectionInfo.ipAddress)
        // no address assigned yet, try again shortly
        if (ip == "0.0.0.0") {
            // Polls every 100 ms with no limit other than the server stopping.
            binding.tip.postDelayed({
                showServerAddress()
            }, 100)
            return
        }
        val text = SpannableString(context.getString(R.string.transfer_started_tip, ip, server.getListeningPort().toString()))
        val offset = text.indexOf("http://")
        val offset2 = text.indexOf(" ", offset)
        val end = if (offset2 == -1) text.length else offset2
        text.setSpan(ForegroundColorSpan(Color.RED), offset, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tip.text = text
        binding.wifiIcon.setImageResource(R.drawable.wifi_connected)
    }

    fun register() {
        bindListeners()
        // The initial state is set before the callback is registered, so a later onAvailable
        // overrides it.
        showNotConnected()
        ClipboardAccess.getConnectivityManager().registerNetworkCallback(NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), networkCallback)
    }

    fun unregister() {
        ClipboardAccess.getConnectivityManager().unregisterNetworkCallback(networkCallback)
        stopTransfer()
    }

}
