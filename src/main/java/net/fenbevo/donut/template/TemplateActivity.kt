/*
 * Shows template groups and creates a workbook from the chosen template. When the cache is empty,
 * a transparent WebView loads the snowbird page, and that page pushes templates back through the
 * bridge. Otherwise the cached list is used directly. Choosing a template loads its asset into a
 * workbook at the URI given to start, then opens the editor and finishes.
 */
package net.fenbevo.donut.template

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import java.io.InputStream
import net.fenbevo.donut.editor.EditorActivity
import language.Language
import web.OutlineScroller
import web.SnowbirdAssets
import app.base.BaseActivity
import theme.XmindTheme
import common.ErrorCode
import common.Preferences
import app.common.Toaster
import workbook.FileWorkbookFactory
import workbook.WorkbookFactory

class TemplateActivity : BaseActivity() {
    private var webView: WebView? = null

    @SuppressLint("SetJavascriptEnabled")
    @Composable
    private fun renderContent(vm: TemplateViewModel) = AndroidView(factory = {
        WebView(this).apply {
            setBackgroundColor(0)
            settings.javaScriptEnabled = true
            SnowbirdJsInterface.attach(this, vm)
            OutlineScroller.load(this, "snowbird/index.html?lang=${Language.current()}")
            // Stored so that onDestroy can release it; it stays null when cached templates are
            // used.
            webView = this
        }
    })

    // Cached templates are dropped after a language change so they get loaded again.
    private fun resetLanguageChangedTemplate() {
        val pref = Preferences
        if (pref.getBoolean("LanguageChangedTemplate", false)) {
            TemplateViewModel.clearTemplates()
            pref.putBoolean("LanguageChangedTemplate", false)
        }
    }

    private fun createWorkbook(template: Template) {
        // If there is no data URI, choosing a template does nothing.
        intent.data?.let { uri ->
            try {
                val factory: WorkbookFactory = FileWorkbookFactory(uri)
                val stream: InputStream = assets.open(SnowbirdAssets.assetPath(template.resource))
                factory.load(stream, template.name)
                    ?.let {
                        EditorActivity.start(this, it.id)
                        logger().info("Create workbook: ${it.path}")
                        finish()
                    }
            } catch (e: Exception) {
                // Every failure is reported and logged, but a toast appears only when the
                // exception has a message.
                ErrorCode.FILE_CREATE_FAILED.report(e.toString())
                logger().error("Create workbook failed.")
                e.message?.let { Toaster.show(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the cache check below, so a language change clears the cache and the page
        // loads again.
        resetLanguageChangedTemplate()
        setContent {
            val vm = viewModel<TemplateViewModel>()
            // The cache lives in the companion and outlives this activity.
            if (TemplateViewModel.templates().isEmpty()) {
                renderContent(vm)
            } else {
                vm.setTemplates(TemplateViewModel.templates())
            }
            XmindTheme {
                TemplateContent(vm, createWorkbook = {
                    createWorkbook(it)
                }) {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.let { OutlineScroller.destroy(it) }
    }

    companion object {
        /**
         * The URI becomes the intent data, which createWorkbook passes to FileWorkbookFactory.
         */
        fun start(context: Context, uri: Uri) {
            val intent = Intent(context, TemplateActivity::class.java)
            intent.data = uri
            context.startActivity(intent)
        }
    }
}
