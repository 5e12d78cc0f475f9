/*
 * Records a gallery insert event, then opens an image picker over external media images with
 * request code 0, unless App.findPending returns a non-null value for this key.
 */
package net.fenbevo.doughnut.editor

import android.content.Intent

import i.b.a.g_2

import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.analytics.EditorEvent

class InsertGalleryAction(private val anko: g_2<*>, private val panel:InsertPanelView) : () -> Unit {
    override fun invoke() {
        EditorEvent.EDITOR_INSERT.track("gallery")
        App.findPending(anko.b(), "insert-gallery") ?: run {
            val intent = Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            panel.startActivity(intent, 0)
        }
    }
}
