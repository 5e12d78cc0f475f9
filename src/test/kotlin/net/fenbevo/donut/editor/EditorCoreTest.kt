package net.fenbevo.donut.editor

import android.net.Uri
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.webkit.WebView
import androidx.activity.ComponentActivity
import app.base.AppContext
import app.editor.contract.Shortcuts
import app.editor.vm.EditorStatusViewModel
import app.editor.vm.UIStateViewModel
import app.editor.vm.documentVm
import app.editor.vm.editorVm
import app.editor.vm.sourceText
import app.editor.vm.storeViewModel
import app.editor.vm.uiStateVm
import editor.actions.UndoAction
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.states.EditingTitle
import net.fenbevo.donut.editor.states.Normal
import net.fenbevo.donut.editor.states.ShowingSearch
import net.fenbevo.donut.editor.webview.JSInterface
import net.fenbevo.donut.editor.webview.commands.AbstractInterfaceCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The editor's core: view models shared through the activity's ViewModelStore, the UI state
 * machine, the page's bridge commands found by name, the key shortcuts and the editor's openers.
 */
@RunWith(RobolectricTestRunner::class)
class EditorCoreTest {
    private lateinit var activity: ComponentActivity

    @Before fun setUp() {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AppContext.setContext(activity)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun accessorsShareTheActivitysViewModels() {
        val themed = ContextThemeWrapper(activity, 0)
        assertSame(activity.editorVm, themed.editorVm)
        assertSame(activity.editorVm, activity.storeViewModel(EditorStatusViewModel::class.java))
        assertSame(activity.uiStateVm, activity.storeViewModel(UIStateViewModel::class.java))
    }

    @Test fun backReturnsToTheStateBefore() {
        val vm = activity.uiStateVm
        vm.changeTo(Normal())
        assertTrue(vm.requestedState.value is Normal)
        vm.commit(Normal())
        vm.changeTo(ShowingSearch())
        vm.commit(ShowingSearch())
        vm.back()
        assertTrue(vm.requestedState.value is Normal)
    }

    @Test fun everyBridgeNameLoadsItsCommand() {
        for (name in InterfaceName.values()) {
            if (name == InterfaceName.ON_CONTENT_CHANGED || name == InterfaceName.ON_OUTLINER_CHANGED) continue
            val command = Class.forName(name.clz).getDeclaredConstructor().newInstance()
            assertTrue(name.name, command is AbstractInterfaceCommand)
        }
    }

    @Test fun startEditTitleFromThePageSwitchesToEditingTitle() {
        val webView = WebView(activity)
        val info = """{"text":"Central Topic","rect":{"x":10,"y":20,"w":100,"h":40},"maxWidth":300,"isUnedited":true,"isMatrixLabel":false}"""
        val message = """{"name":"START_EDIT_TITLE","param":${com.google.gson.Gson().toJson(info)}}"""
        JSInterface(webView).handle(message)
        idle()
        assertTrue(activity.uiStateVm.requestedState.value is EditingTitle)
    }

    @Test fun ctrlZIsUndo() {
        val event = KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, KeyEvent.META_CTRL_ON)
        assertTrue(Shortcuts.common[Shortcuts.keyOf(event)] is UndoAction)
    }

    @Test fun importedMarkdownGoesToThePage() {
        activity.documentVm.importMarkdown("# Plan")
        idle()
        assertEquals("# Plan", activity.documentVm.sourceText.value)
    }

    @Test fun startForResultOpensTheEditorOnTheMap() {
        val uri = Uri.parse("content://net.fenbevo.donut.test/maps/plan.fenbevo")
        EditorActivity.startForResult(activity, uri)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditorActivity::class.java.name, started.intent.component?.className)
        assertEquals(uri, started.intent.data)
        assertEquals(EditorActivity.REQUEST_EDIT, started.requestCode)
    }
}
