/*
 * Click action that logs an attachment insert and opens a content picker through the panel that
 * accepts any MIME type.
 */
package net.fenbevo.doughnut.editor.ui

import android.content.Intent

import i.b.a.g_2

import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_INSERT

internal class AttachmentInsertAction(
        private val owner: g_2,
        private val panel: InsertPanelView
) : () -> Unit {
    override fun invoke() {
        EDITOR_INSERT.log("attachment")
        val pendingResult = App.checkFeature(owner.b(), "insert-attachment")
        // Any non-null result from checkFeature ends the action before the picker is launched.
        if (pendingResult != null) return

        Intent(Intent.ACTION_GET_CONTENT).apply { type = "*/*" }.also {
            panel.startActivityOfRequestCode(it, 2)
        }
    }
}
