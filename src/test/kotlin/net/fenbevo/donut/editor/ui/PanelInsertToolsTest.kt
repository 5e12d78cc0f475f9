package net.fenbevo.donut.editor.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebResourceRequest
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertNotEquals
import net.fenbevo.donut.editor.ui.bottombar.BottomBar
import android.widget.ImageButton
import android.view.KeyEvent
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import app.editor.audio.AudioPlayerView
import app.editor.audio.AudioRecorderView
import app.editor.vm.AudioNotePlayer
import app.editor.vm.AudioNoteRecorder
import app.editor.vm.editorVm
import app.editor.vm.iconVm
import app.editor.vm.noteModel
import app.editor.vm.stickerPanel
import app.editor.vm.storeContent
import app.editor.vm.storeViewModel
import app.editor.vm.uiStateVm
import app.outline.TopicLinkPanel
import app.outline.TopicListAdapter
import app.outline.TopicListCell
import app.preview.PreviewNotSupportPanel
import app.preview.PreviewView
import app.service.AppEnvironment
import app.toolbar.MarkerGroupView
import app.toolbar.ResourceGroupView
import editor.EditorLayout
import editor.WebEditor
import editor.actions.EditAttachmentAction
import editor.actions.ShowInsertAction
import editor.actions.ShowPreviewAction
import java.io.File
import java.time.Duration
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.states.Normal
import net.fenbevo.donut.editor.ui.ContextMenuView
import net.fenbevo.donut.editor.ui.input.Input
import net.fenbevo.donut.editor.ui.insert.InsertPanel
import net.fenbevo.donut.editor.ui.insert.MarkerPanel
import net.fenbevo.donut.editor.ui.insert.StickerPanel
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.ui.PurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The insert panel's tools from the program's start (document list -> a rendered map -> the
 * panel), checked on what the code sends to the page and what shows.
 */
@RunWith(RobolectricTestRunner::class)
class PanelInsertToolsTest : EditorPageTest() {
    private val snowbird = """{"marker":[{"name":"Priority","items":[{"id":"priority-1","resource":"marker/priority-1.png"}]}],
        "sticker":[{"name":"Shapes","items":[{"id":"star","resource":"sticker/star.png"}]}]}"""

    /** Opens the insert panel as the bottom bar's button does and presses one of its rows. */
    private fun pressInsertRow(type: String) {
        editor.editorVm.dispatch(ShowInsertAction())
        waitFor("the insert panel") { find(InsertPanel::class.java).visibility == View.VISIBLE }
        find(InsertPanel::class.java).findViewWithTag<View>(type).performClick()
        idle()
    }

    /** Lets the panels' slide animations finish. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The page reports a tap on one of the selected topic's icons (link, attachment, audio note...). */
    private fun tapIcon(type: String) =
        page(InterfaceName.ON_TAP_VIEW, """{"rect":{"x":10,"y":10,"w":20,"h":20},"iconType":"$type"}""")

