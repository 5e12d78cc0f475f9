/*
 * Opens the current document from the activity. An encrypted file brings up the decrypt dialog
 * with its stored password hint. Any other file is decompressed, then its data is prepared; if
 * decompression throws, the invalid-file screen is shown instead.
 */
package net.fenbevo.donut.snowdance.ui

import app.service.AppEnvironment
import net.fenbevo.donut.common.utils.Report

suspend fun SnowdanceActivity.decompressFile() {
    logger.info("openFn")
    if (isEncrypted(this)) {
        logger.info("Try to open encrypted file.")
        Report.CIPHER_OPEN.track(AppEnvironment.cipherOpenCount().toString())
        val passwordHint =
            documentVm.contentCache.passwordHint
        editorVm.showDecryptDialog(passwordHint)
    } else {
        kotlin.runCatching {
            documentVm.decompress()
        }.onSuccess {
            logger.info("decompress success")
            // decompress succeeded, we can load the content
            prepareData()
            benchmark(instanceInitializedTime, "Decompressed")
            // This is set only on success and after prepareData returns, so the timestamp follows
            // data preparation.
            decompressedTime = System.currentTimeMillis()
        }.onFailure {
            logger.info("decompress failed")
            editorVm.showInvalidFileScreen("Failed to open when decompress")
            benchmark(instanceInitializedTime, "Failed to decompress")
        }
    }
}
