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
 * Property forms of Content's getters in the names that the editor activity and web view use;
 * Content's own members cover the UI states and the bridge commands.
 */

val Content.sheet: Sheet? get() = getSheet()
val Content.sourceJson: SingleLiveEvent<String> get() = getSourceJson()
val Content.sourceText: SingleLiveEvent<String> get() = getContentText()
val Content.sourceDataError: SingleLiveEvent<Exception> get() = getErrors()
val Content.compressWorkInfo: LiveData<List<WorkInfo>> get() = getCompressWork()
val Content.decryptWorkInfo: LiveData<List<WorkInfo>> get() = getDecryptWork()
fun SharedFile.file(): File = pdfFile()
