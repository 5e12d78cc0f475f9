/*
 * Records a camera insert event, then creates an empty image entry in external media storage and
 * launches the camera to write into it, unless App.findPending returns a non-null value for this
 * key.
 */
package net.fenbevo.doughnut.editor

import android.content.ContentValues
import android.content.Intent

import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.analytics.EditorEvent

import i.b.a.g_2
import i.b.a.i0

class InsertCameraAction(private val owner: i0, private val anko: g_2<*>, private val panel:InsertPanelView) : () -> Unit {
    override fun invoke() {
        EditorEvent.EDITOR_INSERT.track("camera")
        App.findPending(anko.b(), "insert-camera") ?: run {
            val values = ContentValues()
            // Kept on the panel rather than locally so the URI outlives this call and can be read
            // when the result arrives.
            panel.cameraImageUri = owner.context.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            val intent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, panel.cameraImageUri)
            // Request code 1 marks the camera result.
            panel.startActivity(intent, 1)
        }
    }
}
