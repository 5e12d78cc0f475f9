/*
 * Declares the bridge the pitch page calls and implements it over one document folder. The page
 * reads manifest.json, metadata.json, content.json and the resources folder through the
 * @JavascriptInterface methods, and reads the launch options the PanelViewModel holds. Files are
 * read again on each call. The page's reports (a transition ending, presenting ending) are moved
 * to the main thread before they reach the activity or its PresentationViewModel. ShowOverlayEvent
 * is a command sent the other way, to the page.
 */
package actions

import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.activity.ComponentActivity
import command.JsCommand
import net.fenbevo.donut.icecreampancake.vm.AppearanceId
import net.fenbevo.donut.icecreampancake.vm.AspectRatio
import net.fenbevo.donut.icecreampancake.vm.PresentationViewModel
import org.json.JSONArray
import slide.GuestSlideActions
import util.activityViewModel
import viewmodel.PanelViewModel
import java.io.File

/** The primary page's "slideActions": the document's files and the presentation's settings, and its reports back. */
interface SlideActions : GuestSlideActions {
    fun onTransitionEnd(id: String?)
    fun currentTopic(): String?
    fun onPresentingEnd()
    fun presenterType(): String
}

/**
 * Serves the opened document's folder (source) to the presentation page and passes the page's
 * reports to the activity's view models.
 */
class SlideActionsImpl(
    private val source: File?,
    private val activity: ComponentActivity,
    private val panel: PanelViewModel,
) : SlideActions {
    /**
     * With a null source, Java's File(parent, child) treats the name as a path of its own.
     */
    private fun file(name: String) = File(source, name)

    private fun resource(name: String): File {
        val dir = file("resources").canonicalFile
        // The name is resolved through ".." and links, and the result must lie inside the
        // resources folder. For example, "../content.json" fails here with
        // IllegalArgumentException.
        require(File(dir, name).canonicalPath.startsWith(dir.path + File.separator)) { "Not a resource: $name" }
        return file("resources/$name")
    }

    /**
     * list() is null when the folder is missing, which gives "[]". Names are sorted so the page
     * sees a stable order.
     */
    @JavascriptInterface
    override fun resources(): String =
        JSONArray(file("resources").list()?.sorted().orEmpty()).toString()

    @JavascriptInterface
    override fun manifest(): String = file("manifest.json").readText()

    @JavascriptInterface
    override fun metadata(): String = file("metadata.json").readText()

    @JavascriptInterface
    override fun content(): String = file("content.json").readText()

    /**
     * The page gets "true" or "false" as a string. It gets "false" when there are no options.
     */
    @JavascriptInterface
    override fun isShowWatermark(): String = (panel.options?.showWatermark ?: false).toString()

    @JavascriptInterface
    override fun isShowAnimation(): String = true.toString()

    @JavascriptInterface
    override fun getSlideAspectRatio(): String = AspectRatio.current().jsValue

    @JavascriptInterface
    override fun getSlideAppearance(): String = AppearanceId.current().jsValue

    /** The index of the launch's sheet among the content's sheets (0 when it is not found). */
    @JavascriptInterface
    override fun currentSheet(): Int {
        // For example, with sheets [{"id":"a"},{"id":"b"}] and option "b", the result is 1. An
        // unknown id, or no option, gives 0.
        val sheet = panel.options?.sheet ?: return 0
        // content.json is read and parsed again on every call.
        val sheets = JSONArray(content())
        return (0 until sheets.length()).firstOrNull { sheets.getJSONObject(it).optString("id") == sheet } ?: 0
    }

    /**
     * NO_WRAP keeps the encoding on one line, with no newline characters.
     */
    @JavascriptInterface
    override fun resourceBase64(name: String): String =
        Base64.encodeToString(resource(name).readBytes(), Base64.NO_WRAP)

    @JavascriptInterface
    override fun resourcePath(name: String): String = resource(name).toURI().toString()

    /**
     * Bridge calls arrive off the main thread, so the view model is reached through runOnUiThread.
     */
    @JavascriptInterface
    override fun onTransitionEnd(id: String?) {
        // A report without an id is dropped.
        id ?: return
        activity.runOnUiThread { activityViewModel(activity, PresentationViewModel::class).onTransitionEnd(id) }
    }

    @JavascriptInterface
    override fun currentTopic(): String? = panel.options?.topic

    @JavascriptInterface
    override fun onPresentingEnd() {
        activity.runOnUiThread { activity.finish() }
    }

    /**
     * This implementation always reports "primary".
     */
    @JavascriptInterface
    override fun presenterType(): String = "primary"
}

/** Tells the page that the overlay (close, guide, back and forward buttons) shows. */
class ShowOverlayEvent : JsCommand("presenter.onOverlayShown()")
