/*
 * Keeps the editing state of one document, given by its source Uri, and drives the background work
 * that unpacks, decrypts, saves and renames it. Sheets live in a MutableLiveData, and store and
 * imageStore hold the document's files on disk. Work goes out through enqueue, except decryption,
 * which replaces any running work under the same unique name. A save runs save, then compress,
 * then the activity's onSaved, with isSaving set in between. Loading must come first, because
 * compress and save do nothing while the sheets are empty.
 */
package app.editor.vm

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import app.archive.EncryptedDocument
import app.archive.SharedFile
import app.base.AppContext
import app.base.SingleLiveEvent
import app.base.WorkManagerHolder
import app.common.Loggable
import app.common.MediaSaver
import app.common.enqueueUnique
import app.common.exts.getPathLastSegment
import app.common.exts.notifyChanged
import app.common.runOnDisk
import app.common.showLongToast
import net.fenbevo.donut.R
import app.model.Password
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch
import net.fenbevo.donut.document.worker.Compress
import net.fenbevo.donut.document.worker.Decompress
import net.fenbevo.donut.document.worker.Decrypt
import net.fenbevo.donut.document.worker.HandleSourceData
import net.fenbevo.donut.document.worker.RenameToCenterTopic
import net.fenbevo.donut.editor.model.Sheet
import net.fenbevo.donut.editor.model.Sheets

