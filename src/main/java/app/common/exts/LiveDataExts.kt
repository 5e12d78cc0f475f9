/*
 * Shortcuts for Boolean LiveData; isTrue treats a null value as false, so isFalse is true for
 * null.
 */
package app.common.exts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

@Suppress("unused")
fun MutableLiveData<Boolean>.setFalse() { value = false }

fun MutableLiveData<Boolean>.setTrue() { value = true }

@Suppress("unused")
val LiveData<Boolean>.isFalse get() = !isTrue

@Suppress("unused")
val LiveData<Boolean>.isTrue get() = value == true

/**
 * Reassigning the same value makes observers receive it again.
 */
@Suppress("unused")
fun <T> MutableLiveData<T>.refresh() { value = value }
