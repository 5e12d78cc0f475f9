/*
 * Records an attachment insert event, then opens a content chooser for every file type unless
 * App.findPending returns a non-null value for this key.
 */
package net.fenbevo.doughnut.editor

import android.content.Intent

import i.b.a.g_2

import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.analytics.EditorEvent

class InsertAttachmentAction(private val anko: g_2<*>, private val panel:InsertPanelView) : () -> Unit {
    override fun invoke() {
        EditorEvent.EDITOR_INSERT.track("attachment")
        App.findPending(anko.b(), "insert-attachment") ?: run {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            // Request code 2 keeps this result apart from gallery (0) and camera (1).
            panel.startActivity(intent, 2)
        }
    }
}
