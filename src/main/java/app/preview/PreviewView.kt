/*
 * Shows the preview view model's current file: once expanded or opened it slides up and, by the
 * first matching file check, loads the file as a photo, loads thumbnail bytes for read-only files,
 * or opens a PDF viewer page in a new WebView. Long-pressing the photo or the web view raises a
 * column of exporter buttons over a focusable mask, and tapping the mask, pressing back or running
 * an action hides them again. Collapsing hides the buttons and destroys the web view when the
 * animation ends; a closed preview slides down, and each uri from the view model opens the editor
 * activity.
 */
package app.preview

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import app.archive.Thumbnail
import app.common.Loggable
import app.common.exts.configureWebView
import app.common.exts.destroyWebView
import app.common.exts.dpToPxInt
import app.common.exts.fadeIn
import app.common.exts.fadeOut
import app.common.exts.glideManager
import app.common.exts.installMouseFilter
import app.common.exts.isFenbevoFile
import app.common.exts.loadAssetUrl
import app.common.exts.onAnimationEnd
import app.common.exts.setStartDrawable
import app.common.exts.slideDown
import app.common.exts.slideUp
import app.common.getStringId
import app.common.observe
import app.common.viewHeight
import app.editor.contract.ColorRes
import app.editor.contract.Drawables
import app.editor.vm.getPreviewActions
import app.editor.vm.getPreviewViewModel
import app.editor.vm.previewVm
import app.ui.binding3.PhotoViewBinding
import java.io.File
import net.fenbevo.donut.editor.EditorActivity
import app.editor.vm.exporters
import app.editor.vm.isSystemFile
import app.editor.vm.isReadOnlyFile
import app.editor.vm.isPdf
import app.editor.vm.isOpen

class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), Loggable {
    private val binding = PhotoViewBinding.inflate(
        this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true
    )
    /**
     * Button of the OPEN_IN_PREVIEW exporter, set by buildButtons; stays null when no exporter has
     * that type.
     */
    private var previewButton: View? = null
    /**
     * Web view of the current PDF; showPdf replaces it, and removeWebView clears it after the
     * collapse animation.
     */
    private var webView: WebView? = null

    /**
     * init builds the buttons before observers are attached, so previewButton exists when the
     * first file update arrives.
     */
    init {
        init()
        observeViewModel()
    }

    private fun showPdf() {
        createWebView()
        // The absolute path is URI-encoded into the query string, e.g. /a b.pdf becomes
        // %2Fa%20b.pdf; value!! throws if no file is set.
        val file = Uri.encode(previewVm.file.value!!.absolutePath)
        webView?.loadAssetUrl("pdf-viewer/dist/index.html?$file")
    }

    private fun showImage() {
        // Any failure while reading or loading the thumbnail, a missing file included, is reported
        // to the view model and not rethrown.
        try {
            val uri = previewVm.file.value!!.toUri()
            val thumbnail = Thumbnail(uri)
            val bytes = thumbnail.loadThumbnailBytes()
            binding.photoView.glideManager?.load(bytes)?.into(binding.photoView)
        } catch (e: Exception) {
            getPreviewViewModel().reportError()
        }
    }

    private fun observeViewModel() {
        previewVm.let { vm ->
            observe(vm.file) { updatePreviewButton(it) }
            // Each uri the view model emits launches the editor activity for it.
            observe(vm.uri) { openInEditor(it) }
            observe(vm.expanded) { applyExpanded(it) }
            // ShowingPreview opens it by detaching the view model (already expanded: shown above).
            observe(vm.isOpen()) { if (!it) slideDown() else if (vm.expanded.value != true) showPreview() }
        }
    }

    private fun applyExpanded(expanded: Boolean) {
        // Collapsing leaves the photo view as it is; only the buttons and the web view are torn
        // down.
        if (expanded) showPreview() else removeWebView()
    }

    private fun openInEditor(uri: Uri) {
        EditorActivity.startForResult(context, uri)
    }

