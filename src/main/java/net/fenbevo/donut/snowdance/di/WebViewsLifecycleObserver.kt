/*
 * Releases a WebViewContainer when a lifecycle ends: constructing the observer registers it with
 * the owner, and the owner's destroy event triggers release.
 */
package net.fenbevo.donut.snowdance.di

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import webviews.WebViewContainer

class WebViewsLifecycleObserver(owner: LifecycleOwner, private val container: WebViewContainer) :
    DefaultLifecycleObserver {

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        container.release()
    }
}
