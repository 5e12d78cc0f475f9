package net.fenbevo.bagel.ui.editor.pitch.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import command.Backward
import command.FastBackward
import command.FastForward
import command.Forward
import net.fenbevo.bagel.ui.editor.viewmodel.PresentationViewModel

/**
 * A full-screen activity that shows a presentation: [setUpPresenter] reads what to present (and
 * may finish the activity), then the subclass builds its content in onPostCreate.
 */
abstract class BasePresentationActivity : ComponentActivity() {
    /** Where key presses go while the presentation shows. */
    var keyHandler: PresentationEventHandler? = null

    abstract fun setUpPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setUpPresenter()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        keyHandler?.onKey(keyCode, event) == true || super.onKeyDown(keyCode, event)
}

/**
 * The presenter's keys: Page Down / Right next, Page Up / Left previous, Shift+Right and
 * Shift+Left skip a topic forward and back, Escape ends the presentation.
 */
class PresentationEventHandler(private val activity: BasePresentationActivity) {
    /** The model that moves the slides; set once the presentation's content is built. */
    var viewModel: PresentationViewModel? = null

    init {
        activity.keyHandler = this
    }

    fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            activity.finish()
            return true
        }
        val model = viewModel ?: return false
        when (keyCode) {
            KeyEvent.KEYCODE_PAGE_DOWN -> model.forward()
            KeyEvent.KEYCODE_PAGE_UP -> model.backward()
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (event.isShiftPressed) model.fastForward() else model.forward()
            KeyEvent.KEYCODE_DPAD_LEFT -> if (event.isShiftPressed) model.fastBackward() else model.backward()
            else -> return false
        }
        return true
    }
}