    /** Presses the entry of the shown context menu whose title is [title]. */
    private fun pressMenuItem(title: Int) {
        settle()
        val menu = find(ContextMenuView::class.java)
        assertEquals(View.VISIBLE, menu.visibility)
        val label = app.getString(title)
        var item: View = all(menu).first { it is TextView && it.text == label && (it.parent as View).visibility == View.VISIBLE }
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        idle()
    }

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The first cell of a group's grid, bound as the list binds it. */
    private fun firstCell(list: RecyclerView): View {
        val adapter = list.adapter!!
        return adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, 0) }.itemView
    }

    @Test fun aMarkerFromTheMarkerPanelGoesToTheSelectedTopic() {
        openRenderedMap("marker")
        selectTopic()
        pressInsertRow("SHOW_MARKER")
        val panel = find(MarkerPanel::class.java)
        settle()
        // It shows, and its view model keeps it open (detached) while the state lasts.
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(false, editor.iconVm.state.value)
        assertTrue(sent, sent.contains("INIT_SNOWBIRD") && sent.contains("marker"))
        page(InterfaceName.INIT_SNOWBIRD, snowbird)
        val group = find(panel, MarkerGroupView::class.java)!!
        // The marker shows its picture.
        layOut()
        val marker = find(find(group, RecyclerView::class.java)!!.getChildAt(0), android.widget.ImageView::class.java)!!
        waitFor("the marker's picture") { marker.drawable != null }
        firstCell(find(group, RecyclerView::class.java)!!).performClick()
        idle()
        assertTrue(sent, sent.contains("CHANGE_MARKER") && sent.contains("priority-1"))
    }

    @Test fun aStickerFromTheStickerPanelGoesToTheSelectedTopic() {
        openRenderedMap("sticker")
        selectTopic()
        pressInsertRow("SHOW_STICKER")
        val panel = find(StickerPanel::class.java)
        settle()
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(false, editor.stickerPanel().state.value)
        assertTrue(sent, sent.contains("INIT_SNOWBIRD") && sent.contains("sticker"))
        page(InterfaceName.INIT_SNOWBIRD, snowbird)
        val group = find(panel, ResourceGroupView::class.java)!!
        firstCell(find(group, RecyclerView::class.java)!!).performClick()
        waitFor("the sticker") { sent.contains("CHANGE_STICKER") }
        assertTrue(sent, sent.contains("resources/"))
    }

    /** A premium user: the gated jobs (camera, audio, topic link, attachment) run for them. */
    private fun premium() {
        AppEnvironment.currentUser = User("ann", "ann", "ann@example.com", "token", "1", false)
        AppEnvironment.setLicenseValid(true); AppEnvironment.setTrialValid(true)
    }

    /** A file of the map's resources, as the page names it in a topic's link ("xap:resources/..."). */
    private fun resource(name: String, bytes: ByteArray = PNG_1PX): File =
        editor.storeContent().store.getResourceFile(name).apply { parentFile!!.mkdirs(); writeBytes(bytes) }

    @Test fun aPhotoFromTheCameraGoesToTheSelectedTopic() {
        openRenderedMap("camera")
        selectTopic()
        premium()
        pressInsertRow("GOTO_CAMERA")
        val capture = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera writes the photo where the editor asked, then Android hands back RESULT_OK.
        val output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        app.contentResolver.openOutputStream(output)!!.use { it.write(PNG) }
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null)
        waitFor("the photo") { sent.contains("CHANGE_IMAGE") }
        assertTrue(sent, sent.contains("xap:resources/"))
    }

    @Test fun anAudioNoteIsRecordedSentAndPlayedBack() {
        openRenderedMap("audio")
        selectTopic()
        premium()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        pressInsertRow("RECORD_AUDIO")
        val recorder = find(AudioRecorderView::class.java)
        val record = recorder.findViewById<View>(R.id.recordButton)
        record.performClick()
        val vm = editor.storeViewModel(AudioNoteRecorder::class.java)
        assertEquals(AudioNoteRecorder.RecordState.RECORDING, vm.state.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        record.performClick()
        assertEquals(AudioNoteRecorder.RecordState.IDLE, vm.state.value)
        // The MP3 encoder finishes the file once the recorder has stopped.
        val mp3 = File(vm.filePath!!)
        waitFor("the MP3 file") { mp3.length() > 0 }
        // An MP3 frame starts with the 11-bit sync word.
        assertTrue(mp3.readBytes().let { it[0] == 0xFF.toByte() && (it[1].toInt() and 0xE0) == 0xE0 })
        recorder.findViewById<View>(R.id.timerText).performClick()
        waitFor("the audio note") { sent.contains("ADD_AUDIO_NOTE") }
        val path = Regex("path:'([^']*)'").find(sent)!!.groupValues[1]
        // The page shows the note on the topic (by the resource name it was sent); a tap on its icon plays it.
        val name = path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor.storeContent().store.getResourceFile(name).absolutePath), ShadowMediaPlayer.MediaInfo(2000, 0))
        selectTopic(""","audioNote":"$name"""")
        tapIcon("audioNotes")
        val player = find(AudioPlayerView::class.java)
        assertEquals(View.VISIBLE, player.visibility)
        // Its seek bar counts the 2 s note in steps of 10 ms.
        assertEquals(200, find(player, android.widget.SeekBar::class.java)!!.max)
        assertEquals(AudioNotePlayer.PlaybackState.PLAYING, editor.storeViewModel(AudioNotePlayer::class.java).playbackState.value)
    }

    @Test fun aHyperlinkTypedInTheInputGoesToThePage() {
        openRenderedMap("hyperlink")
        selectTopic()
        pressInsertRow("SHOW_LINK")
        assertTrue(sent, sent.contains("BEFORE_LINK_SHOW"))
        val input = find(Input::class.java)
        assertEquals(View.GONE, input.visibility)
        // The page answers with the topic's current link and where it is.
        page(InterfaceName.START_EDIT_LINK, """{"text":"","rect":{"x":10,"y":10,"w":100,"h":20}}""")
        assertEquals(View.VISIBLE, input.visibility)
        find(input, EditText::class.java)!!.apply { setText("https://example.com/plan") }.onEditorAction(0)
        idle()
        assertTrue(sent, sent.contains("CHANGE_LINK") && sent.contains("https://example.com/plan"))
        assertTrue(editor.uiStateVm.current is Normal)
        assertEquals(View.GONE, input.visibility)
    }

    @Test fun aTopicChosenInTheTopicLinkPanelBecomesTheLink() {
        openRenderedMap("topiclink")
        selectTopic()
        premium()
        pressInsertRow("MODIFY_TOPIC_LINK")
        val panel = find(TopicLinkPanel::class.java)
        assertEquals(View.VISIBLE, panel.visibility)
        layOut()
        val list = find(panel, RecyclerView::class.java)!!
        val sections = (list.adapter as androidx.recyclerview.widget.ConcatAdapter).adapters
        val topics = sections.first() as TopicListAdapter
        val row = topics.onCreateViewHolder(list, TopicListAdapter.NODE).also { topics.onBindViewHolder(it, 1) }
        val chosen = (row.itemView as TopicListCell).topic!!.id
        row.itemView.performClick()
        idle()
        assertTrue(sent, sent.contains("CHANGE_LINK") && sent.contains("fenbevo:#$chosen"))
        assertEquals(View.GONE, panel.visibility)
    }

    @Test fun aNoteEditedInTheNotePanelGoesToThePage() {
        openRenderedMap("note")
        selectTopic()
        pressInsertRow("SHOW_NOTE")
        assertTrue(sent, sent.contains("BEFORE_NOTE_SHOW"))
        page(InterfaceName.START_EDIT_NOTE, """{"text":"old","rect":{"x":10,"y":10,"w":100,"h":20}}""")
        val panel = find(EditorLayout::class.java)
        val note = find(panel, WebEditor::class.java)!!
        // The note page reports each edit by navigating to its content scheme.
        assertTrue(shadowOf(note).webViewClient.shouldOverrideUrlLoading(note, request("note-content://Buy%20milk")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(sent, sent.contains("CHANGE_NOTE") && sent.contains("Buy milk"))
    }

    @Test fun aPickedFileBecomesTheTopicsAttachment() {
        openRenderedMap("attachment")
        resource("old.pdf", "%PDF-1.4".toByteArray())
        selectTopic(""","link":"xap:resources/old.pdf","attachmentTitle":"old.pdf"""")
        premium()
        tapIcon("attachment")
        pressMenuItem(R.string.editor_edit_attachment)
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val file = File(app.cacheDir, "plan.pdf").apply { writeText("%PDF-1.4") }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file.toUri()))
        waitFor("the attachment") { sent.contains("ADD_ATTACHMENT") }
        assertTrue(sent, sent.contains("plan.pdf") && sent.contains("xap:resources/"))
        // A topic without an attachment gets one through the insert panel's row.
        selectTopic()
        pressInsertRow("GOTO_FILE")
        val insert = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, insert.intent.action)
        val notes = File(app.cacheDir, "notes.txt").apply { writeText("notes") }
        shadowOf(editor).receiveResult(insert.intent, Activity.RESULT_OK, Intent().setData(notes.toUri()))
        waitFor("the new attachment") { sent.contains("ADD_ATTACHMENT") && sent.contains("notes.txt") }
    }

    /** The bottom bar's buttons and the insert panel's rows each show their own picture; a row's words aren't its action's name. */
    @Test fun eachToolShowsItsOwnPictureAndWords() {
        openSavedMap("art")
        selectTopic()
        layOut()
        val buttons = all(find(BottomBar::class.java)).filter { it is ImageButton && it.isShown }.map { (it as ImageButton).drawable }
        editor.editorVm.dispatch(ShowInsertAction())
        idle()
        val rows = all(find(InsertPanel::class.java)).filter { it.tag is String && it is TextView }.map { it as TextView }
        val pictures = (buttons + rows.map { it.compoundDrawablesRelative[0] }).map { shadowOf(it).createdFromResId }
        assertTrue(buttons.size >= 5 && rows.size >= 12)
        assertEquals(pictures.toString(), pictures.size, pictures.filter { it != 0 }.toSet().size)
        for (row in rows) assertNotEquals(row.tag.toString().lowercase().replace('_', ' '), row.text.toString().lowercase())
    }

    @Test fun anImageAttachmentOpensInThePreview() {
        openRenderedMap("preview")
        resource("photo.png")
        selectTopic(""","link":"xap:resources/photo.png","attachmentTitle":"photo.png"""")
        tapIcon("attachment")
        pressMenuItem(R.string.editor_preview_attachment)
        val preview = find(PreviewView::class.java)
        assertTrue(preview.isShown)
        val photo = preview.findViewById<android.widget.ImageView>(R.id.photoView)
        waitFor("the photo") { photo.drawable != null }
        assertFalse(find(editor.window.decorView, PreviewNotSupportPanel::class.java)?.isShown == true)
        layOut()
        // One Back closes it.
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(editor.uiStateVm.current is Normal)
        assertTrue(preview.height > 0 && preview.translationY == preview.height.toFloat())
    }

    @Test fun anAttachmentWithNoPreviewShowsNotSupportedUntilTapped() {
        openRenderedMap("nopreview")
        resource("plan.docx", "doc".toByteArray())
        selectTopic(""","link":"xap:resources/plan.docx","attachmentTitle":"plan.docx"""")
        editor.editorVm.dispatch(ShowPreviewAction())
        idle()
        val panel = find(PreviewNotSupportPanel::class.java)
        assertEquals(View.VISIBLE, panel.visibility)
        assertTrue(find(editor.window.decorView, PreviewView::class.java) == null)
        panel.performClick()
        idle()
        assertEquals(View.GONE, panel.visibility)
        assertTrue(editor.uiStateVm.current is Normal)
    }

    // The rules the jobs rest on.

    /** A marker the page reports on the selected topic is selected in the grid; tapping it removes it. */
    @Test fun aMarkerTheTopicHasIsRemovedWhenTappedAgain() {
        openRenderedMap("marker2")
        selectTopic()
        pressInsertRow("SHOW_MARKER")
        page(InterfaceName.INIT_SNOWBIRD, snowbird)
        selectTopic(""","markers":["priority-1"]""")
        val group = find(find(MarkerPanel::class.java), MarkerGroupView::class.java)!!
        firstCell(find(group, RecyclerView::class.java)!!).performClick()
        idle()
        assertTrue(sent, sent.contains("REMOVE_MARKER") && sent.contains("priority-1"))
    }

    /** A tap on the topic's link icon offers the link menu; its "Edit link" asks the page to start the edit. */
    @Test fun theLinkMenuStartsEditingTheLink() {
        openRenderedMap("linkmenu")
        selectTopic(""","link":"https://old.example.com"""")
        tapIcon("href")
        pressMenuItem(R.string.editor_edit_link)
        assertTrue(sent, sent.contains("BEFORE_LINK_SHOW"))
    }

    /** The input starts from the topic's link; emptied, it removes the link instead of setting "". */
    @Test fun anEmptiedHyperlinkRemovesTheLink() {
        openRenderedMap("unlink")
        selectTopic()
        page(InterfaceName.START_EDIT_LINK, """{"text":"https://old.example.com","rect":{"x":10,"y":10,"w":100,"h":20}}""")
        val field = find(find(Input::class.java), EditText::class.java)!!
        assertEquals("https://old.example.com", field.text.toString())
        field.setText("  ")
        field.onEditorAction(0)
        idle()
        assertTrue(sent, sent.contains("REMOVE_LINK"))
    }

    /** The same input edits a label when the page starts a label edit. */
    @Test fun aLabelTypedInTheInputIsSentAsALabel() {
        openRenderedMap("label")
        selectTopic()
        page(InterfaceName.START_EDIT_LABEL, """{"text":"","rect":{"x":10,"y":10,"w":100,"h":20}}""")
        find(find(Input::class.java), EditText::class.java)!!.apply { setText("urgent") }.onEditorAction(0)
        idle()
        assertTrue(sent, sent.contains("CHANGE_LABEL") && sent.contains("urgent"))
    }

    /** A photo the user cancels in the camera sends nothing to the page. */
    @Test fun aCancelledPhotoSendsNothing() {
        openRenderedMap("nophoto")
        selectTopic()
        premium()
        pressInsertRow("GOTO_CAMERA")
        val capture = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(sent, sent.contains("CHANGE_IMAGE"))
    }

    /** Without the microphone permission the recorder asks for it and does not open. */
    @Test fun recordingAsksForTheMicrophoneFirst() {
        openRenderedMap("nomic")
        selectTopic()
        premium()
        pressInsertRow("RECORD_AUDIO")
        assertTrue(shadowOf(editor).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        assertTrue(find(editor.window.decorView, AudioRecorderView::class.java) == null)
    }

    /** Camera, audio note, topic link and attachment are premium: an unpaid user gets the purchase screen. */
    @Test fun thePremiumInsertsOpenThePurchaseScreenForAnUnpaidUser() {
        openRenderedMap("unpaid")
        selectTopic()
        for (row in listOf("GOTO_CAMERA", "RECORD_AUDIO", "MODIFY_TOPIC_LINK")) {
            pressInsertRow(row)
            assertEquals(row, PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity?.component?.className)
        }
        editor.editorVm.dispatch(EditAttachmentAction())
        idle()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity?.component?.className)
    }

    /** A PDF attachment is previewed in the bundled PDF viewer page, given the file's path (real
     *  graphics: Robolectric's stand-in decoder takes any file for an image). */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun aPdfAttachmentOpensInThePdfViewer() {
        openRenderedMap("pdf")
        val pdf = resource("plan.pdf", "%PDF-1.4".toByteArray())
        selectTopic(""","link":"xap:resources/plan.pdf","attachmentTitle":"plan.pdf"""")
        tapIcon("attachment")
        pressMenuItem(R.string.editor_preview_attachment)
        val viewer = find(find(PreviewView::class.java), WebView::class.java)!!
        assertEquals("file:///android_asset/pdf-viewer/dist/index.html?" + Uri.encode(pdf.absolutePath), shadowOf(viewer).lastLoadedUrl)
    }

    /** A closed not-supported preview shows again for the next attachment. */
    @Test fun theNotSupportedPreviewShowsAgainAfterItWasClosed() {
        openRenderedMap("again")
        resource("plan.docx", "doc".toByteArray())
        selectTopic(""","link":"xap:resources/plan.docx","attachmentTitle":"plan.docx"""")
        editor.editorVm.dispatch(ShowPreviewAction())
        idle()
        val panel = find(PreviewNotSupportPanel::class.java)
        panel.performClick()
        idle()
        editor.editorVm.dispatch(ShowPreviewAction())
        idle()
        assertEquals(View.VISIBLE, panel.visibility)
    }

    /** Closing the note panel sends the last edit at once (no wait for the pause) before it hides. */
    @Test fun closingTheNotePanelFlushesThePendingEdit() {
        val note = openNoteEditor("note2")
        shadowOf(note).webViewClient.shouldOverrideUrlLoading(note, request("note-content://Call%20Bob"))
        editor.uiStateVm.resetToNormal()
        idle()
        assertEquals("Call Bob", editor.noteModel().noteText)
        assertTrue(sent, sent.contains("BEFORE_NOTE_HIDE"))
    }

    /** A note with a quote and a line break is kept as typed, not in the script's escaped form. */
    @Test fun aNoteWithAQuoteIsKeptAsTyped() {
        val note = openNoteEditor("note3")
        shadowOf(note).webViewClient.shouldOverrideUrlLoading(note, request("note-content://Don%27t%0Aforget"))
        editor.uiStateVm.resetToNormal()
        idle()
        assertEquals("Don't\nforget", editor.noteModel().noteText)
    }

    /** A link in the note whose address holds a stray '%' (no escape after it) opens as it came. */
    @Test fun aNoteLinkWithAStrayPercentSignOpensAsItCame() {
        val note = openNoteEditor("note3")
        assertTrue(shadowOf(note).webViewClient.shouldOverrideUrlLoading(note, request("https://example.com/50%off")))
        assertEquals("https://example.com/50%off", shadowOf(editor).nextStartedActivity.dataString)
    }

    /** Opens the map, selects its topic and lets the page start editing the note; returns the note page. */
    private fun openNoteEditor(map: String): WebEditor {
        openRenderedMap(map)
        selectTopic()
        page(InterfaceName.START_EDIT_NOTE, """{"text":"old","rect":{"x":10,"y":10,"w":100,"h":20}}""")
        return find(find(EditorLayout::class.java), WebEditor::class.java)!!
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    private companion object {
        val PNG_1PX: ByteArray = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
        val PNG = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
    }
}
