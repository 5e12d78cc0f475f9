/*
 * Helpers for getting ViewModels and observing LiveData, all using a BaseActivity as lifecycle
 * owner. Context and View callers are cast to BaseActivity, so any other context fails with
 * ClassCastException.
 */
package app.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity

inline fun <reified T : ViewModel> Context.getViewModel(clazz: Class<T>): T {
    return ViewModelProvider(this as BaseActivity).get(clazz)
}

fun <T> Context.observeNonNull(data: LiveData<T>, fn: (T) -> Unit) {
    (this as BaseActivity).observeNonNull(data, fn)
}

fun <T> View.observeNonNull(data: LiveData<T>, fn: (T) -> Unit) {
    context.observeNonNull(data, fn)
}

fun <T> BaseActivity.observeNonNull(data: LiveData<T>, fn: (T) -> Unit) {
    // Null emissions are skipped, while observeAlways passes them on.
    data.observe(this, Observer {
        it?.let(fn)
    })
}

fun <T> BaseActivity.observeAlways(data: LiveData<T>, fn: (T) -> Unit) {
    data.observe(this, Observer { fn(it) })
}
