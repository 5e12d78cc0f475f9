/*
 * Checks the script text that each editor command hands to its callback when it is dispatched. A
 * command without a payload passes only its name to dispatchToWebView. Plain values such as a
 * number or a flag arrive quoted, and an object payload arrives unquoted. A shape change takes its
 * command name from the shape type.
 */
package app.editor.command

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The commands that editor actions post become dispatchToWebView calls; the web view evaluates the
 * script its callback receives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsCommandTest {
    /**
     * The callback has to be set before dispatch() runs, because dispatch hands the script to it.
     * If dispatch never calls it, the empty string is returned.
     */
    private fun scriptOf(command: JsAction): String {
        var script = ""
        command.setCallback { script = it }
        command.dispatch()
        return script
    }

    @org.junit.Before fun setUp() {
        // Before each test, AppContext gets the Robolectric Application ahead of any command being
        // built.
        app.base.AppContext.setContext(org.robolectric.RuntimeEnvironment.getApplication())
    }

    @Test fun commandWithoutPayloadSendsOnlyItsName() {
        assertEquals("javascript:dispatchToWebView('ADD_BOUNDARY')", scriptOf(AddBoundaryCommand()))
        assertEquals("javascript:dispatchToWebView('UNDO')", scriptOf(UndoCommand()))
    }

    @Test fun plainPayloadIsQuoted() {
        assertEquals("javascript:dispatchToWebView('SWITCH_SHEET', '2')", scriptOf(SwitchSheetCommand(2)))
        // A true flag is expected to be sent as the word 'tapered', not as a boolean.
        assertEquals("javascript:dispatchToWebView('TOGGLE_TAPERED', 'tapered')", scriptOf(ToggleTaperedCommand(true)))
    }

    @Test fun objectPayloadIsSentAsIs() {
        assertEquals(
            "javascript:dispatchToWebView('NAVIGATE_SELECTION', {direction:'up'})",
            scriptOf(NavigateSelectionAction("up"))
        )
    }

    @Test fun nameFollowsTheShapeType() {
        val command = ChangeShapeAction(net.fenbevo.donut.editor.model.enums.ShapeType.BRANCH, "curve")
        assertEquals("javascript:dispatchToWebView('CHANGE_BRANCH_SHAPE', 'curve')", scriptOf(command))
    }
}
