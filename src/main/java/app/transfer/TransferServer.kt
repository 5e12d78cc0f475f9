/*
 * Runs a NanoHTTPD server that hands out the bundled transfer web page and a small API to list,
 * download and upload documents in a folder. serve checks the branches in a fixed order, and the
 * first match answers. Folder paths arrive URL-encoded in the "folder" parameter and are decoded
 * before Document.fromPath resolves them. Any exception thrown while handling is printed and
 * answered with the same 404 as an unknown route.
 */
package app.transfer

import android.provider.Settings
import androidx.core.net.toUri
import app.archive.Document
import app.base.appContext
import app.base.contentResolver
import app.common.AnalyticsEvent
import app.common.exts.getDisplayName
import app.model.SortBy
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Method
import fi.iki.elonen.NanoHTTPD.Response
import java.io.File
import java.net.URLDecoder

class TransferServer(port: Int) : NanoHTTPD(port) {

    override fun serve(session: IHTTPSession): Response {

        try {
            val url = session.uri
            return when {
                // Runs first, so "/" is answered with index.html and any GET ending in a listed
                // extension goes to the assets.
                isStaticResource(session) -> serveAsset(if (url == "/") "index.html" else url)
                // The device name is read from the "bluetooth_name" secure setting, and browsers
                // may cache it for 600 seconds.
                isGetRequest(session) && url == "/deviceName" -> newFixedLengthResponse(Settings.Secure.getString(contentResolver, "bluetooth_name")).withHeader("Cache-Control", "max-age=600")
                isGetRequest(session) && url == "/lists" -> listFiles(getParameter(session, "folder"))
                isGetRequest(session) && url.startsWith("/download") -> {
                    AnalyticsEvent.FILE_TRANSFER_DOWNLOAD.track()
                    // The file path is the folder text followed by the decoded rest of the URI, so
                    // the folder must end with a separator; folder "/docs/" and
                    // "/download/a%20b.txt" give "/docs/a b.txt".
                    val path = getParameter(session, "folder") + "" + decodeUri(url.substringAfter("/download/"))
                    val document = Document.fromPath(path)
                    // The file is streamed in chunks and offered as an attachment named by its
                    // display name.
                    newChunkedResponse(
                        Response.Status.OK,
                        "application/octet-stream; charset=UTF-8",
                        contentResolver.openInputStream(document.uri)
                    ).withHeader("content-disposition", "attachment; filename=\"${document.uri.getDisplayName()}\"")
                }
                session.method == Method.POST && url == "/upload" -> {
                    val files = HashMap<String, String>()
                    // Append a charset so the multipart body is parsed as UTF-8
                    session.headers["content-type"] = "${session.headers["content-type"]}; charset=utf-8"
                    // Must follow the header change; fills files with temporary file paths and the
                    // session parameters with the uploaded file names.
                    session.parseBody(files)
                    val path = getParameter(session, "folder")
                    saveUploads(path, files, session.parameters)
                    // The reply is a fresh listing of the same folder.
                    listFiles(path)
                }
                else -> newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found")
            }
        } catch (e: Exception) {
            // Execution then falls through to the 404 below.
            e.printStackTrace()
        }

        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found")
    }

    private fun getParameter(session: IHTTPSession, key: String): String {
        // getValue throws when the parameter is absent, which serve turns into 404; only the first
        // value is used.
        return decodeUri(session.parameters.getValue(key)[0])
    }

    private fun listFiles(path: String): Response {
        val dir = Document.fromPath(path).getChildrenSorted(SortBy.byName())
        // Folders and files are split from one name-sorted listing. Kotlin's List toString prints
        // "[a, b]", so quoted names or objects become JSON arrays, e.g. ["A", "B"].
        val folderList = dir.filter { it.isDirectory }.map { "\"${it.name}\"" }
        val fileList = dir.filter { !it.isDirectory }.map { """{"name": "${it.name}", "size": "${it.sizeText}"}""" }
        val result = """{"folders": ${folderList}, "files": ${fileList}}"""
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", result)
    }

    private fun serveAsset(path: String): Response {
        // The type comes from the text after the last dot; with no dot the whole path falls
        // through to octet-stream. Every type gets the utf-8 charset.
        val mimeType = when (path.substringAfterLast(".")) {
            "js" -> "application/javascript"
            "css" -> "text/css"
            "svg" -> "image/svg+xml"
            "ico" -> "image/x-icon"
            "html" -> "text/html"
            else -> "application/octet-stream"
        } + "; charset=utf-8"
        // Only the last path segment is used, so "/css/app.css" opens "transfer/app.css"; assets
        // may be cached for 31536000 seconds, one year.
        val stream = appContext.assets.open("transfer/${path.substringAfterLast("/")}")
        return newChunkedResponse(Response.Status.OK, mimeType, stream).withHeader("Cache-Control", "max-age=31536000")
    }

    /**
     * Returns the same response so the header can be chained onto a constructor call.
     */
    private fun Response.withHeader(name: String, value: String) = this.apply {
        addHeader(name, value)
    }

    private fun isStaticResource(session: IHTTPSession): Boolean {
        return isGetRequest(session) && (session.uri.let {
            it == "/" || it.endsWith(".html") || it.endsWith(".css") || it.endsWith(".js") || it.endsWith(".svg") || it.endsWith(
                ".ico"
            )
        })
    }

    private fun isGetRequest(session: IHTTPSession): Boolean {
        return session.method == Method.GET
    }

    private fun saveUploads(path: String, files: HashMap<String, String>, names: Map<String, List<String>>) {
        // The event carries the count of uploaded files.
        AnalyticsEvent.FILE_TRANSFER_UPLOAD.track(files.keys.size.toString())
        val dir = Document.fromPath(path)
        // Each temporary upload becomes a file URI and is passed to findChild on the target folder
        // with its client file name minus the removed suffix.
        files.keys.forEach {
            // The key of a form's second and later files is numbered (NanoHTTPD); the map's name is
            // the part's file name.
            dir.findChild(File(files.getValue(it)).toUri(), names.getValue(it)[0].removeSuffix(".fenbevo"))
        }
    }

    private fun decodeUri(uri: String): String {
        // '+' becomes a space and %XX sequences are read as UTF-8.
        return URLDecoder.decode(uri, "UTF-8")
    }
}
