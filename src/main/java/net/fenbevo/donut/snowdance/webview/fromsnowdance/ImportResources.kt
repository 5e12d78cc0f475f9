/*
 * Imports resources named in a JSON request from the web page into the document's resource store,
 * then reports the result back as a JavaScript event. invoke parses the parameter into an
 * ImportOption and, on the bridge's view-model scope, runs the import for the chosen source on a
 * background context while the paste model's loading flag is set. Drag and external-paste URIs
 * pass through insertClipData, which routes by scheme; local paste hands the identifiers to the
 * clipboard resources manager. pendingGoToPurchase is set during import when a non-image resource
 * is refused without premium, and is read after the event is sent.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import android.net.Uri
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import app.base.appContentResolver as contentResolver
import extensions.fileExtension
import extensions.fileName
import extensions.quoteForJs
import common.withIo as withBackgroundContext
import java.io.FileInputStream
import kotlinx.coroutines.launch
import app.common.Loggable
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.IllustrationViewModel
import net.fenbevo.donut.snowdance.viewmodel.PasteViewModel
import net.fenbevo.donut.snowdance.viewmodel.PremiumStatusViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge
import net.fenbevo.donut.snowdance.viewmodel.XapManager
import params.actionParamOf

/**
 * param holds the JSON text of one ImportOption, which invoke parses on each call.
 */
class ImportResources(
    private val snowdance: WebBridge,
    private val xapManager: XapManager,
    private val paste: PasteViewModel,
    private val editor: EditorViewModel,
    private val illustration: IllustrationViewModel,
    private val collaborationState: PremiumStatusViewModel,
    private val param: String,
) : FromSnowdance,
    Loggable {
    /**
     * Returns null when the URI has no name query parameter, and callers then fall back to the
     * URI's file name.
     */
    private fun getNameInQuery(uri: Uri): String? = uri.getQueryParameter("name")

    @Keep
    enum class Source {
        LOCAL_PASTE,
        EXTERNAL_PASTE,
        DRAG_CLIP,
    }

    @Keep
    data class ImportOption(
        val id: String,
        val identifiers: List<String>,
        val source: Source,
    )

    // Set when a non-image resource was rejected because premium is not available.
    private var pendingGoToPurchase = false

    data class Detail(val name: String, val resourcePath: String, val mimeType: String)

    /**
     * The result keeps one entry per URI, null where insertion failed or was refused, so positions
     * match the request's identifiers.
     */
    private suspend fun importDragClipResource(option: ImportOption): List<Detail?> {
        val uris = snowdance.toUris(option.identifiers)
        return uris.map { insertClipData(it) }
    }

    private suspend fun importExternalPasteResources(): List<Detail?> {
        // With no external paste payload the result is empty, so the event carries an empty
        // details array.
        val uris = paste.externalPastePayload?.uris ?: return emptyList()
        return uris.map { insertClipData(it) }
    }

    private suspend fun importLocalPasteResource(option: ImportOption): List<Detail> {
        xapManager.clipboardResourcesManager.importResources(
            option.identifiers,
            paste.localPasteable,
        )
        // Each identifier serves as both name and path with a generic binary MIME type; these
        // details come from the identifiers, not from anything importResources returns.
        return option.identifiers.map { Detail(it, it, "application/octet-stream") }
    }

    private suspend fun insertClipData(uri: Uri): Detail? =
        when (uri.scheme) {
            "snowbird" -> insertSnowbird(uri)
            "illustration" -> insertIllustration(uri)
            else -> {
                // An unreadable URI yields a null entry instead of an exception.
                if (!isReadable(uri)) {
                    logger.warn("Uri is not readable: $uri")
                    return null
                }
                val mimeType = contentResolver().getType(uri) ?: "application/octet-stream"
                // Images are accepted for everyone, other types only with premium; a text/plain
                // URI for a non-premium user takes the else branch and yields null.
                if (mimeType.startsWith("image/") || collaborationState.isPremium) {
                    // If the stream cannot be opened, the whole branch evaluates to null.
                    contentResolver().openInputStream(uri)
                        ?.use {
                            // Because use is inline, this return exits insertClipData itself.
                            val path = xapManager.insertXapResource(it, uri.fileExtension()) ?: return null
                            Detail(
                                uri.fileName(),
                                "resources/$path",
                                mimeType,
                            )
                        }
                } else {
                    // Acted on only after the finished event is sent in invoke.
                    pendingGoToPurchase = true
                    return null
                }
            }
        }

    private suspend fun insertIllustration(uri: Uri): Detail? {
        // Drop the leading '/' of the path to get the key.
        val key = uri.path?.drop(1) ?: return null
        // The illustration is stored with a png extension and reported as image/png; for
        // illustration:/abc?name=Cat the key is "abc" and the name is "Cat".
        val path =
            FileInputStream(illustration.file(key)).use {
                xapManager.insertXapResource(it, "png")
            } ?: return null
        return Detail(
            getNameInQuery(uri) ?: uri.fileName(),
            "resources/$path",
            "image/png",
        )
    }

    private suspend fun insertSnowbird(uri: Uri): Detail? {
        val key = uri.path?.drop(1) ?: return null
        val path = xapManager.insertSnowbird(key) ?: return null
        return Detail(
            getNameInQuery(uri) ?: uri.fileName(),
            "resources/$path",
            "image/svg+xml",
        )
    }

    /**
     * A null cursor or one with no rows counts as unreadable; an exception from query is not
     * caught here and reaches the catch in invoke.
     */
    private fun isReadable(uri: Uri): Boolean =
        contentResolver().query(
            uri,
            null,
            null,
            null,
            null,
        )?.use { it.moveToFirst() } ?: false

    /**
     * A null entry becomes the literal null, so a details list of one Detail and one null becomes
     * [{name:…,resourcePath:…,mimeType:…},null].
     */
    private fun toJavascriptArray(list: List<Detail?>): String =
        list.joinToString(",", "[", "]") { detail ->
            detail?.let { (name, resourcePath, mimeType) ->
                "{name:" +
                    quoteForJs(name) +
                    ",resourcePath:" +
                    quoteForJs(resourcePath) +
                    ",mimeType:" +
                    quoteForJs(mimeType) +
                    "}"
            } ?: "null"
        }

    override operator fun invoke() {
        // Parsing happens before launch, so a malformed param throws from invoke and not into the
        // catch below.
        val option = GsonHolder.gson.fromJson(param, ImportOption::class.java)
        snowdance
            .viewModelScope
            .launch {
                paste.isClipboardResourcesLoading = true
                val details =
                    try {
                        withBackgroundContext {
                            when (option.source) {
                                Source.LOCAL_PASTE -> importLocalPasteResource(option)
                                Source.EXTERNAL_PASTE -> importExternalPasteResources()
                                Source.DRAG_CLIP -> importDragClipResource(option)
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure reports an empty details list instead of partial results.
                        logger.error("Failed to import resources", e)
                        listOf()
                    }
                snowdance.sendEvent(
                    "ImportResourcesFinished",
                    "{ id:'${option.id}', details:${toJavascriptArray(details)} }",
                )
                // The loading flag is cleared only after the event has been sent.
                paste.isClipboardResourcesLoading = false
                if (pendingGoToPurchase) {
                    // The source name is passed as the action parameter, for example "DRAG_CLIP".
                    editor.exec(NoResAction.GotoPurchase, actionParamOf(option.source.name))
                }
            }
    }
}
