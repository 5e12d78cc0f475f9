/*
 * Runs a file transfer server for a Compose screen and exposes its state as observable properties.
 * Creating the view model starts the server on a background coroutine, and falls back to a
 * system-chosen port if the first start fails. On success, the main thread records the port, marks
 * the server as started and begins polling for an address. toggle stops or restarts the server,
 * and clearing the view model stops it.
 */
package net.fenbevo.donut.transfer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.Loggable
import app.common.Toaster as Messages
import app.transfer.TransferServer as FileServer

class FileTransferViewModel : ViewModel(), Loggable {
    internal var server: FileServer = FileServer(8080)
    var isStarted by mutableStateOf(false)
        internal set
    var ip: String? by mutableStateOf(null)
        internal set
    var port: String by mutableStateOf("")
        internal set

    /**
     * This job lets start ignore repeat calls while a launch is still running, and lets stop
     * cancel it.
     */
    private var startingJob: Job? = null
    private var ipJob: Job? = null

    init {
        start()
    }

    /**
     * Returns the first non-loopback IPv4 address found on any interface, or null if there is none
     * or if listing the interfaces throws SocketException.
     */
    private fun getLocalIpAddress(): String? {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val inetAddresses = networkInterface.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.getHostAddress()
                    }
                }
            }
        } catch (ex: SocketException) {
            logger.debug("Failed to get local ip address.", ex)
        }
        return null
    }

    private fun start() {
        if (startingJob?.isActive == true) return

        startingJob = viewModelScope.launch(Dispatchers.Default) {
            var exception = runCatching {
                server.start()
            }.exceptionOrNull()

            // The default port is unavailable, so let the system pick a free one
            if (exception != null) {
                // Port 0 lets the system choose any free port. The new instance replaces the old
                // one, so listeningPort later reports the chosen port.
                server = FileServer(0)
                exception = runCatching {
                    server.start()
                }.exceptionOrNull()
            }

            if (exception == null) {
                withContext(Dispatchers.Main) {
                    fetchIp()
                    port = server.listeningPort.toString()
                    isStarted = true
                }
            } else {
                logger.debug("Failed to start file transfer server.", exception)
                withContext(Dispatchers.Main) {
                    exception.message?.let { Messages.show(it) }
                }
            }
        }
    }

    private fun stop() {
        startingJob?.cancel()
        ipJob?.cancel()
        if (server.isAlive) {
            server.stop()
        }
        isStarted = false
    }

    fun fetchIp() {
        // Clearing the address first means the UI shows none until a new lookup succeeds.
        ip = null
        ipJob?.cancel()
        ipJob = viewModelScope.launch(Dispatchers.Default) {
            val newIp = getLocalIpAddress()
            if (newIp != null && newIp != "0.0.0.0") {
                withContext(Dispatchers.Main) {
                    ip = newIp
                }
            } else {
                // No usable address yet; try again shortly
                delay(1000L)
                // Each retry replaces ipJob with a new job, so stop cancels the latest attempt.
                // Polling repeats every second until an address appears.
                fetchIp()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        stop()
    }

    fun toggle() {
        if (isStarted) {
            stop()
        } else {
            start()
        }
    }
}
