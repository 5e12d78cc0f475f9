/*
 * Opens a document file at a Uri by unzipping it into a working folder, optionally decrypting it
 * with a password, and writes it back by zipping that folder, either plain or encrypted. Two
 * layouts are handled: a JSON layout with manifest.json and content.json, and an XML-based one
 * detected by META-INF/manifest.xml. XML documents are first unzipped into documentXml and then
 * flattened into documentFolder. The editor reads and writes content, metadata and hash-named
 * resources in documentFolder, and each new resource regenerates manifest.json. saveDocument or
 * packageEncrypted then writes the folder back to the Uri. The layout check and the parsed
 * manifest are lazy, so each instance reads them once and keeps them.
 */
package app.archive

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import app.base.LocaleUtils
import app.base.contentResolver
import app.base.context
import app.common.Loggable
import app.common.exts.copyTo
import app.common.exts.getDisplayName
import app.common.exts.getPathLastSegment
import app.common.exts.normalizeNewlines
import app.exceptions.DocumentOpenException
import app.exceptions.ManifestException
import app.exceptions.UnsupportedDocumentException
import app.exceptions.WrongPasswordException
import app.model.Password
import com.google.gson.Gson
import com.google.gson.JsonArray
import net.fenbevo.donut.document.model.DonutMetadata
import net.fenbevo.donut.document.model.EncryptionData
import net.fenbevo.donut.document.model.FileEntry
import net.fenbevo.donut.document.model.Manifest
import net.fenbevo.donut.document.model.SourceData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.spongycastle.jce.provider.BouncyCastleProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import com.stanfy.gsonxml.GsonXmlBuilder
import com.stanfy.gsonxml.XmlParserCreator
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.Security
import java.security.spec.InvalidKeySpecException
import java.util.UUID
import java.util.zip.ZipException
import javax.crypto.BadPaddingException

class EncryptedDocument(src: Uri) : BaseDocument(src), Loggable {
    companion object {
        init {
            // Runs once, when the class is first initialized, and puts the BouncyCastle provider
            // at priority 1, so crypto lookups without a named provider find it before the
            // platform providers.
            Security.insertProviderAt(BouncyCastleProvider(), 1)
        }

        /**
         * Builds a new parser on each call; readXmlManifest hands it to GsonXmlBuilder through
         * XmlParserCreator.
         */
        private fun createXmlPullParser(): XmlPullParser {
            return XmlPullParserFactory.newInstance().newPullParser()
        }
    }

    private val uri = src
    /**
     * Thumbnail cache for this Uri, created on first use; saveThumbnail, writeThumbnail,
     * resetDocument and removePassword update it.
     */
    private val cache by lazy { Thumbnail(uri) }
    /**
     * Working folder in the JSON layout; saveDocument and packageEncrypted zip it back into the
     * Uri.
     */
    val documentFolder by lazy {
        File(baseFolder, "document/$documentId")
    }

    /** Where the editor page reads a document file as it is (an XML-based one it imports itself). */
    val documentRawFolder by lazy { File(baseFolder, "document-raw/$documentId") }

