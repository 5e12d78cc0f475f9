/*
 * Keeps an unpacked working copy of a zipped document (read from a Uri) in a cache folder, and
 * moves it between three forms: the plain zip, the unpacked folder, and an encrypted zip.
 * decompress or decrypt fill documentFolder from src. Edits then go into that folder through
 * writeContent, writeMetadata, the insert methods and updateThumbnail; content and metadata writes
 * are also mirrored into Backup. compress or encrypt zips the folder back to a Uri. The manifest
 * is parsed lazily from manifest.json or META-INF/manifest.xml, and documents with the XML
 * manifest are refused or skipped by decompress, encrypt, changePassword and hasBackup.
 */
package net.fenbevo.donut.document

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import xmlmapper.XmlMapperBuilder
import fileops.FileOps
import app.base.AppContext as AppContextHolder
import app.base.ContentResolverHolder
import extensions.SizeFormatter
import extensions.StringUtils
import extensions.UriUtils
import hashing.Hashing
import exceptions.DocumentCorruptedException
import exceptions.ManifestException
import app.exceptions.WrongPasswordException
import exceptions.XmlDocumentException
import data.MetadataDefaults
import app.model.Password
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.security.Security
import java.security.spec.InvalidKeySpecException
import java.util.UUID
import java.util.zip.ZipException
import javax.crypto.BadPaddingException
import app.common.Loggable
import net.fenbevo.donut.common.utils.Report
import net.fenbevo.donut.common.utils.ZipUtil
import net.fenbevo.donut.document.model.DonutMetadata
import net.fenbevo.donut.document.model.EncryptionData
import net.fenbevo.donut.document.model.FileEntry
import net.fenbevo.donut.document.model.Manifest
import net.fenbevo.donut.document.model.Metadata
import net.fenbevo.donut.document.model.SourceData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.spongycastle.jce.provider.BouncyCastleProvider
import org.spongycastle.util.io.TeeInputStream
import org.xmlpull.v1.XmlPullParserFactory

// ContentCache cache the content(fenbevo file) to local file system
// For .fenbevo file format
// .fenbevo file is a zip file.
// Use ContentCache to read & write the content manage the fenbevo.
// 1. decompress -> cache file in the working folder.
// 2. reading data from json/xml files
// 3. generating thumbnail using a snapshot image file

