/*
 * Click action that logs a gallery insert and, unless App.checkFeature returns a non-null result,
 * opens an image picker on external media through the panel.
 */
package net.fenbevo.doughnut.editor.ui

import android.content.Intent
import android.provider.MediaStore

import i.b.a.g_2

import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_INSERT

internal class GalleryInsertAction(
        private val owner: g_2,
        private val panel: InsertPanelView
) : () -> Unit {
    override fun invoke() {
        EDITOR_INSERT.log("gallery")
        val pendingResult = App.checkFeature(owner.b(), "insert-gallery")
        if (pendingResult != null) return

        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).also {
            // Request code 0 marks the gallery pick.
            panel.startActivityOfRequestCode(it, 0)
        }
    }
}