    private fun updatePreviewButton(file: File) {
        previewButton?.isVisible = file.isFenbevoFile
    }

    private fun hideButtons() {
        binding.buttonsWrap.slideDown()
        binding.mask.fadeOut()
    }

    private fun removeWebView() {
        hideButtons()
        // Destruction waits for the animation to end; clearing the field lets the next showPdf
        // create a fresh web view.
        // Only the web view of this collapse: one the preview made since then stays.
        val old = webView
        onAnimationEnd { old?.destroyWebView(); if (webView === old) webView = null }
    }

    private fun buildButtons() {
        val exportViewModel = previewVm
        exportViewModel.exporters.forEach { action ->
            val button = TextView(context)
            button.setText(getStringId(action.resTag))
            button.setStartDrawable(action.resTag)
            button.setGravity(Gravity.CENTER_VERTICAL)
            button.setTextColor(ContextCompat.getColor(button.context, ColorRes.buttonText))
            button.setBackgroundResource(Drawables.buttonBackground)
            // Each button is a full-width 48dp row with 16dp side padding and a 16dp icon gap,
            // keeping its own top and bottom padding.
            val padding16 = button.dpToPxInt(16)
            button.setPadding(padding16, button.paddingTop, padding16, button.paddingBottom)
            button.textSize = 16f
            button.layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, button.dpToPxInt(48))
            button.compoundDrawablePadding = button.dpToPxInt(16)

            button.setOnClickListener {
                // The exporter runs with the button's context, then the buttons and mask are
                // hidden.
                action.execute(button.context)
                hideButtons()
            }
            if (action.actionType == "OPEN_IN_PREVIEW") {
                // If several exporters share this type, only the last button is tracked.
                previewButton = button
            }
            binding.buttonsWrap.addView(button)
        }
    }

    private fun setupMask() {
        val mask = binding.mask
        mask.setOnClickListener { hideButtons() }
        mask.isFocusable = true
        // Focusable in touch mode so that showButtons can give the mask focus and it can receive
        // the back key.
        mask.isFocusableInTouchMode = true
        // The back key hides the action buttons while the mask has focus.
        mask.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed on both key-down and key-up, but only key-down hides, so one
                // press hides once.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    hideButtons()
                }
                true
            } else false
        }
    }

    private fun setupPhotoView() {
        binding.photoView.apply {
            // Tapping the photo collapses the preview through the preview actions.
            setOnPhotoTapListener { _, _, _ ->
                getPreviewActions().collapse()
            }
            setOnLongClickListener {
                showButtons()
                true
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView() {
        // Any earlier web view is destroyed before a new one is made, so two successive PDFs do
        // not keep both alive.
        webView?.destroyWebView()
        WebView(context).apply {
            configureWebView()
            setOnLongClickListener { showButtons(); true }
        }.let {
            // Inserted at child index 1, so it is drawn after the child at index 0 and before
            // later children such as the buttons.
            binding.rootLayout.addView(
                it,
                1,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            webView = it
        }
    }

    private fun showPreview() {
        slideUp()
        // Focus moves to the preview as it opens.
        requestFocus()
        val vm = previewVm
        // Checks run in order and the first match wins; a file matching none loads no content,
        // though the view still slides up.
        when {
            vm.isSystemFile() -> showPhoto()
            vm.isReadOnlyFile() -> showImage()
            vm.isPdf() -> showPdf()
        }
    }

    private fun showButtons() {
        binding.buttonsWrap.slideUp()
        binding.mask.fadeIn()
        // Posted so focus is requested on a later main-thread pass, after fadeIn has run.
        post { binding.mask.requestFocus() }
    }

    private fun showPhoto() {
        // value!! throws if the view model holds no file.
        binding.photoView.glideManager
            ?.load(previewVm.file.value!!)
            ?.into(binding.photoView)
    }

    private fun init() {
        installMouseFilter()
        // Starts offset down by viewHeight before any state is observed.
        translationY = viewHeight.toFloat()
        setupPhotoView()
        setupMask()
        buildButtons()
    }
}
