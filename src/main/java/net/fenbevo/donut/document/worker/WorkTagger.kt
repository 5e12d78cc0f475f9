package net.fenbevo.donut.document.worker

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import app.base.workManager
import app.common.exts.md5

abstract class WorkTagger {
    private val uriKey = "Uri"
    protected abstract val workName: String
    /**
     * Tag is workName plus the md5 of the URI string, so one document gets a stable tag per worker
     * type.
     */
    protected fun getTag(uri: Uri): String = uri.toString().run {"$workName:${md5()}"}
    protected fun getUriKey() = uriKey
    /**
     * The input-data key of the document URI, for the workers that name it URI.
     */
    val URI: String get() = uriKey
    fun getWorkInfoLiveData(uri: Uri): LiveData<List<WorkInfo>> = workManager.getWorkInfosByTagLiveData(getTag(uri))

    /**
     * The name the editor uses for getWorkInfoLiveData.
     */
    fun getWorkInfos(uri: Uri): LiveData<List<WorkInfo>> = getWorkInfoLiveData(uri)
}
