package net.fenbevo.donut

import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * The REST stand-in of stubs/server, started on a free port for a test class. The app is pointed at
 * it with the system property fenbevo.server (read by AppEnvironment.serverUrl). Null where python3
 * or the script is missing (the tests then skip).
 */
class StandInServer private constructor(private val process: Process, val url: String, val db: File) {

    /** Points the app's REST calls at this server. */
    fun use() {
        System.setProperty("fenbevo.server", url)
    }

    fun stop() {
        System.clearProperty("fenbevo.server")
        process.destroy()
    }

    /** One column of the rows a query of the server's database finds (read with python3's sqlite3). */
    fun query(sql: String): List<String> {
        val script = "import sqlite3,sys\nfor r in sqlite3.connect(sys.argv[1]).execute(sys.argv[2]): print(r[0])"
        val p = ProcessBuilder(python!!, "-c", script, db.path, sql).redirectErrorStream(true).start()
        return p.inputStream.bufferedReader().readLines().also { p.waitFor() }
    }

    companion object {
        private val python = listOf("/usr/bin/python3", "/usr/local/bin/python3").firstOrNull { File(it).canExecute() }

        /**
         * Starts the server; latest (JSON) answers the update check instead of data/latest.json;
         * options are more of the server's command-line options.
         */
        fun start(name: String, latest: String? = null, vararg options: String): StandInServer? {
            val script = File("stubs/server/server.py")
            if (python == null || !script.exists()) return null
            val port = ServerSocket(0).use { it.localPort }
            val db = File.createTempFile(name, ".db").apply { delete() }
            val args = mutableListOf(python, script.path, "--port", port.toString(), "--db", db.path)
            if (latest != null) {
                args += listOf("--latest", File.createTempFile(name, ".json").apply { writeText(latest) }.path)
            }
            args += options
            File("target").mkdirs()
            val process = ProcessBuilder(args).redirectErrorStream(true).redirectOutput(File("target/$name-server-$port.log")).start()
            repeat(100) {
                if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) {
                    return StandInServer(process, "http://127.0.0.1:$port", db)
                }
                Thread.sleep(100)
            }
            process.destroy()
            return null
        }
    }
}