class Content(private val source: Uri) :
    ViewModel(), Loggable {
    /**
     * Set only by selectSheet; getSheet reads the sheets at this index.
     */
    var currentSheetIndex = 0
        @JvmName("currentSheetIndexValue") get
        private set
    /**
     * Passed to every Compress request. setReadOnly, refreshPasswordProtected,
     * setPasswordProtected and commitPassword all write it.
     */
    private var passwordProtected = false
    private var readOnly = false
    var isNew = true
        @JvmName("isNewDocument") get
        private set
    /**
     * Stays Password.empty until a password is set, and isEncrypted compares against that value.
     */
    var encryption = Password.empty
        @JvmName("encryptionValue") get
        private set
    /**
     * Every request but decryption is queued under the source's last path segment, so work on one
     * document shares a single unique name.
     */
    private fun enqueue(request: OneTimeWorkRequest) =
        enqueueUnique(request, getPathLastSegment(source))

    @get:JvmName("getCompressWorkProperty") private val compressWork by lazy { Compress.getWorkInfoLiveData(source) }
    @get:JvmName("getDecryptWorkProperty") private val decryptWork by lazy { Decrypt.getWorkInfoLiveData(source) }
    private val errors = SingleLiveEvent<Exception>()
    private val sourceJson = SingleLiveEvent<String>()
    private val contentText = SingleLiveEvent<String>()
    @get:JvmName("sheetsLiveData")
    val sheets = MutableLiveData(Sheets())
    private val selectedSheetIds = MutableLiveData<HashSet<Int>>()
    @get:JvmName("storeDocument")
    val store by lazy { EncryptedDocument(source) }
    @get:JvmName("imageStoreFile")
    val imageStore by lazy { SharedFile(source) }
    /**
     * Queues the work and returns its work info. sourceDataWorkInfo calls this lazily, so the
     * request is queued on first read only.
     */
    fun handleSource() = HandleSourceData.run {
        enqueue(buildRequest(source))
        getWorkInfoLiveData(source)
    }

    /**
     * Each element must be a JSON object. Duplicate ids are dropped one by one in insertSheet.
     */
    fun addSheets(sheetsJson: JsonArray) {
        for (s in sheetsJson) insertSheet(s.asJsonObject)
    }

    fun refreshPasswordProtected() {
        passwordProtected = store.isThumbnailOutdated()
    }


    val isReadOnly get() = readOnly
    val isEncrypted get() = encryption != Password.empty
    fun isNew() = isNew
    /**
     * Does nothing while no sheet is valid. The work gets the first root title, and onCleared
     * calls this for a created map.
     */
    fun renameToCenterTopic() {
        val t = sheets.value
        if (t != null && t.validSize > 0) {
            enqueue(RenameToCenterTopic.buildRequest(source, t.firstRootTitle))
            logger.debug("Enqueue rename to center topic worker.")
        }
    }

    fun markNew() {
        isNew = true
    }

    /**
     * Turning read-only on also sets passwordProtected and clears isNew. Turning it off clears
     * passwordProtected but leaves isNew as it was.
     */
    fun setReadOnly(value: Boolean) {
        readOnly = value
        passwordProtected = value
        if (value) clearNew()
    }

    fun postContentText(string: String) = contentText.postValue(string)

    fun setEncryption(password: Password) {
        encryption = password
    }

    fun postSourceJson(string: String) = sourceJson.postValue(string)
    fun setPasswordProtected(value: Boolean) {
        passwordProtected = value
    }

    /**
     * The PNG is always written through runOnDisk. Only on Android 10 (Q) and later is it also
     * copied to Pictures under the first root title, with a toast showing the folder.
     */
    suspend fun updatePngToShare(bitmap: Bitmap) {
        runOnDisk { imageStore.savePng(bitmap) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = imageStore.getPngUri()
            MediaSaver.saveToPictures(uri, sheets.value!!.firstRootTitle)
            with(AppContext.getContext().getString(R.string.saved_picture_toast, MediaSaver.picturesDirectory)) {
                showLongToast(this)
            }
        }
    }

    /**
     * Does nothing when sheets holds null. Unlike insertSheet, it does not notify the sheets
     * observers.
     */
    fun updateSheet(i: Int, sheet: JsonObject) {
        sheets.value?.let { it.update(i, sheet) }
    }

    /**
     * Posts both the old and the new index so that both can be redrawn. For example, going from 0
     * to 2 posts {0, 2}, while selecting 2 again posts just {2}.
     */
    fun selectSheet(id: Int) {
        val old = currentSheetIndex
        currentSheetIndex = id
        selectedSheetIds.postValue(hashSetOf(old, id))
    }

    suspend fun updateThumbnail(bitmap: Bitmap) {
        runOnDisk { store.saveThumbnail(bitmap) }
    }

    fun clearNew() {
        isNew = false
    }

    /**
     * A sheet without an "id" gets a random UUID, written into the JSON object before it is added.
     * If the id is already present, nothing is added and nothing is notified; isNew is cleared
     * instead.
     */
    fun insertSheet(sheet: JsonObject) {
        sheets.value?.let {
            val id = sheet.get("id")?.asString ?: UUID.randomUUID().toString().also { uuid ->
                sheet.addProperty("id", uuid)
            }
            if (it.contains(id)) {
                logger.error("Insert sheet already exists, id: $id")
                clearNew()
            } else {
                it.add(sheet)

                notifyChanged(sheets)
            }
        }
    }

    /**
     * `all` decides whether the sheets' resources go with the request. If building the request
     * throws IllegalStateException, a second request is sent with all = false and no resources.
     */
    fun compress(all: Boolean = false) {
        if (!isLoaded) return
        val contents = sheets.value!!.contents.toByteArray()
        val resources = if (all) {
            sheets.value!!.resources
        } else {
            arrayOf()
        }

        // Runs on the calling thread, so the contents are on disk before the work is queued.
        store.writeContent(contents)
        enqueue(
            try {
                Compress.buildRequest(source, passwordProtected, all, resources, encryption)
            } catch (error: IllegalStateException) {
                Compress.buildRequest(source, passwordProtected, false, arrayOf(), encryption)
            }
        )
        logger.debug("Enqueue compress worker.")
    }

    fun decompressSource() = Decompress.run {
        enqueue(buildRequest(source))
        getWorkInfoLiveData(source)
    }

    /**
     * encryption takes the new password at once, before the decrypt work reports its result.
     */
    fun decryptSource(pwd: String, hint: String) {
        encryption = Password(pwd, hint)
        // A new try replaces one still under way: queued behind it, it would fail with it.
        WorkManagerHolder.getWorkManager().enqueueUniqueWork(getPathLastSegment(source), ExistingWorkPolicy.REPLACE, Decrypt.buildRequest(source, pwd))
    }

    fun getSelectedSheetIds(): MutableLiveData<HashSet<Int>> {
        return selectedSheetIds
    }

    fun getCompressWork(): LiveData<List<WorkInfo>> {
        return compressWork
    }

    fun getStore(): EncryptedDocument {
        return store
    }

    /**
     * Null when sheets holds null.
     */
    fun getSheet(): Sheet? {
        return sheets.value?.get(currentSheetIndex)
    }

    fun getCurrentSheetIndex(): Int {
        return currentSheetIndex
    }

    fun getDecryptWork(): LiveData<List<WorkInfo>> {
        return decryptWork
    }

    fun getErrors(): SingleLiveEvent<Exception> {
        return errors
    }

    fun getContentText(): SingleLiveEvent<String> {
        return contentText
    }

    fun getSourceJson(): SingleLiveEvent<String> {
        return sourceJson
    }

    fun getEncryption(): Password {
        return encryption
    }

    fun getImageStore(): SharedFile {
        return imageStore
    }

    fun getSheets(): MutableLiveData<Sheets> {
        return sheets
    }

    /**
     * Reading the JSON and deleting the document XML both run through runOnDisk. A failed read
     * goes to errors instead of sourceJson, and the XML is deleted in either case.
     */
    fun loadSourceData() {
        viewModelScope.launch {
            try {
                val data = runOnDisk {
                    store.sourceData.json
                }
                postSourceJson(data)
            } catch (e: Exception) {
                errors.postValue(e)
            } finally {
                runOnDisk { store.deleteDocumentXml() }
            }
        }
    }

    val isPasswordProtected: Boolean get() {
        return passwordProtected
    }

    /*
     * The editor activity's save cycle: a save queues the compress work, which the activity
     * follows through compressWorkInfo and ends with onSaved.
     */
    var isSaving = false
        private set
    /**
     * Set by save and cleared only by resetQuitAfterSave, so onSaved leaves it as it is.
     */
    var shouldQuitAfterSave = false
        private set
    /**
     * Written only through setNeedUpdateThumbnail.
     */
    var needUpdateThumbnail = false
        private set
    /**
     * Null when no password is waiting; commitPassword resets it to null.
     */
    private var pendingPassword: Password? = null

    /** Decompresses the document on first read; the activity follows the work through it. */
    val decompressWorkInfo: LiveData<List<WorkInfo>> by lazy { decompressSource() }

    /** Hands the unpacked source to the editor on first read. */
    val sourceDataWorkInfo: LiveData<List<WorkInfo>> by lazy { handleSource() }

    /**
     * Until the map's content has been loaded there is nothing to save: no sheet would be written
     * as `[]` over the file, and an encrypted map without its password.
     */
    private val isLoaded: Boolean get() = sheets.value!!.size > 0

    /**
     * Before loading, this returns with isSaving and shouldQuitAfterSave unchanged. Otherwise it
     * calls compress with all = false, so no resources are sent.
     */
    fun save(quitAfterSave: Boolean = false) {
        if (!isLoaded) return
        isSaving = true
        shouldQuitAfterSave = quitAfterSave
        compress()
    }

    /**
     * Clears only isSaving; shouldQuitAfterSave needs resetQuitAfterSave.
     */
    fun onSaved() {
        isSaving = false
    }

    fun resetQuitAfterSave() {
        shouldQuitAfterSave = false
    }

    /** The map was made for this editor: a new map, a template, a Markdown import. */
    private var isCreating = false

    /**
     * Creating marks the map new, and not creating clears that flag, which is the state onCleared
     * checks.
     */
    fun setCreating(creating: Boolean) {
        isCreating = creating
        if (creating) markNew() else clearNew()
    }

    /** A created map takes its centre topic's name when the editor is left, after its last save. */
    override fun onCleared() {
        if (isCreating && !isNew) renameToCenterTopic()
    }

    fun setNeedUpdateThumbnail(value: Boolean) {
        needUpdateThumbnail = value
    }

    /** Holds a new password until commitPassword makes it the document's encryption. */
    fun setPassword(password: Password) {
        pendingPassword = password
    }

    /**
     * Without a pending password, nothing changes. An empty pending password removes the
     * encryption and sets passwordProtected to false, while any other password sets it to true.
     */
    fun commitPassword() {
        pendingPassword?.let {
            setEncryption(it)
            setPasswordProtected(it != Password.empty)
        }
        pendingPassword = null
    }

    /* The names that the UI states, the bridge commands and the editor activity use. */
    @get:JvmName("getSheetsLiveProperty") val sheetsLive: MutableLiveData<Sheets> get() = sheets
    /**
     * Each name below only forwards to a member above. cacheDir and storage both return store, and
     * source returns imageStore, not the Uri.
     */
    fun getSheetsLive(): MutableLiveData<Sheets> = sheets
    fun storage(): EncryptedDocument = store
    val file: EncryptedDocument get() = store
    fun getSharedFile(): SharedFile = imageStore
    fun sheet(): LiveData<Sheets> = sheets
    val currentIndex: Int get() = currentSheetIndex
    val currentPassword: Password get() = encryption
    val hasPassword: Boolean get() = isEncrypted
    fun cacheDir(): EncryptedDocument = store
    fun source(): SharedFile = imageStore
    fun updateSheets(sheets: JsonArray) = addSheets(sheets)
    fun decrypt(pwd: String, hint: String) = decryptSource(pwd, hint)
    fun importMarkdown(markdown: String) = postContentText(markdown)
    suspend fun saveThumbnail(bitmap: Bitmap) = updateThumbnail(bitmap)
    suspend fun saveImage(bitmap: Bitmap) = updatePngToShare(bitmap)
}
