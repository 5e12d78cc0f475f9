/*
 * Holds the editor's search state. Keywords and topic id are sent with postValue, so observers
 * receive them on the main thread, while currentText is a plain field that is read and written
 * directly.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel

class SearchViewModel2 : BaseViewModel() {
    private var currentText = ""
    private val keywordsLive = MutableLiveData<String>()
    private val topicIdLive = MutableLiveData<String>()
    fun getCurrentText(): String {
        return currentText
    }

    fun getKeywordsLive(): MutableLiveData<String> {
        return keywordsLive
    }

    fun getTopicIdLive(): MutableLiveData<String> {
        return topicIdLive
    }

    fun postKeywords(keywords: String) {
        keywordsLive.postValue(keywords)
    }

    fun postTopicId(topicId: String) {
        topicIdLive.postValue(topicId)
    }

    fun setCurrentText(str: String) {
        currentText = str
    }

}
