/*
 * Starts the Wi-Fi transfer HTTP server on a free port and fetches its page, its script and an
 * unknown path over loopback. It checks the status codes, content types and content of the
 * answers.
 */
package net.fenbevo.donut.screens

import app.transfer.TransferServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** The Wi-Fi transfer server serves its web page from assets/transfer. */
@RunWith(RobolectricTestRunner::class)
class TransferServerTest {
    /**
     * Port 0 lets the system choose a free port, and URLs read the real port back from
     * listeningPort. JUnit creates a new test instance for each test, so each test gets its own
     * started server.
     */
    private val server = TransferServer(0).apply { start() }

    @After fun stop() {
        server.stop()
        // App starts Koin once per test.
        stopKoin()
    }

    /**
     * path must begin with a slash, because it is appended directly after the port.
     */
    private fun get(path: String): HttpURLConnection =
        URL("http://127.0.0.1:${server.listeningPort}$path").openConnection() as HttpURLConnection

    @Test fun servesThePageAndItsScript() {
        val page = get("/")
        assertEquals(200, page.responseCode)
        assertTrue(page.contentType.startsWith("text/html"))
        // The page must reference app.js, the script that is fetched next.
        assertTrue(page.inputStream.bufferedReader().readText().contains("app.js"))

        val script = get("/app.js")
        assertEquals(200, script.responseCode)
        assertTrue(script.contentType.startsWith("application/javascript"))
        assertTrue(script.inputStream.bufferedReader().readText().contains("lists?folder="))
    }

    @Test fun unknownPathsAreNotFound() {
        assertEquals(404, get("/nothing-here").responseCode)
    }
}
