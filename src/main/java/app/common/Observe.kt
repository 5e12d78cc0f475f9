package app.common

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import kotlin.reflect.KFunction1

/**
 * The lifecycle owner a view's observers follow: the view tree's owner once attached, otherwise the
 * activity (or other owner) its context wraps.
 */
fun View.lifecycleOwnerOf(): LifecycleOwner =
    findViewTreeLifecycleOwner() ?: context.lifecycleOwnerOf()

fun Context.lifecycleOwnerOf(): LifecycleOwner {
    var ctx: Context? = this
    while (ctx != null) {
        if (ctx is LifecycleOwner) return ctx
        ctx = (ctx as? ContextWrapper)?.baseContext
    }
    throw IllegalStateException("No LifecycleOwner in context $this")
}

/**
 * Observes [data] for the owner's lifecycle; null values are dropped (see [observeAll]), unless
 * [fn] is a function written for null (next form).
 */
fun <T> LifecycleOwner.observe(data: LiveData<T>, fn: (T) -> Unit) {
    data.observe(this) { value -> if (value != null) fn(value) }
}

/** A function that takes T? (such as `::updateBy(user: User?)`) is handed the nulls too. */
@JvmName("observeNullable")
fun <T : Any> LifecycleOwner.observe(data: LiveData<T>, fn: KFunction1<T?, Unit>) {
    data.observe(this) { value -> fn(value) }
}

fun <T> View.observe(data: LiveData<T>, fn: (T) -> Unit) {
    lifecycleOwnerOf().observe(data, fn)
}

@JvmName("observeOwner")
fun <T> observe(owner: LifecycleOwner, data: LiveData<T>, fn: (T) -> Unit) {
    owner.observe(data, fn)
}

@JvmName("observeView")
fun <T> observe(view: View, data: LiveData<T>, fn: (T) -> Unit) {
    view.observe(data, fn)
}

/**
 * Observes every value of [data], nulls included (so [fn] takes T?, whatever the LiveData's type).
 */
fun <T> LifecycleOwner.observeAll(data: LiveData<T>, fn: (T?) -> Unit) {
    data.observe(this) { value -> fn(value) }
}

fun <T> View.observeAll(data: LiveData<T>, fn: (T?) -> Unit) {
    lifecycleOwnerOf().observeAll(data, fn)
}

@JvmName("observeAllOwner")
fun <T> observeAll(owner: LifecycleOwner, data: LiveData<T>, fn: (T?) -> Unit) {
    owner.observeAll(data, fn)
}

@JvmName("observeAllView")
fun <T> observeAll(view: View, data: LiveData<T>, fn: (T?) -> Unit) {
    view.observeAll(data, fn)
}

/**
 * Every value of [data] as LiveData delivers it, for views that follow the hosting activity.
 */
fun <T> View.observeLive(data: LiveData<T>, fn: (T) -> Unit) = lifecycleOwnerOf().observeLive(data, fn)

fun <T> LifecycleOwner.observeLive(data: LiveData<T>, fn: (T) -> Unit) {
    data.observe(this) { value -> fn(value) }
}

/**
 * Observes the non-null values of [data]; the value already held is delivered first.
 */
fun <T> LifecycleOwner.subscribe(data: LiveData<T>, fn: (T) -> Unit) = observe(data, fn)

/**
 * Like [subscribe]: LiveData hands a new observer the value it already holds, so a result posted
 * before the owner subscribed still arrives.
 */
fun <T> LifecycleOwner.subscribeSticky(data: LiveData<T>, fn: (T) -> Unit) = observe(data, fn)
