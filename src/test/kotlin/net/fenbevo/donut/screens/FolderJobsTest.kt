/*
 * Drives two screens over a maps folder granted through MapsFolderProvider: quick entry, whose
 * typed outline is saved as a zipped map and handed to the editor, and the Wi-Fi transfer screen,
 * whose HTTP server is called with real connections. Each test calls openDocumentList with a
 * prepare block, which runs after startUp() and before the launcher, so the folder is granted (and
 * seeded) before any screen starts. The test then picks a drawer item and opens the Intent it
 * started. Results are checked straight on the temporary folder's files.
 */
package net.fenbevo.donut.screens

import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.quickentry.res.MenuIds
import com.google.gson.JsonParser
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.donut.quickentry.QuickEntryActivity
import net.fenbevo.donut.transfer.FileTransferActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.zip.ZipFile

/** Jobs on the maps folder the user granted: quick entry and the Wi-Fi transfer. */
@RunWith(RobolectricTestRunner::class)
class FolderJobsTest {

    /** Landscape: the "done" item of quick entry's toolbar shows only there. */
    @Config(qualifiers = "land")
    @Test fun anOutlineBecomesANewMapOpenedInTheEditor() {
        // Assigned inside the prepare block, which openDocumentList runs before it returns, so it
        // is set by the time it is read below.
        lateinit var folder: File
        val intent = openDocumentList { folder = grantMapsFolder() }.pickInDrawer(R.id.quick_entry)
        assertEquals(QuickEntryActivity::class.java.name, intent.component!!.className)
        val entry = open(intent)
        val rows = entry.findViewById<RecyclerView>(R.id.editor)
        // The RecyclerView is measured and laid out at a landscape size before each lookup, so the
        // row's view holder is bound; an unbound row makes findViewHolderForAdapterPosition return
        // null and the !! fail.
        fun type(row: Int, text: String, enter: Boolean = true) {
            rows.measure(0, 0); rows.layout(0, 0, 1920, 1080)
            val field = rows.findViewHolderForAdapterPosition(row)!!.itemView.findFirst(EditText::class.java)!!
            field.setText(text)
            if (enter) field.onEditorAction(EditorInfo.IME_ACTION_DONE)
            idle()
        }
        // Each Enter is expected to add the next row, since the following call looks up row index
        // + 1.
        type(0, "Bake bread")
        type(1, "Buy flour")
        // No Enter after the last row; the content check below expects "Knead" one level under
        // "Buy flour".
        type(2, "Knead", enter = false)
        val menu = entry.findViewById<Toolbar>(R.id.toolbar).menu
        // Toolbar actions are fired by id, in this order; afterwards the test expects the screen
        // finishing, exactly one saved map and a started editor.
        menu.performIdentifierAction(MenuIds.style, 0)
        menu.performIdentifierAction(MenuIds.more, 0)

        // The last Intent the quick entry screen started; !! fails the test if none was started.
        val editor = entry.started()!!
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        assertTrue(entry.isFinishing)
        // The map is named after the central topic's text plus ".fenbevo", and it is the only file
        // in the folder.
        assertEquals(listOf("Bake bread.fenbevo"), folder.list()!!.toList())
        // With this provider's ids the last path segment reads like "root/Bake bread.fenbevo", so
        // only the part after the last '/' is compared.
        assertEquals("Bake bread.fenbevo", editor.data!!.lastPathSegment!!.substringAfterLast('/'))
        // The saved map is a zip archive; its "content.json" entry holds the sheets as text.
        val content = ZipFile(File(folder, "Bake bread.fenbevo")).use { zip ->
            zip.getInputStream(zip.getEntry("content.json")).bufferedReader().readText()
        }
        // content.json is a JSON array of sheets; each subtopic list sits under children.attached.
        val sheet = JsonParser.parseString(content).asJsonArray[0]
        val root = sheet.asJsonObject["rootTopic"].asJsonObject
        assertEquals("Bake bread", root["title"].asString)
        val main = root["children"].asJsonObject["attached"].asJsonArray[0].asJsonObject
        assertEquals("Buy flour", main["title"].asString)
        assertEquals("Knead", main["children"].asJsonObject["attached"].asJsonArray[0].asJsonObject["title"].asString)
    }

    /**
     * The transfer screen serves the maps folder over HTTP: listing, download, and a multipart
     * upload of several maps.
     */
    @Test fun theTransferServerListsDownloadsAndUploadsMaps() {
        lateinit var folder: File
        val intent = openDocumentList {
            folder = grantMapsFolder()
            // Written before the app starts, so the listing below has a map named "Trip".
            File(folder, "Trip.fenbevo").writeText("zip bytes of a map")
        }.pickInDrawer(R.id.transfer)
        assertEquals(FileTransferActivity::class.java.name, intent.component!!.className)
        val context = RuntimeEnvironment.getApplication()
        // The Wi-Fi connection gets a loopback address, so the URL read from the tip below can be
        // opened from this test.
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setInetAddress(InetAddress.getByName("127.0.0.1"))
        })
        // The controller is kept so the finally block can pause, stop and destroy the screen even
        // when an assertion fails.
        val controller = control(intent)
        val transfer = controller.get()
        // A Wi-Fi network comes up: the screen starts sharing and shows its address.
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // Every callback registered with the connectivity service is told a network is available.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        idle()
        val tip = transfer.findViewById<TextView>(R.id.tip).text.toString()
        val address = Regex("http://[0-9.]+:[0-9]+").find(tip)!!.value
        // The toggle reading "Stop" shows that sharing has started.
        assertEquals("Stop", transfer.findViewById<TextView>(R.id.toggleBtn).text.toString())
        try {
            // Only opens the connection; the request is sent on first use of its streams, so the
            // POST settings below still apply.
            fun get(path: String) = (URL(address + path).openConnection() as HttpURLConnection)
            // The listing names maps without their extension and with a space after the colon, as
            // the assertion matches literally.
            val list = get("/lists?folder=").inputStream.bufferedReader().readText()
            assertTrue(list, list.contains("\"name\": \"Trip\""))
            assertEquals("zip bytes of a map", get("/download/Trip.fenbevo?folder=").inputStream.bufferedReader().readText())

            val upload = get("/upload?folder=").apply {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ")
            }
            // Several maps in one form, a part each, as the page sends them: each keeps its name.
            val maps = listOf("New plan", "Budget", "Road trip")
            // Each part opens with "--XyZ", has its headers and a blank line, then its bytes;
            // "--XyZ--" closes the form.
            upload.outputStream.write((maps.joinToString("") {
                "--XyZ\r\nContent-Disposition: form-data; name=\"map\"; filename=\"$it.fenbevo\"\r\n" +
                    "Content-Type: application/octet-stream\r\n\r\n$it bytes\r\n"
            } + "--XyZ--\r\n").toByteArray())
            // Reading the reply sends the request; the listing it returns already includes the
            // uploaded maps.
            val after = upload.inputStream.bufferedReader().readText()
            assertTrue(after, after.contains("\"name\": \"New plan\""))
            // Each part's bytes land in a file named by that part's filename.
            maps.forEach { assertEquals("$it bytes", File(folder, "$it.fenbevo").readText()) }
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
