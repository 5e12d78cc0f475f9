/*
 * A LiveData whose each set value reaches an observer at most once. setValue marks the value as
 * pending, and the wrapped observer consumes that mark before delivering.
 */
package app.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.common.Loggable
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T> {
    // 在事件被读取之前，跟踪是否有未决的更改
    private val pending = AtomicBoolean(false)

    constructor(value: T) : super(value)
    constructor() : super()

    companion object {}

    /**
     * Wrapping the observer means a value that was already consumed is not delivered again when a
     * new observer attaches. With several observers, only the first to run gets each value.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Loggable.forTag("SingleLiveEvent").warn("Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
