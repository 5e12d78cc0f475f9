/*
 * Chains URI handlers: canHandle accepts when this handler's own handles check passes, otherwise
 * asks the next handler, returning false when none is set.
 */
package handler

import android.net.Uri

abstract class AbstractUriHandler : UriHandler {
    private var nextHandler: UriHandler? = null

    final override fun canHandle(uri: Uri): Boolean {
        return if (handles(uri))
            true
        else
            nextHandler?.canHandle(uri) == true
    }

    open fun setNextHandler(nextHandler: UriHandler) {
        this.nextHandler = nextHandler
    }

    protected abstract fun handles(uri: Uri): Boolean
}