class ContentCache(private val src: Uri) : Document(src), Loggable {
    val name: String by lazy { UriUtils.displayName(src) }
    private val thumbnail = FenbevoThumbnail(src)
    /**
     * Unpacked working copy at root/document/relativePath; root and relativePath come from
     * Document and are resolved once on first use.
     */
    val documentFolder: File by lazy {
        File(root, "${DOCUMENT_CACHE}/$relativePath")
    }
    val documentRawFolder: File by lazy {
        File(root, DOCUMENT_RAW)
    }
    /**
     * Path beside documentFolder with the .fenbevo suffix, built from the same cache folder.
     */
    val tmpFile: File by lazy {
        File(root, "${DOCUMENT_CACHE}/${relativePath}.fenbevo")
    }
    /**
     * True when reading META-INF/manifest.xml from the zip succeeds; any exception, including an
     * unreadable src, yields false. The answer is cached for the life of this instance.
     */
    private val isXml: Boolean by lazy {
        try {
            ZipUtil.getSpecificFileBufferInZip(src, XML_MANIFEST_PATH)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A null manifest (parse failure) counts as not encrypted.
     */
    val isEncrypted: Boolean by lazy {
        manifest?.isEncrypted() ?: false
    }
    /**
     * Parsed once from src as it was on first access; later rewrites of src by encrypt or compress
     * do not refresh it for this instance. A ManifestException becomes null.
     */
    private val manifest: Manifest? by lazy {
        try {
            if (isXml) parseXMLManifest() else parseJSONManifest()
        } catch (e: ManifestException) {
            null
        }
    }
    val passwordHint: String by lazy {
        manifest?.passwordHint ?: ""
    }
    /**
     * Null until prepareRawDocument has copied the source bytes; afterwards it holds the relative
     * path it returned.
     */
    private var rawFilePath: String? = null

    /**
     * Replaces src with an encrypted zip built in a staging folder: the content, metadata and
     * resources are encrypted, and a manifest with their keys, a plain content.xml and a
     * placeholder thumbnail are added.
     */
    fun encrypt(password: Password) {
        val encryptedFolder = File(root, "${DOCUMENT_CACHE}/${relativePath}.encrypted")
        try {
            // The working copy is unpacked here only if absent; XML documents cannot be unpacked
            // this way, so they throw instead.
            if (!documentFolder.exists()) {
                if (isXml) throw XmlDocumentException(relativePath)
                else ZipUtil.unzip(src, documentFolder)
            }
            // Leftovers from an earlier interrupted run are removed so stale files are not zipped
            // along.
            if (encryptedFolder.exists()) {
                encryptedFolder.deleteRecursively()
            }
            encryptedFolder.mkdirs()
            // Each file gets its own random EncryptionData, recorded in the returned entries for
            // the manifest.
            val fileEntries = encrypt(getWaitToEncryptFiles(), password.value, encryptedFolder)
            // A null EncryptionData marks the thumbnail as stored unencrypted; its file is the
            // placeholder written by copyEncryptedThumbnail.
            fileEntries.add(FileEntry(THUMBNAIL_PATH, null))
            generateEncryptedManifest(fileEntries, password.hint, encryptedFolder)
            copyAsset(XML_CONTENT_PATH, encryptedFolder)
            copyEncryptedThumbnail(encryptedFolder)
            // Overwrites the source document itself.
            ZipUtil.zip(encryptedFolder, src)
        } finally {
            // Runs whether zipping succeeded or not; documentFolder is left in place with its
            // unencrypted files.
            encryptedFolder.deleteRecursively()
        }
    }

    /**
     * Each file's path relative to documentFolder is found by cutting off the folder's absolute
     * path and the leading slash, e.g. /c/document/a/resources/x.png with folder /c/document/a
     * gives resources/x.png. The encrypted bytes go to the same relative path under target, and
     * the entries come back in input order.
     */
    private fun encrypt(files: List<File>, pwd: String, target: File): ArrayList<FileEntry> {
        val fileEntries = ArrayList<FileEntry>()

        files.forEach { file ->
            val encryptionData = EncryptionData.random()
            val relativePath =
                file.absolutePath.substringAfter(documentFolder.absolutePath).removePrefix("/")

            fileEntries.add(FileEntry(relativePath, encryptionData))
            val encrypted = File(target, relativePath)
            val encryptedData =
                DocumentCipher.encrypt(file.readBytes(), encryptionData, pwd)
            encrypted.parentFile?.mkdirs()
            encrypted.createNewFile()
            encrypted.writeBytes(encryptedData)
        }

        return fileEntries
    }


    /**
     * Copies assets/data/assetName to toDir/name. When the target exists, updateExist false keeps
     * it and closes the stream, while true deletes and rewrites it. The asset is opened before
     * that check, so a missing asset throws even when the target exists.
     */
    private fun copyAsset(assetName: String, toDir: File, name: String = assetName, updateExist: Boolean = true) {
        val input = AppContextHolder.get().assets.open("$ASSETS_DATA_PATH/${assetName}")
        val file = File(toDir, name)
        if (file.exists()) {
            if (!updateExist) {
                input.close()
                return
            }
            file.delete()
        }
        file.createNewFile()
        input.use {
            FileOutputStream(file).use { output ->
                it.copyTo(output)
            }
        }
    }

    /**
     * Drops the cached thumbnail and writes the fixed placeholder image at
     * Thumbnails/thumbnail.png.
     */
    private fun copyEncryptedThumbnail(toDir: File) {
        thumbnail.clear()
        val file = File(toDir, THUMBNAIL_PATH)
        file.parentFile?.mkdirs()
        file.createNewFile()
        val input = AppContextHolder.get().assets.open(ENCRYPTED_THUMBNAIL_ASSET)
        input.use {
            FileOutputStream(file).use { output ->
                it.copyTo(output)
            }
        }
    }

    /**
     * The JSON layout of the manifest comes from Manifest.toJson.
     */
    private fun generateEncryptedManifest(
        fileEntries: List<FileEntry>,
        passwordHint: String,
        toDir: File
    ) {
        val manifestFile = File(toDir, JSON_MANIFEST_PATH)
        val manifest = Manifest(fileEntries, passwordHint)
        manifestFile.createNewFile()
        manifestFile.writeText(manifest.toJson())
    }

    /**
     * Rebuilds documentFolder/manifest.json from scratch. content.json, metadata.json, the
     * thumbnail and each top-level file in resources are listed with empty objects, i.e. without
     * encryption data, so the result always describes an unencrypted document. The fixed entries
     * are listed whether or not their files exist. Each resource insertion calls this so the
     * manifest keeps pace with the folder.
     */
    private fun generateNewJsonManifest() {
        val resourcesFolder = File(documentFolder, RESOURCES_PATH)

        val manifestFile = JSONObject()
        val fileEntries = JSONObject().apply {
            put(JSON_CONTENT_PATH, JSONObject())
            put(METADATA_PATH, JSONObject())
            put(THUMBNAIL_PATH, JSONObject())
            if (resourcesFolder.exists()) {
                // Only direct children are listed, each as resources/name.
                resourcesFolder.listFiles()
                    ?.forEach {
                        put("$RESOURCES_PATH/${it.name}", JSONObject())
                    }
            }
        }
        manifestFile.put("file-entries", fileEntries)

        val manifest = File(documentFolder, JSON_MANIFEST_PATH)
        if (manifest.exists()) manifest.delete()
        manifest.createNewFile()
        manifest.writeText(manifestFile.toString())
    }

    /**
     * Refuses to encrypt when content.json does not validate. Otherwise it returns content.json,
     * metadata.json and every direct entry of resources.
     */
    private fun getWaitToEncryptFiles(): List<File> {
        val contentFile = File(documentFolder, JSON_CONTENT_PATH)
        val contentJson = contentFile.readText()
        if (!validateContent(contentJson)) throw IllegalStateException("Invalid content.json")
        val resourcesFolder = File(documentFolder, RESOURCES_PATH)

        val files = arrayListOf(
            contentFile,
            File(documentFolder, METADATA_PATH)
        ).apply {
            if (resourcesFolder.exists()) {
                resourcesFolder.listFiles()?.let { this.addAll(it) }
            }
        }
        return files
    }

    /**
     * Turns the file-entries object keyed by path into an array of {path, encryption-data}
     * objects, adds the hint and lets Gson map that onto Manifest. For example,
     * {"file-entries":{"content.json":{}}} becomes
     * {"file-entries":[{"path":"content.json"}],"password-hint":""}. Any failure is logged and
     * rethrown as ManifestException.
     */
    private fun parseJSONManifest(): Manifest {
        try {
            val json: String = ZipUtil.getSpecificFileBufferInZip(src, JSON_MANIFEST_PATH).toString(Charsets.UTF_8)
            val jsonObject = JSONObject(json)
            val fileEntries = jsonObject.getJSONObject("file-entries")
            val fileEntriesArr = JSONArray()
            val gson = Gson()
            val keys = fileEntries.keys()
            for (key in keys) {
                val value = fileEntries.getJSONObject(key)
                val obj = JSONObject().apply {
                    put("path", key)
                    if (value.has("encryption-data")) {
                        put("encryption-data", value.getJSONObject("encryption-data"))
                    }
                }
                fileEntriesArr.put(obj)
            }

            // A missing or non-string hint becomes an empty string.
            var passwordHint: String = try {
                jsonObject.getString("password-hint")
            } catch (e: JSONException) { "" }
            // The hint is user text, so it is quoted and escaped as a JSON string.
            val manifestStr = "{\"file-entries\": $fileEntriesArr, \"password-hint\":${JSONObject.quote(passwordHint)}}"

            return gson.fromJson(manifestStr, Manifest::class.java)
        } catch (e: Exception) {
            logger.warn("Get manifest in manifest.json failed.")
            throw ManifestException()
        }
    }


    /**
     * Maps META-INF/manifest.xml onto Manifest with a strict pull-parser mapper; any failure is
     * logged and rethrown as ManifestException.
     */
    private fun parseXMLManifest(): Manifest {
        try {
            val xml = ZipUtil.getSpecificFileBufferInZip(src, XML_MANIFEST_PATH).toString(Charsets.UTF_8)

            val mapper = XmlMapperBuilder()
                .pullParser { XmlPullParserFactory.newInstance().newPullParser() }
                .strict(true)
                .build()

            return mapper.fromXml(xml, Manifest::class.java)
        } catch (e: Exception) {
            logger.warn("Get manifest in manifest.xml failed.")
            throw ManifestException()
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved first, and requires a separator after
     * the base so /c/doc does not match /c/doc2. For example, base /c/x and file /c/x/../y give
     * /c/y, which is not inside.
     */
    private fun isInside(file: File, base: File): Boolean {
        val basePath = base.canonicalPath
        val path = file.canonicalPath
        return path == basePath || path.startsWith(basePath + File.separator)
    }

    /**
     * A missing or unreadable file gives an empty array, which parseMetadata treats as blank.
     */
    private fun readRawMetadata(): ByteArray = try {
        File(documentFolder, METADATA_PATH).readBytes()
    } catch (e: Exception) {
        ByteArray(0)
    }

    /**
     * Rewrites the android block of the metadata JSON with the thumbnail flag, the current file
     * name and an id. The old id is kept only if the old block is an object with a non-empty id
     * and a name equal to the current file name; a renamed file therefore gets a new random UUID.
     * On any exception, such as empty or non-object input, the original bytes are returned
     * unchanged.
     */
    private fun updateDonutMetadata(originMetadata: ByteArray, thumbnailOutdated: Boolean): ByteArray =
        try {
            val metadataJson = JsonParser.parseString(String(originMetadata)).asJsonObject
            val oldAndroidData = "android".takeIf { metadataJson.has(it) }
                ?.let { metadataJson[it] }
                ?.takeIf { it.isJsonObject }
            val donutMetadata = oldAndroidData
                ?.let { Gson().fromJson(it, DonutMetadata::class.java) }
                ?.takeIf { it.id.isNotEmpty() && it.name == UriUtils.fileName(src) }
            val id = donutMetadata?.id ?: UUID.randomUUID().toString()
            val name = UriUtils.fileName(src)
            val newAndroidData = DonutMetadata(
                isAndroidThumbnailOutdated = thumbnailOutdated,
                id = id,
                name = name
            ).json
            metadataJson.addProperty("android", newAndroidData)
            metadataJson.toString().toByteArray()
        } catch (e: Exception) {
            logger.d("Failed to update metadata", e)
            originMetadata
        }

    /**
     * Missing metadata is passed on as empty bytes; writeMetadata then stores them unchanged,
     * since updateDonutMetadata cannot parse them.
     */
    private fun updateMetadataForThumbnailOutdated() {
        val originMetadata = try {
            File(documentFolder, METADATA_PATH).readBytes()
        } catch (e: Exception) {
            ByteArray(0)
        }
        writeMetadata(originMetadata, true)
    }

    /**
     * The content is unescaped, parsed as a JSON array and checked by SourceData.isValidJson; any
     * parse exception gives false. The default argument is evaluated before runCatching, so a
     * missing content.json throws rather than returning false.
     */
    private fun validateContent(content: String = File(documentFolder, JSON_CONTENT_PATH).readText()) =
        runCatching {
            SourceData(Gson().fromJson(StringUtils.unescape(content), JsonArray::class.java))
        }.getOrNull()?.isValidJson() ?: false

    /**
     * Creates parent folders as needed and replaces the whole file.
     */
    private fun writeFile(path: String, content: ByteArray) {
        val file = File(documentFolder, path)
        file.parentFile?.mkdirs()
        if (!file.exists()) {
            file.createNewFile()
        }
        file.writeBytes(content)
    }

    /**
     * If decrypt rejects the old password, it throws before anything is written back to src. On
     * success, encrypt reuses the working copy that decrypt just produced.
     */
    fun changePassword(old: String, password: Password) {
        if (isXml) throw XmlDocumentException(relativePath)
        decrypt(old)
        encrypt(password)
    }

    /**
     * Only the unpacked copy and thumbnail cache go; the raw copy is removed separately by
     * deleteRawDocument.
     */
    override fun clear() {
        documentFolder.deleteRecursively()
        thumbnail.clear()
    }

    /**
     * After decrypting, the thumbnail is dropped because the zip held only the placeholder, and
     * the metadata is marked as having an outdated thumbnail. The unencrypted folder is then
     * zipped back over src.
     */
    fun clearPassword(pwd: String) {
        decrypt(pwd)
        thumbnail.clear()
        updateMetadataForThumbnailOutdated()
        compress()
    }

    /**
     * Deletes resource files that content.json no longer references. References are found by
     * splitting on the resource prefix and keeping the text up to the next quote, so
     * ..."xap:resources/a.png"..."xap:resources/b.png" gives {a.png, b.png}. With no references at
     * all, the whole resources folder is removed. The manifest is not rebuilt here; compress does
     * that.
     */
    fun clearUselessResources() {
        val resourcesFolder = File(documentFolder, RESOURCES_PATH)
        if (!resourcesFolder.exists()) return

        val contentJson = File(documentFolder, JSON_CONTENT_PATH).readText()

        // Resource paths are in this format:
        // "background": "xap:resources/e923612b53cb9526c45fd8949de2366183dc84289c6c3c8e6b03d50ef9dd8c02.png"
        val resources: Set<String> =
            contentJson.split("xap:resources/").drop(1).map { it.substringBefore("\"") }.toSet()
        if (resources.isEmpty()) {
            logger.info("Clear all resources.")
        } else {
            // Only direct children are compared, by file name; if the folder cannot be listed,
            // nothing is deleted.
            val waitToClear = resourcesFolder.listFiles()?.filter { it.name !in resources } ?: return
            logger.info("Clear ${waitToClear.size} resources.")
            waitToClear.forEach {
                it.delete()
            }
            return
        }

        resourcesFolder.deleteRecursively()
    }

    /**
     * Requires an unpacked, valid working copy. content.xml is added only if absent, and the
     * manifest is rebuilt so the zip is described as unencrypted; dest defaults to the source
     * itself.
     */
    fun compress(dest: Uri = src) {
        if (!documentFolder.exists()) {
            throw FileNotFoundException("${documentFolder} not exists")
        }
        if (!validateContent()) throw IllegalStateException("Invalid content.json")

        copyAsset(XML_CONTENT_PATH, documentFolder, XML_CONTENT_PATH, false)
        generateNewJsonManifest()

        ZipUtil.zip(documentFolder, dest)
    }

    /**
     * XML documents are never unpacked. The alternative stream-based unzip is tried only when the
     * first method throws. A failure of both is tracked but not thrown, so callers see it only
     * through a missing documentFolder. Size logging is wrapped separately so it cannot turn a
     * successful unpack into a failure.
     */
    fun decompress() {
        if (isXml) return
        runCatching {
            ZipUtil.unzip(src, documentFolder)
            Report.track(Report.DOCUMENT_DECOMPRESSED_SUCCESS)
        }.recoverCatching {
            ZipUtil.unzipByJavaZipInputStream(src, documentFolder)
            Report.track(Report.DOCUMENT_DECOMPRESSED_BY_ALTERNATIVE_METHOD)
        }.onSuccess {
            runCatching {
                val size = SizeFormatter.format(UriUtils.size(src))
                val contentSize = SizeFormatter.format(File(documentFolder, JSON_CONTENT_PATH).length())
                val metadataSize = SizeFormatter.format(File(documentFolder, METADATA_PATH).length())
                val resourcesCount = File(documentFolder, RESOURCES_PATH).takeIf { it.exists() }?.listFiles()?.size ?: 0
                Loggable.loggerFor("Benchmark").info("Fenbevo size: $size, content size: $contentSize, metadata size: $metadataSize, resources count: $resourcesCount")
            }
        }.onFailure {
            Report.track(Report.DOCUMENT_DECOMPRESSED_FAIL)
        }
    }

    /**
     * Unpacks src into a staging folder, removes any existing working copy, then restores each
     * manifest entry into documentFolder. A null manifest restores nothing, but the manifest and
     * content.xml steps below still run for JSON documents.
     */
    fun decrypt(pwd: String) {
        val encryptedFolder = File(root, "${DOCUMENT_CACHE}/${relativePath}.encrypted")
        try {
            ZipUtil.unzip(src, encryptedFolder)
        } catch (e: ZipException) {
            throw DocumentCorruptedException(relativePath)
        }
        if (documentFolder.exists()) documentFolder.deleteRecursively()
        try {
            manifest?.fileEntries?.forEach { fileEntry ->
                val encrypted = File(encryptedFolder, fileEntry.path)
                val decrypted = File(documentFolder, fileEntry.path)
                // Rejects entry paths that resolve outside either folder, e.g. ../../x, before
                // anything is written for them.
                if (!isInside(encrypted, encryptedFolder) || !isInside(decrypted, documentFolder)) {
                    throw IllegalStateException("Invalid file entry path")
                }
                decrypted.parentFile?.mkdirs()
                // Plain entries, and every entry of an XML document, are copied byte for byte; the
                // rest are decrypted with their own EncryptionData. A duplicate plain path makes
                // copyTo fail on the existing target, which surfaces as
                // DocumentCorruptedException.
                if (!fileEntry.isEncrypted || isXml) {
                    encrypted.copyTo(decrypted)
                } else {
                    decrypted.createNewFile()
                    decrypted.writeBytes(
                        DocumentCipher.decrypt(
                            encrypted.readBytes(),
                            fileEntry.encryptionData!!,
                            pwd
                        )
                    )
                }
            }

            // The stored thumbnail is the placeholder, so it is dropped rather than kept in the
            // working copy.
            File(documentFolder, THUMBNAIL_PATH).delete()
            if (!isXml) {
                generateNewJsonManifest()
                copyAsset(XML_CONTENT_PATH, documentFolder)
            }
        } catch (e: BadPaddingException) {
            logger.warn("Failed to decrypt with the wrong password.")
            throw WrongPasswordException()
        } catch (e: InvalidKeySpecException) {
            logger.warn("Failed to decrypt with the empty password.")
            throw WrongPasswordException()
        } catch (e: Exception) {
            logger.error(e.message)
            throw DocumentCorruptedException(relativePath)
        } finally {
            encryptedFolder.deleteRecursively()
        }
    }

    /**
     * Synchronized on this instance, like prepareRawDocument.
     */
    @Synchronized
    fun deleteRawDocument() {
        val rawFile = File(documentRawFolder, relativePath)
        FileOps.deleteRecursively(rawFile)
    }

    /**
     * No existence check is made; the returned File may not exist.
     */
    fun getResourceFile(name: String): File = File(documentFolder, "resources/$name")

    fun getResourceFileByPath(path: String): File = File(documentFolder, path)

    /**
     * The Backup lookup uses the metadata id (null when the metadata has none) and the hashed
     * source path.
     */
    fun hasBackup(): Boolean {
        if (isXml) return false
        return Backup.has(metadataId, src.keyFor())
    }

    /**
     * Writes the stream to documentFolder/path only when nothing exists there. The stream is
     * closed either way, and the manifest is rebuilt only when a file was written.
     */
    fun importXapResource(originStream: InputStream, path: String) = originStream.use {
        val targetFile = File(documentFolder, path)
        if (!targetFile.exists()) {
            targetFile.parentFile?.mkdirs()
            FileOutputStream(targetFile).use { originStream.copyTo(it) }
            generateNewJsonManifest()
        }
    }

    /**
     * The name is the hash of the Base64 text itself, so identical data maps to the same file and
     * is stored once. The returned name is relative to the resources folder.
     */
    fun insertBase64Resource(data: String, ext: String): String {
        val digest = Hashing.ofString(data)
        val resourcePath = "${digest}.$ext"
        insertBase64ResourceWithName(data, resourcePath)
        return resourcePath
    }

    /**
     * An existing file with this name is left untouched. The manifest is rebuilt right after the
     * decoded bytes are written.
     */
    fun insertBase64ResourceWithName(data: String, name: String) {
        val targetFile = File(documentFolder, "resources/$name")
        if (!targetFile.exists()) {
            targetFile.parentFile?.mkdirs()
            targetFile.createNewFile()
            FileOutputStream(targetFile).use {
                it.write(Base64.decode(data, Base64.NO_WRAP))
                generateNewJsonManifest()
            }
        }
    }

    /**
     * The asset is opened twice: once to hash its bytes, once to copy them. The extension is
     * everything after the last dot, so a/b.png gives <digest>.png, and a name without a dot is
     * used whole.
     */
    fun insertSnowbird(resource: String): String {
        val digest = Hashing.ofStream(AppContextHolder.get().assets.open(StringUtils.assetPath(resource)))
        val ext = resource.substringAfterLast(".")
        val resourcePath = "${digest}.$ext"

        val targetFile = File(documentFolder, "resources/$resourcePath")
        if (!targetFile.exists()) {
            targetFile.parentFile?.mkdirs()
            targetFile.createNewFile()
            FileOutputStream(targetFile).use {
                AppContextHolder
                    .get()
                    .assets.open(StringUtils.assetPath(resource))
                    .use { asset ->
                        asset.copyTo(it)
                        generateNewJsonManifest()
                    }
            }
        }

        return resourcePath
    }

    /**
     * The input is read only once: TeeInputStream copies each byte into a temp file while it is
     * hashed, and the temp file then becomes the resource if that name is new. The extension is
     * used as-is for both the temp-file suffix and the name after the dot. The temp file is
     * deleted once copying is done.
     */
    fun insertXapResource(originStream: InputStream, extension: String): String =
        originStream.use {
            val tempFile = File.createTempFile("resources", extension)
            val digest = FileOutputStream(tempFile).use { output ->
                Hashing.ofStream(TeeInputStream(originStream, output))
            }
            val resourcePath = "$digest.$extension"
            val targetFile = File(documentFolder, "resources/$resourcePath")
            if (!targetFile.exists()) {
                targetFile.parentFile?.mkdirs()
                FileOps.copyFile(tempFile, targetFile)
                generateNewJsonManifest()
            }
            tempFile.delete()
            resourcePath
        }

    /**
     * XML documents yield empty source data. Otherwise content.json must exist, while missing
     * metadata is passed as an empty string.
     */
    fun parseSourceData(): SourceData =
        if (isXml) {
            SourceData(null)
        } else {
            SourceData(
                Gson().fromJson(
                    StringUtils.unescape(File(documentFolder, JSON_CONTENT_PATH).readText()),
                    JsonArray::class.java
                ),
                metadata = String(readRawMetadata())
            )
        }

    /**
     * Copies the source bytes once per instance into document-raw/relativePath. Later calls return
     * the remembered relative path without copying again. If the stream cannot be opened, it
     * throws and rawFilePath stays null.
     */
    @Synchronized
    fun prepareRawDocument(): String {
        if (rawFilePath == null) {
            val rawFile = File(documentRawFolder, relativePath)
            rawFile.parentFile?.mkdirs()
            rawFile.createNewFile()
            ContentResolverHolder.get().openInputStream(src)?.use { rawInputStream ->
                FileOutputStream(rawFile).use { rawOutputStream ->
                    rawInputStream.copyTo(rawOutputStream)
                }
            } ?: error("Failed to open input stream for $src")
            rawFilePath = relativePath
        }
        return rawFilePath!!
    }

    fun readMetadata(): Metadata = try {
        parseMetadata(String(readRawMetadata()))
    } catch (e: Exception) {
        MetadataDefaults.empty()
    }

    /**
     * Reads content and metadata from backup slots 0 and 1, with a missing slot read as empty.
     * Content must validate, while metadata is restored only when it is valid. Both are written
     * back through the normal write methods, which also refreshes the backup, and then zipped over
     * src. Returns true only on that path.
     */
    fun recoverBackup(): Boolean {
        val backup = Backup.get(metadataId, src.keyFor())
        if (backup != null) {
            val content = runCatching { backup.getString(CONTENT_BACKUP_INDEX) }.getOrDefault("")
            val metadata = runCatching { backup.getString(METADATA_BACKUP_INDEX) }.getOrDefault("")
            if (validateContent(content)) {
                logger.info("Recover from backup content: ${content.length} bytes")
                writeContent(content.toByteArray())
                if (validateMetadata(metadata)) {
                    logger.info("Recover from backup metadata: ${metadata.length} bytes")
                    writeMetadata(metadata.toByteArray(), true)
                }
                compress()
                logger.info("Recovered from backup.")
                Report.track(Report.DOCUMENT_RECOVERY_BACKUP_SUCCESS)
                return true
            }
            logger.info("Recover from backup failed because of content check failed.")
            Report.track(Report.DOCUMENT_RECOVERY_BACKUP_FAIL)
        }
        return false
    }

    /**
     * Android ignores the quality value for PNG, which is lossless. The thumbnail cache is then
     * pointed at the new file.
     */
    fun updateThumbnail(bitmap: Bitmap) {
        val file = File(documentFolder, THUMBNAIL_PATH)
        file.parentFile?.mkdirs()
        file.createNewFile()
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        thumbnail.updateCache(Uri.fromFile(file))
    }

    /**
     * Null, blank or unparseable text becomes the empty defaults, so it counts as invalid, as does
     * text that parses to something equal to those defaults.
     */
    fun validateMetadata(metadata: String?): Boolean = runCatching {
        parseMetadata(metadata)
    }.map { it != MetadataDefaults.empty() }.getOrDefault(false)

    /**
     * The backup is written before the working file, so it already holds the new content even if
     * the file write fails.
     */
    fun writeContent(content: ByteArray) {
        Backup.writeContent(metadataId, src.keyFor(), content)
        writeFile(JSON_CONTENT_PATH, content)
    }

    /**
     * The android block is updated first, so the backup and the file receive identical bytes.
     */
    fun writeMetadata(metadata: ByteArray, thumbnailOutdated: Boolean) {
        val newMetadata = updateDonutMetadata(metadata, thumbnailOutdated)
        Backup.writeMetadata(metadataId, src.keyFor(), newMetadata)
        writeFile(METADATA_PATH, newMetadata)
    }

    /**
     * Re-reads and parses metadata.json on every access; null when there is no such id.
     */
    private val metadataId: String?
        get() = readMetadata().donutMetadata?.id

    companion object {

        private const val XML_CONTENT_PATH = "content.xml"
        const val JSON_CONTENT_PATH = "content.json"

        private const val RESOURCES_PATH = "resources"

        private const val XML_MANIFEST_PATH = "META-INF/manifest.xml"
        const val JSON_MANIFEST_PATH = "manifest.json"

        private const val THUMBNAIL_PATH = "Thumbnails/thumbnail.png"
        private const val ENCRYPTED_THUMBNAIL_ASSET = "image/encrypted-thumbnail.png"
        const val METADATA_PATH = "metadata.json"

        private const val ASSETS_DATA_PATH = "data"
        const val DOCUMENT_CACHE = "document"
        private const val DOCUMENT_RAW = "document-raw"

        const val CONTENT_BACKUP_INDEX = 0
        const val METADATA_BACKUP_INDEX = 1

        /**
         * Runs when the class is initialized, placing this provider first so it is preferred in
         * later lookups by algorithm name.
         */
        init {
            Security.insertProviderAt(
                BouncyCastleProvider(),
                1
            )
        }

        /**
         * Backups are keyed by a hash of the Uri's path.
         */
        fun Uri.keyFor() = StringUtils.hash(UriUtils.path(this))

        /**
         * Null, blank or unparseable metadata yields the empty defaults instead of throwing.
         */
        fun parseMetadata(metadata: String?): Metadata =
            try {
                if (metadata.isNullOrBlank()) MetadataDefaults.empty()
                else Gson().fromJson(metadata, Metadata::class.java)
            } catch (e: Exception) {
                MetadataDefaults.empty()
            }
    }

}
