package core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jsaction.JsAction
import jsaction.JsActionSource

/**
 * Page commands posted here reach the web views that observe its events, in order. A command
 * posted off the main thread is handed to the main thread first.
 */
class JsActionQueue : JsActionSource {
    private val _events = MutableLiveData<JsAction>()
    override val events: LiveData<JsAction> = _events

    fun post(action: JsAction) {
        if (Looper.myLooper() == Looper.getMainLooper()) _events.value = action
        else Handler(Looper.getMainLooper()).post { _events.value = action }
    }

    fun dispatch(action: JsAction) = post(action)

    fun emit(action: JsAction) = post(action)
}
