package app.common.exts

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Runs [action] once the running slide/fade animations of this view's children have ended
 * (ViewPropertyAnimator's default duration).
 */
fun View.onAnimationEnd(action: () -> Unit) {
    postDelayed(action, 300L)
}

/** Clears a one-shot value so observers attached later do not see it again. */
fun <T> MutableLiveData<T>.consume() {
    @Suppress("UNCHECKED_CAST")
    (this as MutableLiveData<Any?>).value = null
}

/**
 * Waits, while this view is attached, for [data] to hold true; then runs [block] once and stops
 * listening.
 */
fun View.awaitTrue(data: LiveData<Boolean>, block: () -> Unit = {}) {
    if (data.value == true) {
        block(); return
    }
    val observer = object : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            if (value) {
                data.removeObserver(this)
                block()
            }
        }
    }
    data.observeForever(observer)
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit
        override fun onViewDetachedFromWindow(v: View) {
            data.removeObserver(observer)
            removeOnAttachStateChangeListener(this)
        }
    })
}
