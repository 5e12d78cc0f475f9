/*
 * Runs a toolbar panel that shows or hides a LaTeX web editor whenever the editor view model's
 * opened flag changes. Opening builds a LatexWebView seeded with the stored latex, starts the
 * keyboard watcher and slides up. Only after the slide-up finishes does it attach the text
 * listener. Each edit is debounced for 1.5 s through a Handler and then sent as a
 * ChangeMathJaxAction if it differs from the view model's latex. Closing saves at once, hides the
 * keyboard and slides down, and destroys the web view after the animation.
 */
package app.editor.mathjax

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.base.KeyboardHeightWatcher as KeyboardWatcher
import app.common.Loggable
import app.common.exts.destroyWebView
import app.common.exts.hideKeyboard
import app.common.exts.installMouseFilter
import app.common.exts.slideDown
import app.common.exts.slideUp
import app.common.observe
import app.editor.command.ChangeMathJaxAction
import app.editor.contract.ColorRes
import app.editor.vm.commandsOf
import app.editor.vm.textViewModel as editorViewModel
import app.editor.vm.getNavigator as paneOf
import app.ui.binding3.ToolbarListBinding
import app.editor.vm.latex
import app.editor.vm.isOpenedFlow
import app.editor.vm.close

class LatexEditorView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), Loggable {

    // Inflated with attach set to true, so rootLayout and the toolbar are children of this view
    // from the start.
    private val binding = ToolbarListBinding.inflate(
        this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true
    )

    // Null while closed. attachLatexView sets it, and the slide-down callback clears it.
    private var latexView: LatexWebView? = null

    // Created on the first open and reused on every later open.
    private var keyboardHelper: KeyboardWatcher? = null

    init {
        initView()
        observeSettings()
    }

    // The listener is removed before saving so that no new debounced save can be queued once the
    // final save has run.
    private fun detachLatexView() {
        keyboardHelper?.scheduleCancel()
        latexView?.onTextChangeListener = null
        saveLatexCache()
        latexView?.hideKeyboard()
        // Captured so the animation callback destroys the view that was closing. The identity
        // check keeps a view attached by a reopen during the slide from being cleared.
        val detachedView = latexView
        slideDown {
            detachedView?.destroyWebView()
            if (latexView === detachedView) latexView = null
        }
    }

    // Message 0 is the debounced save. Returning false leaves the message unhandled for any
    // default handling.
    private val handler = Handler(Handler.Callback {
        when (it.what) {
            0 -> {
                saveLatexCache()
            }
        }
        return@Callback false
    })

    private fun saveLatexCache() {
        val latex = latexView ?: return
        val cache = latex.cache
        // Only changed text is sent, so typing and then reverting within the debounce window sends
        // nothing.
        if (editorViewModel().latex != cache) {
            commandsOf().send(ChangeMathJaxAction(cache))
            editorViewModel().latex = cache
        }
    }

    private val textChangeListener = object : LatexWebView.OnTextChangeListener {
        override fun onTextChanged(text: String) {
            // Each edit cancels the pending save and schedules a new one, so the save runs 1500 ms
            // after the last change.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 1500)
        }
    }

    private fun attachLatexView() {
        val webView = LatexWebView(context)
        // resetLatex sets the view's cache and queues the JavaScript reset until its page has
        // loaded.
        webView.resetLatex(webView.editorViewModel().latex)
        // A height of 0 with weight 1 lets the web view take the space left in rootLayout.
        val layoutParams =
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        binding.rootLayout.addView(
            webView,
            layoutParams
        )
        latexView = webView
    }

    private fun initKeyboardListener() {
        keyboardHelper = KeyboardWatcher(context).also {
            it.setListener(object : KeyboardWatcher.KeyboardListener {
                private fun applyHeight(height: Int) {
                    binding.rootLayout.layoutParams.height = height
                    // Reassigning the params makes the view lay out again, which changing the
                    // height field alone does not.
                    binding.rootLayout.layoutParams = binding.rootLayout.layoutParams
                }

                override fun onHeightChanged(oldHeight: Int, newHeight: Int) {
                    logger.info("Soft keyboard height changed from: $oldHeight, to: $newHeight.")
                    // For example, at a height of 900 with the keyboard going from 300 to 400, the
                    // new height is 900 + 300 - 400 = 800.
                    applyHeight(binding.rootLayout.height + oldHeight - newHeight)
                }

                override fun onOpening(height: Int) {
                    logger.info("Soft keyboard opened, height: $height.")
                    // For example, a 1000 px layout with a 300 px keyboard shrinks to 700.
                    applyHeight(binding.rootLayout.height - height)
                }

                override fun onClosed() {
                    logger.info("Soft keyboard closed.")
                    applyHeight(LayoutParams.MATCH_PARENT)
                }
            })
        }
    }

    private fun initView() {
        setBackgroundResource(ColorRes.background)
        installMouseFilter()
        setupNavigation()
    }

    private fun onIsOpenedChanged(isOpened: Boolean) {
        if (isOpened) {
            openLatexView()
        } else {
            detachLatexView()
        }
    }

    private fun setupNavigation() {
        binding.toolbar.setNavigationOnClickListener {
            // This only asks the pane to close. The teardown itself happens when isOpenedFlow
            // emits false.
            paneOf().close()
        }
    }

    private fun openLatexView() {
        attachLatexView()
        if (keyboardHelper == null) {
            initKeyboardListener()
        }
        keyboardHelper?.scheduleDelayed()
        slideUp {
            // Edits start scheduling saves only after the slide-up animation has finished.
            latexView?.onTextChangeListener = textChangeListener
        }
    }

    private fun observeSettings() {
        // Every emission of the flow calls onIsOpenedChanged, which opens on true and detaches on
        // false.
        observe(editorViewModel().isOpenedFlow, ::onIsOpenedChanged)
    }
}
