package net.fenbevo.donut.editor.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.common.AppPreferences
import app.documents.ViewModels
import app.editor.vm.contentVm
import app.editor.vm.editorVm
import app.editor.vm.shareVm
import app.editor.vm.uiStateVm
import app.purchase.PurchaseRepository
import app.purchase.UserRepository
import app.service.AppEnvironment
import app.ui2.SharePanel
import app.common.MediaSaver
import org.robolectric.shadows.ShadowToast
import com.google.gson.Gson
import editor.actions.RenameSheetAction
import editor.actions.ShowShareAction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.LauncherActivity
import net.fenbevo.donut.R
import net.fenbevo.doughnut.ui.RatingDialog
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.documentmanager.action.GotoTemplate
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.donut.editor.TemplatesActivity
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.states.PreparingSharedFile
import net.fenbevo.donut.editor.states.ShowingSharePanel
import net.fenbevo.donut.editor.ui.webvideo.WebVideoActivity
import net.fenbevo.donut.editor.webview.SnowballJsInterface
import net.fenbevo.donut.screens.grantMapsFolder
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.enums.PayWay
import net.fenbevo.donut.user.enums.ProductType
import net.fenbevo.donut.user.network.SignUpBody
import net.fenbevo.donut.user.ui.FeedbackActivity
import net.fenbevo.donut.user.ui.PurchaseActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.security.MessageDigest
import java.util.Base64
import java.util.zip.ZipInputStream