    /**
     * True only when the zip has META-INF/manifest.xml; any exception, including an unreadable
     * file, gives false. It is computed once and chooses between the JSON and XML paths
     * throughout.
     */
    private val hasXmlManifest by lazy {
        try {
            ZipHelper.readEntry(uri, "META-INF/manifest.xml")
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A folder despite its .xml name: the unzipped XML-based document, which restructureFiles and
     * buildSourceData read from.
     */
    private val documentXml by lazy { File(baseFolder, "document/$documentId.xml") }

    /**
     * Hashes the Base64 text of the bytes, not the raw bytes. insertXapResource and
     * saveBase64Resource hash the same text, so one content gets one name whichever import path
     * brings it in. The stream is consumed and closed.
     */
    private fun hashStream(stream: InputStream): String {
        return stream.use {
            val bytes = Base64.encode(it.readBytes(), Base64.NO_WRAP)
            sha256Hex(bytes)
        }
    }

    /**
     * Gives 64 lowercase hex characters for the 32-byte digest; each byte is formatted unsigned in
     * two digits, so 0x0a becomes "0a" and -1 becomes "ff".
     */
    private fun sha256Hex(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns null when metadata.json is missing, is not JSON or has no "android" key;
     * isThumbnailOutdated then reports false.
     */
    private fun readMetadata(): DonutMetadata? {
        return try {
            val json = File(documentFolder, "metadata.json").readText()
            DonutMetadata.fromJson(JSONObject(json).getString("android"))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The same as getSourceData(), for the callers that read it as a property.
     */
    val sourceData: SourceData
        /**
         * JvmName keeps this getter from clashing on the JVM with the getSourceData() function
         * below.
         */
        @JvmName("sourceData") get() = getSourceData()

    /**
     * Needs a prepared working folder: XML documents are read from documentXml, JSON ones from
     * documentFolder/content.json.
     */
    fun getSourceData(): SourceData {
        return if (hasXmlManifest) {
            buildSourceData()
        } else {
            val contentJson = File(documentFolder, "content.json").readText().normalizeNewlines()
            SourceData(Gson().fromJson(contentJson, JsonArray::class.java))
        }
    }

    private fun buildSourceData(): SourceData {
        // content.xml must exist; a missing file throws here, whereas the other XML parts are
        // optional.
        val content = File(documentXml, "content.xml").readText().normalizeNewlines()
        val resourceFolder = File(documentFolder, "resources")
        val resourceList = JsonArray()
        // listFiles gives null when the folder is missing, so the list stays empty and is passed
        // as "[]".
        resourceFolder.listFiles()?.forEach {
            resourceList.add("resources/${it.name}")
        }
        return SourceData(
            null,
            content,
            readOptionalText("styles.xml"),
            readOptionalText("markers//markerSheet.xml"),
            readOptionalText("comments.xml"),
            resourceList.toString()
        )
    }

    /**
     * Null when the file is absent or is a directory, so SourceData gets null for an optional
     * part.
     */
    private fun readOptionalText(name: String): String? {
        val target = File(documentXml, name)
        return if (target.exists() && target.isFile) {
            target.readText().normalizeNewlines()
        } else null
    }

    /**
     * Builds the path only; the file may not exist.
     */
    fun getResourceFile(name: String): File {
        return File(documentFolder, "resources/$name")
    }

    // The names the editor uses for a resource file of the working folder and for saving one.

    fun findFile(name: String): File = getResourceFile(name)

    fun getFile(name: String): File = getResourceFile(name)

    fun fileFor(name: String): File = getResourceFile(name)

    fun saveBase64(data: String, ext: String): String = saveBase64Resource(data, ext)

    fun isThumbnailOutdated(): Boolean {
        val metadata = readMetadata()
        return metadata?.thumbnailOutdated ?: false
    }

    /**
     * XML-based documents never report a backup; JSON ones look up DiskCache under the Uri's last
     * path segment, which writeContent fills.
     */
    fun hasBackup(): Boolean {
        return if (hasXmlManifest) false
        else DiskCache.contains(uri.getPathLastSegment())
    }

    /**
     * Order matters: the folder is wiped, content.json and metadata.json are written, and only
     * then does saveDocument zip the folder into the Uri. Any earlier working state is lost.
     */
    fun initFromSheet(sheet: String) {
        if (documentFolder.exists()) documentFolder.deleteRecursively()
        documentFolder.mkdirs()
        writeContentJson(sheet)
        // A new map has no thumbnail yet; the metadata says so, and encryption needs the file.
        writeMetadata(DonutMetadata(true))
        saveDocument()
    }

    fun initFromTemplate() {
        // The template comes from the asset folder of the current language code; a missing asset
        // throws.
        context.assets.open("data/templates/${LocaleUtils.getLanguageCode()}/content.json")
            .use {
                it.bufferedReader().use { reader ->
                    val sheet = reader.readText()
                    initFromSheet(sheet)
                }
            }
    }

    /**
     * Records a document that another app has just created for us: an empty file gets the
     * default template, so the editor can open it. A file with content is left as it is.
     */
    fun record() {
        // Reads one byte: -1 means the file is empty. A Uri with no stream is also treated as
        // empty and gets the template.
        val isEmpty = contentResolver.openInputStream(uri)?.use { it.read() == -1 } ?: true
        if (isEmpty) initFromTemplate()
    }

    /**
     * Returns "<hash>.<ext>"; for "photo.jpg" that is 64 hex characters plus ".jpg". A display
     * name with no dot is used whole as the extension. When the file already exists nothing is
     * copied and the manifest is left as it is.
     */
    fun importResource(uri: Uri): String {
        return contentResolver.openInputStream(uri)?.use { stream ->
            val hash = hashStream(stream)
            val ext = uri.getDisplayName().substringAfterLast(".")
            val fileName = "$hash.$ext"
            val target = File(documentFolder, "resources/$fileName")
            if (!target.exists()) {
                target.parentFile?.mkdirs()
                target.createNewFile()

                // The copy reads the source Uri again because hashStream has already consumed and
                // closed the stream.
                val uriInWorkingFolder = Uri.fromFile(target)
                uri.copyTo(uriInWorkingFolder)
                writeManifestJson()
            }

            fileName
        } ?: throw Exception("Cannot open input stream.")
    }

    fun importSnowbirdSvg(resource: String): String {
        val assetName = "editor/snowbird/${resource}"
        // The asset is opened twice: this stream is hashed and closed by hashStream, and a second
        // stream does the copy.
        val stream = context.assets.open(assetName)
        val svgFileName = "${hashStream(stream)}.svg"
        val target = File(documentFolder, "resources/$svgFileName")

        if (!target.exists()) {
            target.parentFile?.mkdirs()
            target.createNewFile()

            FileOutputStream(target).use { output ->
                context.assets.open(assetName).use {
                    it.copyTo(output)
                    writeManifestJson()
                }
            }
        }
        return svgFileName
    }

    /**
     * Does nothing when there is no backup. writeContent mirrors the backup into DiskCache again,
     * and saveDocument then zips the restored folder.
     */
    fun recoverFromBackup() {
        val backup = DiskCache.read(uri.getPathLastSegment())
        if (backup != null) {
            writeContent(backup)
            saveDocument()
            logger.info("Recovered from backup.")
        }
    }

    /**
     * Keeps every other key of metadata.json and replaces only "android". createNewFile needs
     * documentFolder to exist already.
     */
    fun writeMetadata(metadata: DonutMetadata) {
        val metadataFile = File(documentFolder, "metadata.json")

        val metadataJo = if (metadataFile.exists()) {
            JSONObject(metadataFile.readText())
        } else {
            metadataFile.createNewFile()
            JSONObject()
        }

        metadataJo.put("android", metadata.json)
        metadataFile.writeText(metadataJo.toString())
    }

    /**
     * Overwrites any earlier thumbnail; PNG is lossless, so the quality value has no effect. The
     * file is then handed to the thumbnail cache.
     */
    fun saveThumbnail(bitmap: Bitmap) {
        val thumbnailFile = File(documentFolder, "Thumbnails/thumbnail.png")
        thumbnailFile.parentFile?.mkdirs()
        thumbnailFile.createNewFile()
        FileOutputStream(thumbnailFile).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        cache.saveThumbnail(Uri.fromFile(thumbnailFile))
    }

    /**
     * data is Base64 text. The name hashes that text, and the file holds the decoded bytes. The
     * name is returned even when the file was already there.
     */
    fun saveBase64Resource(data: String, ext: String): String {
        val hash = sha256Hex(data.toByteArray())
        val fileName = "$hash.$ext"
        val target = File(documentFolder, "resources/$fileName")

        if (!target.exists()) {
            target.parentFile?.mkdirs()
            target.createNewFile()

            FileOutputStream(target).use {
                val bytes = Base64.decode(data, Base64.NO_WRAP)
                it.write(bytes)

                writeManifestJson()
            }
        }
        return fileName
    }

    /**
     * path is relative to documentFolder, as in "resources/<name>".
     */
    fun getResourceFileByPath(path: String): File = File(documentFolder, path)

    /** Adds a resource at path (resources/<name>) unless it is there already. */
    fun importXapResource(stream: InputStream, path: String) = stream.use {
        // The stream is closed by use even when the target exists and nothing is copied.
        val target = File(documentFolder, path)
        if (!target.exists()) {
            target.parentFile?.mkdirs()
            FileOutputStream(target).use { out -> stream.copyTo(out) }
            writeManifestJson()
        }
    }

    /**
     * The caller chooses the name; an existing file of that name is kept and data is ignored.
     */
    fun insertBase64ResourceWithName(data: String, name: String) {
        val target = File(documentFolder, "resources/$name")
        if (!target.exists()) {
            target.parentFile?.mkdirs()
            target.writeBytes(Base64.decode(data, Base64.NO_WRAP))
            writeManifestJson()
        }
    }

    /** Adds a resource read from a stream; like importResource, its name is the hash of its content. */
    fun insertXapResource(stream: InputStream, extension: String): String {
        // The whole stream is read into memory and then hashed the same way as importResource, so
        // a file imported by both paths gets one name.
        val bytes = stream.use { it.readBytes() }
        val name = "${sha256Hex(Base64.encode(bytes, Base64.NO_WRAP))}.$extension"
        val target = File(documentFolder, "resources/$name")
        if (!target.exists()) {
            target.parentFile?.mkdirs()
            target.writeBytes(bytes)
            writeManifestJson()
        }
        return name
    }

    /** Copies the document file as it is into the raw folder; its name there is returned. */
    @Synchronized
    fun prepareRawDocument(): String {
        // The extension is whatever follows the display name's last dot; with no dot the default
        // extension is used. @Synchronized keeps two calls on one instance from copying at the
        // same time, and an existing copy is reused.
        val name = "$documentId.${uri.getDisplayName().substringAfterLast('.', "fenbevo")}"
        val raw = File(documentRawFolder, name)
        if (!raw.exists()) {
            raw.parentFile?.mkdirs()
            // A Uri that gives no stream raises FileNotFoundException; the empty file already
            // created stays behind.
            contentResolver.openInputStream(uri)?.use { input -> raw.outputStream().use { input.copyTo(it) } }
                ?: throw FileNotFoundException(uri.toString())
        }
        return name
    }

    fun deleteRawDocument() {
        documentRawFolder.deleteRecursively()
    }

    /** Writes the page's metadata.json, with the app's own entry ("android") on top of it. */
    fun writeMetadata(metadata: ByteArray, thumbnailOutdated: Boolean) {
        // The page's bytes replace the whole file, and the one-argument writeMetadata then merges
        // the "android" entry into them.
        File(documentFolder, "metadata.json").apply { parentFile?.mkdirs() }.writeBytes(metadata)
        writeMetadata(DonutMetadata(thumbnailOutdated))
    }

    fun writeContent(content: ByteArray) {
        val contentFile = File(documentFolder, "content.json")
        contentFile.parentFile?.mkdirs()
        if (!contentFile.exists()) {
            contentFile.createNewFile()
        }
        // Replaces the whole file; no merge with earlier content.
        contentFile.writeBytes(content)

        // Every content write is mirrored to DiskCache. packageEncrypted removes that copy once it
        // has written the document.
        DiskCache.write(uri.getPathLastSegment(), content)
    }

    /**
     * Only JSON documents are supported. The old password decrypts into the working folder first,
     * so a wrong one throws before the Uri is touched; packageEncrypted then writes with the new
     * password and hint.
     */
    fun changePassword(old: String, password: Password) {
        if (hasXmlManifest) throw UnsupportedDocumentException(documentId)
        decryptDocument(old)
        packageEncrypted(password)
    }

    override fun resetDocument() {
        // Drops both the working folder and the cached thumbnail, so the next open starts from the
        // document file.
        documentFolder.deleteRecursively()
        cache.deleteThumbnail()
    }

    /**
     * Decrypt the document and save it back without encryption.
     * @param pwd Password
     */
    fun removePassword(pwd: String) {
        // Order: decrypt into the working folder, drop the cached thumbnail, mark the thumbnail
        // outdated, then zip plain. saveDocument's manifest.json carries no encryption data.
        decryptDocument(pwd)
        cache.deleteThumbnail()
        writeMetadata(DonutMetadata(true))
        saveDocument()
    }

    /**
     * A ManifestException becomes null, so isEncrypted reads false and passwordHint reads "". The
     * value is cached for the life of the instance.
     */
    private val manifest: Manifest? by lazy {
        try {
            if (hasXmlManifest) readXmlManifest() else readJsonManifest()
        } catch (e: ManifestException) {
            null
        }
    }

    val isEncrypted by lazy { manifest?.isEncrypted() ?: false }
    val passwordHint by lazy { manifest?.passwordHint ?: "" }

    /**
     * Turns the "file-entries" object, keyed by path, into the array form Gson maps to Manifest.
     * For example, {"content.json":{"encryption-data":{…}},"resources/a.png":{}} becomes
     * [{"path":"content.json","encryption-data":{…}},{"path":"resources/a.png"}]. Any failure
     * becomes ManifestException.
     */
    private fun readJsonManifest(): Manifest {
        try {
            val json = ZipHelper.readEntry(uri, "manifest.json").toString(Charsets.UTF_8)
            val rootJo = JSONObject(json)
            val fileEntryJo = rootJo.getJSONObject("file-entries")
            val newFileEntryJa = JSONArray()
            val gson = Gson()

            fileEntryJo.keys().forEach {
                val fileEntry = fileEntryJo.getJSONObject(it.toString())
                val newFileEntry = JSONObject()
                newFileEntry.put("path", it.toString())
                if (fileEntry.has("encryption-data")) {
                    newFileEntry.put("encryption-data", fileEntry.getJSONObject("encryption-data"))
                }
                newFileEntryJa.put(newFileEntry)
            }

            // An absent hint becomes "".
            val passwordHint = try {
                rootJo.getString("password-hint")
            } catch (e: JSONException) {
                ""
            }
            // quote escapes the hint, so quotes or backslashes in it cannot break the JSON.
            val manifestJson = "{\"file-entries\": ${newFileEntryJa}, \"password-hint\":${JSONObject.quote(passwordHint)}}"
            return gson.fromJson(manifestJson, Manifest::class.java)
        } catch (e: Exception) {
            logger.error("Get manifest in manifest.json failed.")
            throw ManifestException()
        }
    }

    private fun readXmlManifest(): Manifest {
        try {
            val manifestXml = ZipHelper.readEntry(uri, "META-INF/manifest.xml").toString(Charsets.UTF_8)
            val gson = GsonXmlBuilder()
                .setXmlParserCreator(XmlParserCreator { EncryptedDocument.createXmlPullParser() })
                .setSameNameLists(true)
                .create()
            return gson.fromXml(manifestXml, Manifest::class.java)
        } catch (e: Exception) {
            logger.error("Get manifest in manifest.xml failed.")
            throw ManifestException()
        }
    }

    /**
     * An empty list deletes the whole resources folder. The list is compared with bare file names,
     * not "resources/" paths.
     */
    fun removeUnusedResources(useful: Array<String>) {
        val resourceFolder = File(documentFolder, "resources")
        if (!resourceFolder.exists()) return
        if (useful.isEmpty()) {
            resourceFolder.deleteRecursively()
            return
        }
        resourceFolder.listFiles()?.forEach {
            if (it.name !in useful) it.delete()
        }
    }

    fun deleteDocumentXml() {
        documentXml.deleteRecursively()
    }

    /**
     * Needs a working folder. content.xml is copied from the assets only if it is absent, and
     * manifest.json is regenerated before the zip replaces the document at the Uri.
     */
    fun saveDocument() {
        if (!documentFolder.exists()) {
            throw FileNotFoundException()
        }
        copyAsset("content.xml", documentFolder, "content.xml", false)
        writeManifestJson()
        ZipHelper.zipTo(documentFolder, uri)
    }

    /**
     * Extract the xml-based document file to json working folder.
     */
    fun prepareWorkingFolder() {
        // Used for plain documents, without decryption: XML ones are unzipped and flattened by
        // restructureFiles, JSON ones are unzipped as they are.
        if (documentFolder.exists()) documentFolder.deleteRecursively()
        if(hasXmlManifest) {
            restructureFiles()
        } else {
            ZipHelper.unzipTo(uri, documentFolder)
        }
    }

    /**
     * Unzip and decrypt the encrypted document file into working folder.
     * @param pwd Password
     */
    fun decryptDocument(pwd: String) {
        // This is a scratch folder of this try alone (a try replaced by a newer one may still be
        // running). The finally block removes it on every path.
        val encryptedFolder = File(baseFolder, "document/$documentId.${UUID.randomUUID()}.encrypted")
        try {
            // A file that is not a valid zip is reported as a document that cannot be opened.
            ZipHelper.unzipTo(uri, encryptedFolder)
        } catch (_: ZipException) {
            throw DocumentOpenException(documentId)
        }
        // XML documents are decrypted into documentXml, and restructureFiles then builds
        // documentFolder from it.
        val workingFolder = if (hasXmlManifest) documentXml else documentFolder

        if (workingFolder.exists()) workingFolder.deleteRecursively()
        try {
            // With a null manifest nothing is decrypted, but the steps after the loop still run.
            manifest?.fileEntries?.forEach { fileEntry ->
                val source = resolveInside(encryptedFolder, fileEntry.path)
                val target = resolveInside(workingFolder, fileEntry.path).also { it.parentFile?.mkdirs() }
                if (fileEntry.isEncrypted) {
                    val bytes =
                        EncryptionUtil.decrypt(source.readBytes(), fileEntry.encryptionData!!, pwd)
                    target.createNewFile()
                    target.writeBytes(bytes)
                } else {
                    source.copyTo(target)
                }
            }

            // The thumbnail inside an encrypted package is only a placeholder from writeThumbnail,
            // so it is removed.
            File(workingFolder, "Thumbnails/thumbnail.png").delete()
            if (hasXmlManifest) {
                restructureFiles()
            } else {
                writeManifestJson()
                copyAsset("content.xml", workingFolder, "content.xml", true)
            }
        } catch (e: BadPaddingException) {
            logger.error("Failed to decrypt with the wrong password.")
            throw WrongPasswordException()
        } catch (e: InvalidKeySpecException) {
            logger.error("Failed to decrypt with the empty password.")
            throw WrongPasswordException()
        } catch (e: Exception) {
            logger.warn(e.message)
            throw DocumentOpenException(documentId)
        } finally {
            encryptedFolder.deleteRecursively()
        }
    }

    /**
     * Encrypt the working folder and zip it into the document file.
     * @param password Password
     */
    fun packageEncrypted(password: Password) {
        // A fixed scratch name, unlike decryptDocument's UUID folder; any leftover from an earlier
        // run is wiped below.
        val encryptedFolder = File(baseFolder, "document/$documentId.encrypted")
        try {
            // A JSON document that was never unpacked is unzipped here; an XML one without a
            // working folder is refused.
            if (!documentFolder.exists()) {
                if (hasXmlManifest) throw UnsupportedDocumentException(documentId)
                ZipHelper.unzipTo(uri, documentFolder)
            }
            if (encryptedFolder.exists()) {
                encryptedFolder.deleteRecursively()
            }
            encryptedFolder.mkdirs()
            // Order: encrypt the files, add the thumbnail entry with null encryption data so it
            // stays plain, write the manifest with the hint, add content.xml, write the
            // placeholder thumbnail, then zip over the Uri.
            val fileEntries = encryptFiles(collectFilesToEncrypt(), password.pwd, encryptedFolder)
            fileEntries.add(FileEntry("Thumbnails/thumbnail.png", null))
            writeManifest(fileEntries, password.hint, encryptedFolder)
            copyAsset("content.xml", encryptedFolder, "content.xml", true)
            writeThumbnail(encryptedFolder)
            ZipHelper.zipTo(encryptedFolder, uri)
            // The backup goes only once the document is written; a failure keeps it for recovery.
            DiskCache.remove(uri.getPathLastSegment())
        } finally {
            encryptedFolder.deleteRecursively()
        }
    }

    /**
     * Compares canonical paths. With base /x/doc, "resources/a.png" passes, while "../other"
     * resolves to /x/other and throws. Adding the separator keeps /x/doc2 from passing as inside
     * /x/doc. The returned File is not canonicalized.
     */
    private fun resolveInside(base: File, path: String): File {
        val baseCanonical = base.canonicalFile
        val resolved = File(baseCanonical, path).canonicalFile
        if (resolved != baseCanonical &&
            !resolved.path.startsWith(baseCanonical.path + File.separator)
        ) {
            throw IllegalArgumentException("Entry path is outside of the document folder: $path")
        }
        return File(base, path)
    }

    private fun writeContentJson(sheet: String) {
        val targetFile = File(documentFolder, "content.json")
        // Needs documentFolder to exist; initFromSheet creates it first.
        targetFile.createNewFile()
        targetFile.bufferedWriter().use {
            it.write(sheet)
        }
    }

    /**
     * Reads assets/data/<assetName>. With overwrite false an existing file is kept, and the early
     * return still closes the asset stream through use.
     */
    private fun copyAsset(assetName: String, dstFolder: File, target: String, overwrite: Boolean) {
        context.assets.open("data/$assetName").use {
            val dstFile = File(dstFolder, target)
            if (dstFile.exists()) {
                if (overwrite) dstFile.delete()
                else return
            }
            dstFile.createNewFile()
            FileOutputStream(dstFile).use { os ->
                it.copyTo(os)
            }
        }
    }

    private fun restructureFiles() {
        // XML layout paths inside documentXml; the plain resources folder of documentFolder is the
        // target.
        val xmlFile = File(documentXml, "content.xml")
        val attachmentFolder = File(documentXml, "attachments/")
        val markerFolder = File(documentXml, "markers/")
        val xmlResourceFolder = File(documentXml, "resources")
        val resourceFolder = File(documentFolder, "resources")

        // decryptDocument has already filled documentXml, so the unzip happens only on the plain
        // path.
        if (!xmlFile.exists()) { // if it is absent, has not loaded files
            ZipHelper.unzipTo(uri, documentXml)
        }

        // Rebuilds documentFolder from scratch, and resources, attachments and markers are merged
        // into its one resources folder. copyRecursively runs without overwrite, so a file name
        // found in two of them throws.
        if (documentFolder.exists()) documentFolder.deleteRecursively()
        resourceFolder.mkdirs()

        if (xmlResourceFolder.exists() && xmlResourceFolder.isDirectory)
            xmlResourceFolder.copyRecursively(resourceFolder)
        if (attachmentFolder.exists() && attachmentFolder.isDirectory)
            attachmentFolder.copyRecursively(resourceFolder)
        if (markerFolder.exists() && markerFolder.isDirectory) {
            markerFolder.copyRecursively(resourceFolder)
            val markerFile = File(resourceFolder, "markerSheet.xml")
            // buildSourceData reads markerSheet.xml from documentXml/markers, so it does not
            // belong among the resources.
            if (markerFile.exists()) markerFile.delete()
        }

        writeManifestJson()
        // metadata.json always comes fresh from the assets; the XML document's own metadata is not
        // kept.
        copyAsset("metadata.json", documentFolder, "metadata.json", true)
    }

    /**
     * content.json and metadata.json are always included, plus the direct children of resources;
     * listFiles does not descend into subfolders.
     */
    private fun collectFilesToEncrypt(): List<File> {
        val resourceFolder = File(documentFolder, "resources")
        val toEncrypt = arrayListOf(
            File(documentFolder, "content.json"),
            File(documentFolder, "metadata.json")
        )

        if (resourceFolder.exists()) {
            val resourceFiles = resourceFolder.listFiles()
            if (resourceFiles != null) {
                toEncrypt.addAll(resourceFiles)
            }
        }

        return toEncrypt
    }

    /**
     * Each file gets fresh EncryptionData, which is recorded in its FileEntry. Its path is made
     * relative to documentFolder, so …/document/<id>/resources/x.png is stored as resources/x.png
     * in both the manifest and the scratch folder.
     */
    private fun encryptFiles(
        toEncrypt: List<File>, password: String, encryptedFolder: File,
    ): ArrayList<FileEntry> {
        val fileEntries = ArrayList<FileEntry>()

        toEncrypt.forEach { file ->
            val encryptionData = EncryptionData.createDefault()
            val path = file.absolutePath.substringAfter(documentFolder.absolutePath)
                .removePrefix("/")

            fileEntries.add(FileEntry(path, encryptionData))

            val encryptedFile = File(encryptedFolder, path)
            val bytes = file.readBytes()

            val encryptedBytes = EncryptionUtil.encrypt(bytes, encryptionData, password)
            encryptedFile.parentFile?.mkdirs()
            encryptedFile.createNewFile()
            encryptedFile.writeBytes(encryptedBytes)
        }

        return fileEntries
    }

    /**
     * The packageEncrypted call passes the password hint as the second argument.
     */
    private fun writeManifest(fileEntries: List<FileEntry>, password: String, encryptedFolder: File) {
        val file = File(encryptedFolder, "manifest.json")
        val manifest = Manifest(fileEntries, password)
        file.createNewFile()
        file.writeText(manifest.toJson())
    }

    /**
     * The manifest for plain saves: three fixed entries plus one per resource, none with
     * encryption data. The fixed entries are listed even when the files are absent.
     */
    private fun writeManifestJson() {
        val xmlResourceFolder = File(documentFolder, "resources")
        val manifestJo = JSONObject()
        val fileEntries = JSONObject()

        fileEntries.put("content.json", JSONObject())
        fileEntries.put("metadata.json", JSONObject())
        fileEntries.put("Thumbnails/thumbnail.png", JSONObject())
        if (xmlResourceFolder.exists()) {
            xmlResourceFolder.listFiles()?.forEach {
                fileEntries.put("resources/${it.name}", JSONObject())
            }
        }
        manifestJo.put("file-entries", fileEntries)
        val manifestJson = File(documentFolder, "manifest.json")
        if (manifestJson.exists()) manifestJson.delete()
        manifestJson.createNewFile()
        manifestJson.writeText(manifestJo.toString())
    }

    /**
     * The package gets the placeholder image from the assets instead of the real thumbnail, and
     * the cached thumbnail is dropped so the placeholder is not shown out of date.
     */
    private fun writeThumbnail(encryptedFolder: File) {
        cache.deleteThumbnail()
        val target = File(encryptedFolder, "Thumbnails/thumbnail.png")
        target.parentFile?.mkdirs()
        target.createNewFile()

        context.assets.open("image/encrypted-thumbnail.png").use { ins ->
            FileOutputStream(target).use { ins.copyTo(it) }
        }
    }
}
