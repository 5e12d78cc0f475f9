/*
 * Opens a server page in the browser. exec asks the subclass for the address inside
 * FireflyClient.execute, so the progress bar shows, then starts a view intent.
 */
package net.fenbevo.donut.firefly.useraction

import android.content.Context
import android.content.Intent
import android.net.Uri
import net.fenbevo.donut.R
import net.fenbevo.donut.firefly.vm.ErrorManager
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.OperateFileViewModel

/**
 * Opens a web page of the server (its address asked for by fetchUrl) in the browser.
 */
abstract class OpenExternalUrlAction(
    open val context: Context,
    open val operate: OperateFileViewModel,
    open val firefly: FireflyClient,
    open val errorManager: ErrorManager,
) : UserAction {
    abstract suspend fun fetchUrl(): String

    override suspend fun exec() {
        firefly.execute {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fetchUrl())))
            } catch (e: Throwable) {
                // Any failure of fetchUrl or startActivity, such as no app able to open the
                // address, becomes a logged toast instead of leaving exec.
                errorManager.handle(e, R.string.something_wrong)
            }
        }
        // Runs after success or failure alike.
        operate.finishOperating()
    }
}
