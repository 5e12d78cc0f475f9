package app.editor.vm

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import app.archive.EncryptedDocument
import app.archive.SharedFile
import app.base.SingleLiveEvent
import app.model.Password
import com.google.gson.JsonArray
import java.io.File
import net.fenbevo.donut.editor.model.Sheet
import net.fenbevo.donut.editor.model.Sheets

/*
 * Property forms of Content's getters, in the names its callers use (the document view model of
 * the editor is Content: documentVm, contentVm, sheetManager, documentViewModel).
 */

val Content.sheets: MutableLiveData<Sheets> get() = getSheets()
val Content.sheetsLive: MutableLiveData<Sheets> get() = getSheets()
fun Content.getSheetsLive(): MutableLiveData<Sheets> = getSheets()
val Content.store: EncryptedDocument get() = getStore()
fun Content.storage(): EncryptedDocument = getStore()
val Content.file: EncryptedDocument get() = getStore()
val Content.imageStore: SharedFile get() = getImageStore()
fun Content.getSharedFile(): SharedFile = getImageStore()
val Content.sheet: Sheet? get() = getSheet()
fun Content.sheet(): LiveData<Sheets> = getSheets()
val Content.currentSheetIndex: Int get() = getCurrentSheetIndex()
val Content.currentIndex: Int get() = getCurrentSheetIndex()
val Content.encryption: Password get() = getEncryption()
val Content.currentPassword: Password get() = getEncryption()
val Content.hasPassword: Boolean get() = isEncrypted()
val Content.isEncrypted: Boolean get() = isEncrypted()
val Content.isNew: Boolean get() = isNew()
val Content.isReadOnly: Boolean get() = isReadOnly()
val Content.isPasswordProtected: Boolean get() = isPasswordProtected()
val Content.sourceJson: SingleLiveEvent<String> get() = getSourceJson()
val Content.sourceText: SingleLiveEvent<String> get() = getContentText()
val Content.sourceDataError: SingleLiveEvent<Exception> get() = getErrors()
val Content.compressWorkInfo: LiveData<MutableList<WorkInfo>> get() = getCompressWork()
val Content.decryptWorkInfo: LiveData<MutableList<WorkInfo>> get() = getDecryptWork()

/** The document's working folder, where its resources are unpacked. */
fun Content.cacheDir(): EncryptedDocument = getStore()

/** The file the document is printed to (PDF share). */
fun Content.source(): SharedFile = getImageStore()
fun SharedFile.file(): File = pdfFile()

fun Content.updateSheets(sheets: JsonArray) = addSheets(sheets)

fun Content.decrypt(pwd: String, hint: String) = decryptSource(pwd, hint)

/** An imported markdown string goes to the page (ImportMarkdownCommand) instead of the file's source. */
fun Content.importMarkdown(markdown: String) = postContentText(markdown)

suspend fun Content.saveThumbnail(bitmap: Bitmap) = updateThumbnail(bitmap)

suspend fun Content.saveImage(bitmap: Bitmap) = updatePngToShare(bitmap)
