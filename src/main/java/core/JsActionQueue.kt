package core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import jsaction.JsAction
import jsaction.JsActionSource

/**
 * Page commands posted here reach the web views that observe its events, in order and each once:
 * a web view that is not active runs the commands it missed when it becomes active again, and one
 * that starts observing runs only those posted after. A command posted off the main thread is
 * handed to the main thread first.
 */
class JsActionQueue : JsActionSource {
    /** A posted command and the one posted after it; each observer keeps the last one it ran. */
    private class Posted(val action: JsAction?) { var next: Posted? = null }
    private var last = Posted(null)

    /** The wrapper LiveData holds for each observer, so removing the observer removes it. */
    private val followers = mutableMapOf<Observer<in JsAction>, Observer<in JsAction>>()

    private val _events: MutableLiveData<JsAction> = object : MutableLiveData<JsAction>() {
        override fun observe(owner: LifecycleOwner, observer: Observer<in JsAction>) {
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
            var ran = last
            super.observe(owner, followers.getOrPut(observer) {
                Observer<JsAction> { while (true) { ran = ran.next ?: break; observer.onChanged(ran.action!!) } }
            })
        }

        override fun removeObserver(observer: Observer<in JsAction>) {
            val follower: Observer<in JsAction> = followers.remove(observer) ?: observer
            super.removeObserver(follower)
            followers.values.remove(observer)
        }

        override fun setValue(value: JsAction) {
            last = Posted(value).also { last.next = it }
            super.setValue(value)
        }
    }
    override val events: LiveData<JsAction> = _events

    fun post(action: JsAction) {
        if (Looper.myLooper() == Looper.getMainLooper()) _events.value = action
        else Handler(Looper.getMainLooper()).post { _events.value = action }
    }

    fun dispatch(action: JsAction) = post(action)

    fun emit(action: JsAction) = post(action)
}
