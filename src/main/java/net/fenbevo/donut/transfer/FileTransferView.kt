/*
 * Runs a TransferServer while Wi-Fi is connected and shows how to reach it. start registers a
 * Wi-Fi network callback: onAvailable shows the toggle button and starts sharing, while onLost and
 * onUnavailable reset the view to idle, and stop unregisters it and stops the server. The toggle
 * button switches between startSharing and stopSharing through the sharing flag. Once the server
 * is alive, updateIpAddress polls until Wi-Fi reports an address and then shows it with the port.
 */
package net.fenbevo.donut.transfer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.text.SpannableString
import android.text.Spanned
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.base.AppContext2
import app.common.Loggable
import app.common.runOnUI as globalRunOnUI
import app.common.showShortToast
import res.DrawableRes
import app.editor.contract.StringRes
import app.transfer.TransferServer
import kotlin.math.min
import net.fenbevo.donut.databinding.ViewFileTransferBinding

class FileTransferView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), Loggable {

    private val binding = ViewFileTransferBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)
    /**
     * Starts on port 8080; startSharing swaps in a server on port 0 if starting this one throws.
     */
    private var server = TransferServer(8080)
    /**
     * True while the toggle button is shown; stopSharing only writes its stopped-state texts when
     * this is set.
     */
    private var toggleVisible: Boolean = false
    private var sharing: Boolean = false

    /**
     * Every handler goes through runOnUI because each one changes views.
     */
    private val networkCallback = object: ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            globalRunOnUI { showToggle() }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            globalRunOnUI { resetToIdle() }
        }

        override fun onUnavailable() {
            super.onUnavailable()
            globalRunOnUI { resetToIdle() }
        }
    }

    fun start() {
        bindListeners()
        resetToIdle()
        // Listeners and the idle state are set before registering, since registering can be
        // followed at once by onAvailable, which shows the toggle and starts sharing.
        AppContext2.getConnectivityManager().registerNetworkCallback(NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), networkCallback)
    }

    fun stop() {
        AppContext2.getConnectivityManager().unregisterNetworkCallback(networkCallback)
        stopSharing()
    }

    private fun showToggle() {
        toggleVisible = true
        binding.toggleBtn.visibility = View.VISIBLE
        startSharing()
    }

    private fun resetToIdle() {
        // Cleared before stopSharing runs, so stopSharing skips its stopped texts and the idle
        // texts set here stay.
        toggleVisible = false
        binding.wifiIcon.setImageResource(DrawableRes.ic_wifi_off)
        binding.tip.setText(StringRes.transfer_idle_tip)
        binding.label.setText(StringRes.transfer_idle_label)
        binding.label.visibility = View.VISIBLE
        binding.toggleBtn.visibility = View.INVISIBLE
        stopSharing()
    }

    private fun bindListeners() {
        post {
            // Runs after layout so the sizes are real: the smaller side of this view, capped at
            // the button's width. With a 400x800 view and a 600px button the result is 400.
            val maxSize = min(this@FileTransferView.width, this@FileTransferView.height).coerceAtMost(binding.toggleBtn.width)
            binding.toggleBtn.layoutParams = LinearLayout.LayoutParams(maxSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        binding.toggleBtn.setOnClickListener {
            toggleSharing()
        }
    }

    private fun startSharing() {
        try {
            server.start()
        } catch (e: Exception) {
            server = TransferServer(0)
            // If this second start also throws, the exception reaches the caller; toggleSharing
            // catches it and shows a toast.
            server.start()
        }
        binding.label.setText(StringRes.transfer_sharing_label)
        binding.label.visibility = View.VISIBLE
        binding.toggleBtn.setText(StringRes.transfer_stop)
        val drawable = AnimatedVectorDrawableCompat.create(context, DrawableRes.avd_wifi_connecting)
        // The drawable may be null; then the icon is cleared and nothing animates.
        if (drawable != null) {
            drawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(endedDrawable: Drawable?) {
                    // Restart the animation after a pause so it keeps looping.
                    binding.wifiIcon.postDelayed({ drawable.start() }, 1000)
                }
            })
        }
        binding.wifiIcon.setImageDrawable(drawable)
        drawable?.start()
        updateIpAddress()
        // Set only after every step above has succeeded.
        sharing = true
    }

    private fun stopSharing() {
        if (server.isAlive()) {
            server.stop()
        }
        if (toggleVisible) {
            binding.tip.setText(StringRes.transfer_stopped_tip)
            binding.label.visibility = View.GONE
            binding.toggleBtn.setText(StringRes.transfer_start)
        }
        sharing = false
    }

    private fun toggleSharing() {
        try {
            if (sharing) {
                stopSharing()
            } else {
                startSharing()
            }
        } catch (e: Exception) {
            logger.error(e.toString())
            e.message?.let {
                showShortToast(it)
            }
        }
    }

    private fun updateIpAddress() {
        // Also ends the retry loop once sharing stops.
        if (!server.isAlive()) return
        val ip = Formatter.formatIpAddress(AppContext2.getWifiManager().connectionInfo.ipAddress)
        if (ip == "0.0.0.0") {
            // Retry after a delay if IP address is not ready yet.
            binding.tip.postDelayed({ updateIpAddress() }, 100)
            return
        }
        // Highlight the IP address and port number.
        val s = SpannableString(context.getString(StringRes.transfer_address_tip, ip, server.getListeningPort().toString()))
        val start = s.indexOf("http://")
        val end = s.indexOf(" ", start).let { if (it == -1) s.length else it }
        s.setSpan(ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tip.text = s
        // The connected icon appears only after the address is shown.
        binding.wifiIcon.setImageResource(DrawableRes.ic_wifi_connected)
    }
}
