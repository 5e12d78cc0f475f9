/*
 * Builds clipboard data for copies made inside the app and turns clipboard contents back into a
 * paste payload. makeClipData stores the copied payload in both localPasteable and
 * SharedPasteable, then labels the clip with pasteClipLabel. makePastePayload checks that label to
 * tell an in-app clip from an external one. An external clip clears both stored pasteables and
 * records what it parsed in externalPastePayload. Compose observes localPasteable, but
 * externalPastePayload is a plain field.
 */
package net.fenbevo.donut.snowdance.viewmodel

import android.content.ClipData
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.runBlocking
import app.common.Loggable
import net.fenbevo.donut.snowdance.webview.fromsnowdance.ExternalPastePayload
import net.fenbevo.donut.snowdance.webview.fromsnowdance.PastePayload

class PasteViewModel : ViewModel(), Loggable {
    var externalPastePayload: ExternalPastePayload? = null
        private set

    var localPasteable: LocalPasteable? by mutableStateOf(null)
        private set

    fun makeClipData(
        payload: PastePayload,
        resourcesProvider: ResourcesProvider,
    ): ClipData {
        // in-app paste
        val pasteable = LocalPasteable(payload, resourcesProvider)
        // The view model and the shared holder get the same pasteable here, and makePastePayload
        // clears both when an external clip arrives.
        localPasteable = pasteable
        SharedPasteable.publish(pasteable)
        // The label marks the clip as made by the app. The first item carries the payload's plain
        // text and HTML.
        val clip = ClipData.newHtmlText(pasteClipLabel, payload.plainText, payload.html)
        // Each resource is appended as its own URI-only item after the first item, in the order of
        // payload.resources, and the clip is returned only after every uriOf call has finished.
        runBlocking {
            // XXX it uses a runBlocking to get resources uris,
            // XXX will block for all resources to be converted to their uris.
            // XXX 👇👇 improve initial copying speed here 👇👇
            payload.resources.map { resourcesProvider.uriOf(it) }
                .forEach { clip.addItem(ClipData.Item(it)) }
        }
        return clip
    }

    var isClipboardResourcesLoading by mutableStateOf(false)

    fun makePastePayload(clipData: ClipData?): ExternalPastePayload? {
        // A clip with this label is an in-app copy: the stored localPasteable is left as it is and
        // no external payload is produced.
        if (clipData?.description?.label == pasteClipLabel) {
            // in-app paste
            externalPastePayload = null
            return null
        }
        // reset internal paste data
        localPasteable = null
        SharedPasteable.publish(null)
        // external paste
        val item0 = clipData?.getItemAt(0)
        val text = item0?.text?.toString()
        val html = item0?.htmlText
        // URIs are gathered from every item, not just the first. For example, three items where
        // only the second and third have URIs give a two-element list. An empty list becomes null,
        // so "no URIs" has a single representation.
        val uris = clipData?.run {
            (0..<itemCount).mapNotNull { this.getItemAt(it).uri }
                .takeUnless { it.isEmpty() }
        }
        val payload = when {
            // Any one of text, HTML or URIs is enough to build a payload. A clip with none of
            // them, or a null clip, stores and returns null.
            text != null || html != null || uris != null ->
                // has usable data
                ExternalPastePayload(text, html, uris)

            else -> null
        }
        externalPastePayload = payload
        return payload
    }

    /**
     * Only this view model's copy is replaced; SharedPasteable keeps whatever was last published.
     */
    fun updateLocalPasteable(pasteable: LocalPasteable) {
        localPasteable = pasteable
    }
}
