package net.fenbevo.donut.firefly.vm

import androidx.annotation.StringRes
import app.common.Loggable
import app.common.globalRunOnUI
import app.common.showShortToast

/**
 * Tells the user that a request of the drive failed.
 */
class ErrorManager : Loggable {
    fun handle(e: Throwable, @StringRes message: Int) {
        logger.warn("Request failed", e)
        globalRunOnUI { showShortToast(message) }
    }
}
