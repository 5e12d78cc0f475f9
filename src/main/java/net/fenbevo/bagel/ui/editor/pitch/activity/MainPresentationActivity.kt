/*
 * Hosts the main presentation: it reads launch arguments from the intent, renders
 * PresentationContent with itself as the parameter, and lists the presentation's keyboard
 * shortcuts for the system. setUpPresenter must leave launchArguments set for onPostCreate to show
 * anything, and missing or unparsable arguments finish the activity instead. The registry, event
 * relay and event handler are all created together with the activity object.
 */
package net.fenbevo.bagel.ui.editor.pitch.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.KeyboardShortcutInfo
import android.view.Menu
import androidx.activity.compose.setContent
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import pitch.PitchLaunchArguments as LaunchArguments
import logging.LogUtils
import resources.Res
import resources.presentation_shortcut_exit
import resources.presentation_shortcut_next
import resources.presentation_shortcut_previous
import resources.presentation_shortcut_skip_backward
import resources.presentation_shortcut_skip_forward
import resources.presentation_shortcuts
import net.fenbevo.bagel.ui.editor.pitch.internal.JavascriptPresenterEventRelay
import org.jetbrains.compose.resources.getString
import presenter.MainPresenterRegistry

class MainPresentationActivity : BasePresentationActivity() {
    lateinit var launchArguments: LaunchArguments

    val presenterRegistry = MainPresenterRegistry()
    val presenterEventRelay = JavascriptPresenterEventRelay()
    /**
     * This is built during construction, so the handler receives the activity before any lifecycle
     * callback has run.
     */
    val eventHandler = PresentationEventHandler(this)

    override fun setUpPresenter() {
        val arg = intent.getStringExtra("arguments") ?: run {
            finish()
            return
        }

        // Any parse failure is logged and finishes the activity, leaving launchArguments unset.
        launchArguments = try {
            Json.decodeFromString(LaunchArguments.serializer(), arg)
        } catch (e: Exception) {
            LogUtils.e(this, "Failed to parse launch arguments $e")
            finish()
            return
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // setUpPresenter finished the activity without arguments: there is nothing to present.
        if (!::launchArguments.isInitialized) return
        setContent {
            PresentationContent(this)
        }
    }

    /**
     * This only describes shortcuts for the system's shortcut list and does not handle the keys
     * itself.
     */
    override fun onProvideKeyboardShortcuts(
        data: MutableList<KeyboardShortcutGroup?>,
        menu: Menu?,
        deviceId: Int
    ) {
        super.onProvideKeyboardShortcuts(data, menu, deviceId)
        // getString is a suspend function, so runBlocking waits for each label on the calling
        // thread, and the group below builds five more labels the same way.
        val title = runBlocking { getString(Res.string.presentation_shortcuts) }
        // Page Down, Page Up and Escape take no modifier, while the skip pair needs Shift together
        // with the right or left arrow key.
        val group = KeyboardShortcutGroup(title, listOf(
                KeyboardShortcutInfo(runBlocking { getString(Res.string.presentation_shortcut_next) }, KeyEvent.KEYCODE_PAGE_DOWN, 0),
                KeyboardShortcutInfo(runBlocking { getString(Res.string.presentation_shortcut_previous) }, KeyEvent.KEYCODE_PAGE_UP, 0),
                KeyboardShortcutInfo(runBlocking { getString(Res.string.presentation_shortcut_exit) }, KeyEvent.KEYCODE_ESCAPE, 0),
                KeyboardShortcutInfo(runBlocking { getString(Res.string.presentation_shortcut_skip_forward) }, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON),
                KeyboardShortcutInfo(runBlocking { getString(Res.string.presentation_shortcut_skip_backward) }, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.META_SHIFT_ON)
            ))
        data.add(group)
    }
}