/**
 * Share and export from the share panel (PNG, PDF, markdown, the map file) to Android's share sheet,
 * the rating dialog after it, a new map from the template picker and a topic's web video, each from
 * the program's start (the document list opens a rendered map in the editor).
 *
 * The page's part runs through the editor's bridge (no JavaScript runs here). Android prints the page
 * (PdfPrinter over the WebView's print adapter) into the share's PDF and hands its first page as a
 * bitmap; Robolectric's WebView has no print adapter, so where a share needs the print the test does
 * the printer's part ([printerHandsBack]) and the app takes over from there.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PanelShareExportTest : EditorPageTest() {
    companion object {
        private var server: StandInServer? = null
        /** The stand-in's gift card pays once: the first paid user of the class buys, the others sign in as them. */
        private var paidEmail: String? = null

        @BeforeClass @JvmStatic fun startServer() {
            server = StandInServer.start("share")?.apply { use() }
        }

        @AfterClass @JvmStatic fun stopServer() {
            server?.stop()
        }
    }

    /** A user who bought the mobile licence with a gift card on the REST stand-in: the purchase check lets them through. */
    private fun paidUser(): User = runBlocking {
        assumeTrue("python3 and stubs/server are needed", server != null)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        val users = GlobalContext.get().get<UserRepository>()
        val purchases = GlobalContext.get().get<PurchaseRepository>()
        val email = paidEmail ?: "share@example.com".also { users.signUp(SignUpBody(it, "secret1")) }
        users.signIn(email, Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest("secret1".toByteArray())) + "\n")
        users.activate()
        if (paidEmail == null) {
            val mobile = purchases.fetchProducts(arrayOf(ProductType.BUNDLE, ProductType.MOBILE)).first()[1].checked!!
            val gift = purchases.checkCoupon("GIFT-MOBILE-12", ProductType.MOBILE).first()
            purchases.checkOrder(purchases.createOrder(AppEnvironment.currentUser!!, mobile, gift, PayWay.ALI).first().hash).first()
            paidEmail = email
        }
        users.checkIn(AppEnvironment.getDeviceId())
        users.getSubStatus().first(); users.getDeviceStatus().first()
        assertTrue(AppEnvironment.isPremiumReady())
        AppEnvironment.currentUser!!
    }

    /** Opens the share panel as the toolbar's share button does and picks the row labelled [label]. */
    private fun shareFromThePanel(label: Int) {
        editor.editorVm.dispatch(ShowShareAction())
        idle()
        val panel = find(SharePanel::class.java)
        assertTrue(panel.isShown)
        val row = rows(panel).first { it.text == app.getString(label) }
        row.performClick()
        idle()
    }

    private fun rows(v: android.view.View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The page's print command the app sent, e.g. {type: 'image', ...}. */
    private fun assertPrintRequested(type: String) {
        assertTrue(sent, sent.startsWith("javascript:dispatchToWebView('PREPARE_PRINT'"))
        assertTrue(sent, sent.contains(type))
    }

    /**
     * The printer's part (PdfPrinter.Callback): the page printed into the share's PDF file (when [pdf] is
     * given) and its first page drawn as a [width] x [height] bitmap, handed to the share view model.
     */
    private fun printerHandsBack(width: Int, height: Int, pdf: ByteArray? = null) {
        pdf?.let { editor.contentVm.getSharedFile().pdfFile().writeBytes(it) }
        val page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        editor.shareVm.setBitmap(page)
        idle()
    }

    /** The share sheet the program started: a chooser around ACTION_SEND; returns its stream's bytes and type. */
    private fun sharedFile(): Pair<ByteArray, String?> {
        waitFor("the share sheet") { shadowOf(editor).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val chooser = shadowOf(editor).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("net.fenbevo.donut.contentprovider", stream.authority)
        return app.contentResolver.openInputStream(stream)!!.use { it.readBytes() } to send.type
    }

    private fun zipEntries(bytes: ByteArray): Map<String, ByteArray> = ZipInputStream(bytes.inputStream()).use { zip ->
        generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes() }
    }

    // The jobs.

    @Test fun aPngSharedByAPaidUserReachesTheShareSheet() {
        paidUser()
        openRenderedMap("sharepng")
        shareFromThePanel(R.string.share_as_image)
        assertTrue(editor.uiStateVm.current is PreparingSharedFile)
        assertPrintRequested("type: 'image'")
        printerHandsBack(320, 200)
        val (png, type) = sharedFile()
        assertEquals("image/png", type)
        val image = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(320, image.width); assertEquals(200, image.height)
        // From Android Q the picture is also kept in the gallery.
        assertEquals(app.getString(R.string.saved_picture_toast, MediaSaver.picturesDirectory), ShadowToast.getTextOfLatestToast())
    }

    @Test fun aPdfSharedByAPaidUserReachesTheShareSheet() {
        paidUser()
        openRenderedMap("sharepdf2")
        shareFromThePanel(R.string.share_as_pdf)
        assertPrintRequested("type: 'pdf'")
        val pdf = "%PDF-1.4\n% the printed page\n%%EOF\n".toByteArray()
        printerHandsBack(320, 200, pdf)
        val (shared, type) = sharedFile()
        assertEquals("application/pdf", type)
        assertEquals(String(pdf), String(shared))
    }

    @Test fun theMapFileReachesTheShareSheetWithItsNewThumbnail() {
        openRenderedMap("sharemap")
        shareFromThePanel(R.string.share_as_map_file)
        // A fresh map's thumbnail is outdated: the page prints a new one before the map is saved and shared.
        assertPrintRequested("type:\"thumbnail\"")
        printerHandsBack(240, 160)
        val entries = zipEntries(sharedFile().first)
        assertTrue(entries.keys.toString(), String(entries["content.json"]!!).contains("Central Topic"))
        val thumbnail = entries["Thumbnails/thumbnail.png"]!!
        assertEquals(240, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size).width)
    }

    /** The map file is shared once its save has finished: it holds a sheet renamed just before. */
    @Test fun theSharedMapFileHoldsTheSheetRenamedJustBefore() {
        openSavedMap("renamed")
        // What the sheet list's rename dialog dispatches.
        editor.editorVm.dispatch(RenameSheetAction(1, "Plan B"))
        idle()
        shareFromThePanel(R.string.share_as_map_file)
        assertTrue(String(zipEntries(sharedFile().first)["content.json"]!!).contains("Plan B"))
    }

    @Test fun backFromTheShareSheetTheRatingDialogLeadsToFeedback() {
        // The user has had the app for two days and was never asked to rate it.
        AppPreferences.putLong("RateTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        AppPreferences.putInt("RateCount", 0)
        openRenderedMap("sharerate")
        shareFromThePanel(R.string.share_as_markdown)
        page(InterfaceName.ON_GENERATE_MARKDOWN_COMPLETED, """{"data":"# Central Topic","name":"sharerate","msg":""}""")
        assertEquals("# Central Topic", String(sharedFile().first))
        controller.pause().resume()
        idle()
        assertTrue(editor.uiStateVm.current is ShowingSharePanel)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.feedback)!!.performClick()
        idle()
        val feedback = shadowOf(editor).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        assertFalse(Robolectric.buildActivity(FeedbackActivity::class.java, feedback).setup().get().isFinishing)
        assertEquals(1, AppPreferences.getInt("RateCount", 0))
    }

    @Test fun pickingATemplateCreatesTheMapAndOpensTheEditorOnIt() {
        val folder = grantMapsFolder()
        // The document list, opened on the granted folder.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        val list = Robolectric.buildActivity(DocumentManagerActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        idle()
        ViewModels.getMainVm(list).dispatch(GotoTemplate())
        idle()
        val templates = Robolectric.buildActivity(TemplatesActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val web = find(templates.window.decorView, WebView::class.java)!!
        assertEquals("file:///android_asset/snowball/index.html?lang=en", shadowOf(web).lastLoadedUrl)
        // The page lists its colour themes and map skeletons.
        val snowball = shadowOf(web).getJavascriptInterface("SnowballNative") as SnowballJsInterface
        fun pageSays(name: String, param: String) { snowball.handle(Gson().toJson(mapOf("name" to name, "param" to param))); idle() }
        // No colour theme is picked yet: the skeletons are asked for in the first listed, the one the map gets.
        assertFalse(shadowOf(web).lastEvaluatedJavascript.orEmpty(), shadowOf(web).lastEvaluatedJavascript.orEmpty().contains("color: ''"))
        pageSays("getColors", """[{"name":"Colors","title":"Colors","themes":[{"id":"color-blue","colors":["#2f6fde"],"svg":"<svg/>","isColor":true}]}]""")
        assertEquals("javascript:SnowballNative.dispatch('getSkeletons', {color: 'color-blue'})", shadowOf(web).lastEvaluatedJavascript)
        pageSays("getSkeletons", """[{"name":"Logic Chart","title":"Logic Chart","themes":[{"id":"skeleton-logic","colors":["#f5f5f5"],"svg":"<svg/>","isColor":false}]}]""")
        // The user taps the skeleton: the app asks the page for its sheet.
        templates.window.decorView.apply {
            measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        idle()
        // Under the toolbar, the list shows the skeletons' groups, then the colour themes'.
        val themes = templates.findViewById<androidx.recyclerview.widget.RecyclerView>(net.fenbevo.donut.R.id.webList)
        assertTrue(templates.findViewById<android.view.View>(net.fenbevo.donut.R.id.toolbar).bottom <= themes.top)
        assertEquals(listOf("Logic Chart", "Colors"), findAll(themes, android.widget.TextView::class.java).map { it.text.toString() })
        val item = findAll(templates.window.decorView, android.widget.ImageView::class.java).first { it.parent is androidx.recyclerview.widget.RecyclerView }
        item.performClick()
        idle()
        // No colour theme picked: the sheet comes in the first colour theme.
        val asked = shadowOf(web).lastEvaluatedJavascript
        assertTrue(asked, asked.startsWith("javascript:SnowballNative.dispatch('getSheet'") && asked.contains("{color:'color-blue',skeleton:'skeleton-logic',template:'Logic Chart'}"))
        pageSays("getSheet", """{"id":"sheet-1","class":"sheet","title":"Sheet 1","rootTopic":{"id":"root-topic-1","class":"topic","title":"Logic Chart"}}""")
        waitFor("the editor") { shadowOf(templates).peekNextStartedActivity() != null }
        val open = shadowOf(templates).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, open.component!!.className)
        waitFor("the picker to close") { templates.isFinishing } // finish() follows the start on the IO thread
        // The new map is in the folder, and the editor opens it with the template's sheet.
        assertTrue(folder.list()!!.toList().toString(), folder.list()!!.any { it.endsWith(".fenbevo") })
        controller = Robolectric.buildActivity(EditorActivity::class.java, open).setup()
        this.web = find(WebView::class.java)
        waitFor("the page") { shadowOf(this.web).lastLoadedUrl != null }
        shadowOf(this.web).webViewClient.onPageFinished(this.web, shadowOf(this.web).lastLoadedUrl)
        waitFor("the map's content") { sent.contains("'INIT'") }
        assertTrue(sent, sent.contains("Logic Chart"))
    }

    private fun <T : android.view.View> findAll(v: android.view.View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
            (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { findAll(v.getChildAt(it), type) } else emptyList())

    @Test fun aTopicsWebVideoPlaysInWebVideoActivity() {
        openRenderedMap("video")
        page(InterfaceName.ON_WEB_VIDEO_INTERACT_BUTTON_CLICKED, """{"embedUrl":"https://player.example.com/embed/42","url":"https://video.example.com/watch/42","thumbnail":""}""")
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(WebVideoActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(WebVideoActivity::class.java, intent).setup().get()
        idle()
        assertEquals("https://player.example.com/embed/42", shadowOf(find(player.window.decorView, WebView::class.java)!!).lastLoadedUrl)
    }

    @Test fun aSecondFullScreenRequestAndThenLeavingFullScreenKeepThePlayerRunning() {
        val intent = Intent(app, WebVideoActivity::class.java).putExtra("src", "https://player.example.com/embed/42")
        val player = Robolectric.buildActivity(WebVideoActivity::class.java, intent).setup().get()
        val chrome = shadowOf(find(player.window.decorView, WebView::class.java)!!).webChromeClient
        var hidden = 0
        chrome.onShowCustomView(android.view.View(player)) { hidden++ }
        // Asked again while full screen, the player leaves full screen; then the page leaves it too.
        chrome.onShowCustomView(android.view.View(player)) { hidden++ }
        chrome.onHideCustomView()
        assertEquals(1, hidden)
    }

    // The rules they rest on.

    @Test fun aPngOrPdfOfAnUnpaidUserFromThePanelOpensThePurchaseScreenAndPrintsNothing() {
        openRenderedMap("unpaid")
        shareFromThePanel(R.string.share_as_image)
        assertEquals(PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
        assertFalse(sent, sent.contains("PREPARE_PRINT"))
        assertFalse(editor.uiStateVm.current is PreparingSharedFile)
    }

    @Test fun aTapOutsideTheSharePanelClosesIt() {
        openRenderedMap("panel")
        editor.editorVm.dispatch(ShowShareAction())
        idle()
        val panel = find(SharePanel::class.java)
        assertTrue(panel.isShown)
        panel.performClick()
        idle()
        assertFalse(panel.isShown)
        assertFalse(editor.uiStateVm.current is ShowingSharePanel)
    }

    @Test fun aPrintThatFailsReturnsAnImageOrPdfToTheSharePanelButStillSharesTheMapFile() {
        paidUser()
        openRenderedMap("noprint")
        // The page answers its size; the WebView here cannot print, which fails like a failed print.
        shareFromThePanel(R.string.share_as_image)
        page(InterfaceName.PREPARE_PRINT_CALLBACK, """{"width":320,"height":200}""")
        assertTrue(editor.uiStateVm.current is ShowingSharePanel)
        assertEquals(null, shadowOf(editor).peekNextStartedActivity())
        // So does a PDF the page could not lay out for printing.
        shareFromThePanel(R.string.share_as_pdf)
        page(InterfaceName.PREPARE_PRINT_FAILED, "no sheet")
        assertTrue(editor.uiStateVm.current is ShowingSharePanel)
        assertEquals(null, shadowOf(editor).peekNextStartedActivity())
        // The map file is shared without its new thumbnail.
        shareFromThePanel(R.string.share_as_map_file)
        page(InterfaceName.PREPARE_PRINT_CALLBACK, """{"width":320,"height":200}""")
        assertTrue(String(zipEntries(sharedFile().first)["content.json"]!!).contains("Central Topic"))
    }

    @Test fun aMarkdownThePageFailedToWriteReturnsToTheSharePanel() {
        openRenderedMap("mdfail")
        shareFromThePanel(R.string.share_as_markdown)
        assertTrue(sent, sent.contains("GENERATE_MARKDOWN"))
        page(InterfaceName.ON_GENERATE_MARKDOWN_COMPLETED, """{"data":"","name":"mdfail","msg":"no sheet"}""")
        assertTrue(editor.uiStateVm.current is ShowingSharePanel)
        assertEquals(null, shadowOf(editor).peekNextStartedActivity())
    }

    @Test fun aWebVideoWithoutAPlayerOpensItsPageInTheBrowser() {
        val intent = Intent(app, WebVideoActivity::class.java).putExtra("origin", "https://video.example.com/watch/7")
        val player = Robolectric.buildActivity(WebVideoActivity::class.java, intent).setup().get()
        val browse = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://video.example.com/watch/7", browse.dataString)
        assertTrue(player.isFinishing)
    }

    @Test fun theRatingDialogWaitsADayAndAsksAtMostThreeTimes() {
        val dialogs = { ShadowDialog.getShownDialogs().size }
        val day = 24 * 3600 * 1000L
        fun askAfter(days: Double, count: Int): Boolean {
            AppPreferences.putLong("RateTime", System.currentTimeMillis() - (days * day).toLong())
            AppPreferences.putInt("RateCount", count)
            val before = dialogs()
            RatingDialog.tryToShow(list)
            idle()
            return dialogs() > before
        }
        assertFalse(askAfter(0.5, 0)); assertTrue(askAfter(1.5, 0))
        assertFalse(askAfter(6.0, 1)); assertTrue(askAfter(8.0, 1))
        assertFalse(askAfter(14.0, 2)); assertTrue(askAfter(16.0, 2))
        assertFalse(askAfter(100.0, 3))
    }
}
