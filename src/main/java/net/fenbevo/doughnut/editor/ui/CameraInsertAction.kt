/*
 * Click action that logs a camera insert, creates an empty external image entry and launches the
 * camera to write its photo there.
 */
package net.fenbevo.doughnut.editor.ui

import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore

import i.b.a.g_2
import i.b.a.i0

import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_INSERT

internal class CameraInsertAction(
        private val anchor: i0,
        private val owner: g_2,
        private val panel: InsertPanelView
) : () -> Unit {
    override fun invoke() {
        EDITOR_INSERT.log("camera")
        val pendingResult = App.checkFeature(owner.b(), "insert-camera")
        // A non-null checkFeature result stops it before any media entry is created.
        if (pendingResult != null) return

        val values = ContentValues()
        // The URI is kept on the panel, since the photo is written there only after this call has
        // returned.
        panel.cameraImageUri = anchor.context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
            it.putExtra(MediaStore.EXTRA_OUTPUT, panel.cameraImageUri)
            panel.startActivityOfRequestCode(it, 1)
        }
    }
}
