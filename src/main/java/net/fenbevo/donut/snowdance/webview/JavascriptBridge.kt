/*
 * Turns each message the editor page sends through the JavaScript interface into a native handler
 * call. handle parses the JSON {name, param} with the shared Gson, then posts the rest to the web
 * view's queue. There it checks that the Koin scope is still open, asks create for a handler of
 * that name, and invokes it. create builds a new handler object for every message, filling its
 * constructor from the scope's definitions. Unknown names are only logged. Any exception while
 * building or running a handler is logged and reported, so it does not escape the posted block.
 */
package net.fenbevo.donut.snowdance.webview

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import app.common.Loggable
import net.fenbevo.donut.common.utils.ErrorReporter
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.snowdance.webview.fromsnowdance.*
import org.koin.core.scope.Scope

/**
 * The editor page's way to the app (window.Native): each message {name, param} is made into the
 * handler of its name (webview.fromsnowdance), with the view models of the editor's scope, and run
 * on the main thread.
 */
class JavascriptBridge(private val webView: SnowdanceWebView, private val scope: Scope) : Loggable {
    @Keep
    private data class Message(val name: String, val param: String?)

    /**
     * Only methods with this annotation can be called from the page's script, and the web view
     * calls them on its own bridge thread, not the main thread.
     */
    @JavascriptInterface
    fun handle(message: String) {
        /**
         * Parsing happens on that bridge thread, before the post and outside the try below.
         */
        val msg = FromSnowdance.snowdanceGson.fromJson(message, Message::class.java)
        /**
         * Posting moves the work to the view's UI thread, so handlers may change Compose state and
         * view models. Messages run in the order they were posted.
         */
        webView.post {
            // The editor may have closed since the page sent it.
            if (scope.closed) return@post
            // One failing message must not crash the app. The catch covers a bad param, a missing
            // scope definition, or a failing !! in create.
            try {
                // A message without a param hands its handler an empty string rather than null.
                val handler = create(msg.name, msg.param ?: "")
                // A name with no branch in create yields null, and the message is dropped after
                // this warning.
                if (handler == null) logger.warn("No handler for ${msg.name}") else handler()
            } catch (e: Exception) {
                logger.error("Failed to handle ${msg.name}", e)
                ErrorReporter.report(e, "Failed to handle ${msg.name}")
            }
        }
    }

    /**
     * Inside with(scope), each get() resolves its argument by the type the handler's constructor
     * expects at that position. Reordering a constructor's parameters only needs the types to stay
     * resolvable.
     */
    private fun create(name: String, param: String): FromSnowdance? = with(scope) {
        // Names must match the page's strings exactly. To add a message, add a branch here.
        // InitSnowbird needs the scope's source to be the SnowdanceActivity: !! throws if there is
        // none, and the catch in handle logs it.
        when (name) {
            "ImportResources" -> ImportResources(get(), get(), get(), get(), get(), get(), param)
            "InitSheets" -> InitSheets(get(), get(), get(), param)
            "InitSnowball" -> InitSnowball(get(), get(), get(), param)
            "InitSnowbird" -> InitSnowbird(getSource<SnowdanceActivity>()!!, get(), get(), get(), param)
            "InitStaticMapShare" -> InitStaticMapShare(get(), param)
            "LoadImage" -> LoadImage(param, get(), get())
            "MeasureImage" -> MeasureImage(param, get(), get())
            "OnArchivingIncompatibility" -> OnArchivingIncompatibility(get(), param)
            "OnCollaborationConnectionStatusChange" -> OnCollaborationConnectionStatusChange(get(), param)
            "OnCollaborationStatelessEvent" -> OnCollaborationStatelessEvent(get(), get(), get(), get(), get(), param)
            "OnCollaboratorChanged" -> OnCollaboratorChanged(get(), param)
            "OnMarkdownPrepared" -> OnMarkdownPrepared(get(), get(), get(), param)
            "OnOpenAttachment" -> OnOpenAttachment(get(), get(), get(), param)
            "OnPlayAudioNote" -> OnPlayAudioNote(param, get(), get())
            "OnPlayWebVideo" -> OnPlayWebVideo(get(), param)
            "OnPreparedGotoPitch" -> OnPreparedGotoPitch(get(), get(), get(), get(), param)
            "OnPrintPrepareFailed" -> OnPrintPrepareFailed(get())
            "OnPrintPrepared" -> OnPrintPrepared(get(), param)
            "OnPropertyChanged" -> OnPropertyChanged(get(), param)
            "OnTapBlankArea" -> OnTapBlankArea(get(), get(), get(), param)
            "OnTapInMultiSelectionMode" -> OnTapInMultiSelectionMode(get(), get())
            "OnTapView" -> OnTapView(get(), get(), param)
            "OnTaskImageLoaded" -> OnTaskImageLoaded(param)
            "UpdateContentJson" -> UpdateContentJson(get(), param)
            "UpdateDisabledActions" -> UpdateDisabledActions(get(), get(), get(), get(), param)
            "UpdateEquation" -> UpdateEquation(get(), param)
            "UpdateEquationFallback" -> UpdateEquationFallback(get(), get(), param)
            "UpdateHyperlinkState" -> UpdateHyperlinkState(get(), param)
            "UpdateLabelState" -> UpdateLabelState(get(), param)
            "UpdateMarkers" -> UpdateMarkers(get(), param)
            "UpdateMetadataJson" -> UpdateMetadataJson(get(), param)
            "UpdateNotes" -> UpdateNotes(get(), param)
            "UpdateOutlineModel" -> UpdateOutlineModel(get(), param)
            "UpdatePitchStates" -> UpdatePitchStates(get(), param)
            "UpdatePortableStyle" -> UpdatePortableStyle(param, get())
            "UpdateRelationshipCreation" -> UpdateRelationshipCreation(get(), get(), param)
            "UpdateSearchModel" -> UpdateSearchModel(get(), param)
            "UpdateSearchedIllustration" -> UpdateSearchedIllustration(get(), param)
            "UpdateSecondaryIllustration" -> UpdateSecondaryIllustration(get(), param)
            "UpdateSelectionCount" -> UpdateSelectionCount(get(), param)
            "UpdateSheetId" -> UpdateSheetId(get(), get(), param)
            "UpdateSheetStates" -> UpdateSheetStates(get(), get(), param)
            "UpdateSkeleton" -> UpdateSkeleton(get(), param)
            "UpdateTaskInfo" -> UpdateTaskInfo(get(), param)
            "UpdateTopicLink" -> UpdateTopicLink(get(), param)
            "UpdateVelveVelCandidates" -> UpdateVelveVelCandidates(get(), param)
            "UpdateVelveVelEffective" -> UpdateVelveVelEffective(get(), param)
            "UploadThumbnail" -> UploadThumbnail(get(), get(), param)
            "WriteFenbevo8Resource" -> WriteFenbevo8Resource(get(), param)
            else -> null
        }
    }
}
