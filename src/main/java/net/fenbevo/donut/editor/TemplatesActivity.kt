/*
 * Lets the user pick a template from a list of skeleton and colour theme groups while a local web
 * page loads, then creates a workbook in the folder passed as the intent's data and opens it in
 * the editor. Tapping a theme calls the view model's selectTheme, and the activity reacts to what
 * the view model publishes. Published scripts run in the WebView, changed ids load skeletons or a
 * sheet, and a template name creates the file. The binding is lateinit, so initViews must run
 * before any other method touches it.
 */
package net.fenbevo.donut.editor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import app.ui2.SkeletonColorAdapter
import app.ui2.ThemeAdapter
import app.archive.DocumentTreeFile
import app.base.BaseActivity
import app.base.LocaleUtils
import app.common.AnalyticsEvent
import app.common.getScreenWidth
import app.common.observe
import app.common.showShortToast
import app.ui.binding3.WebPageBinding
import app.common.exts.destroyWebView
import app.common.exts.dpToPxInt
import app.common.exts.loadAssetUrl
import app.common.exts.setLinearLayoutManager
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.editor.model.SkeletonColor
import net.fenbevo.donut.editor.webview.SnowballJsInterface
import androidx.activity.viewModels
import app.editor.vm.SkeletonViewModel

class TemplatesActivity : BaseActivity() {
    private val viewModel: SkeletonViewModel by viewModels()

    private lateinit var binding: WebPageBinding

    override fun initViews() {
        // Disable light status bar.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        binding = WebPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    // Fits as many 180dp columns as the screen allows, at least two.
    private fun layoutGrid() {
        // Example with 1dp = 1px: a 600 screen gives gridWidth 568 and spanCount 3, so spaceWidth
        // is 568 % 180 / 4 = 7 and itemWidth is (568 - 28) / 3 = 180.
        val mapWidth = dpToPxInt(180)
        val gridWidth = getScreenWidth() - dpToPxInt(32)
        val spanCount = max(gridWidth / mapWidth, 2)
        // Two columns use a fixed 8dp gap; with more, the leftover width is split into spanCount +
        // 1 gaps, counting both edges.
        val spaceWidth = if (spanCount == 2) dpToPxInt(8) else (gridWidth % mapWidth / (spanCount + 1))
        val itemWidth = (gridWidth - (spanCount + 1) * spaceWidth) / spanCount
        SkeletonColorAdapter.setItemWidth(itemWidth)
        ThemeAdapter.setup(spanCount, spaceWidth)
        setupRecyclerView()
    }

    private fun observeViewModel() {
        observe(viewModel.events, ::updateByAction)
        observe(viewModel.skeletonColors, ::updateBySkeletons)
        observe(viewModel.colorList, ::updateByColors)
        observe(viewModel.currentColorId, ::updateByCurrentColor)
        observe(viewModel.skeletonId, ::updateByCurrentSkeleton)
        observe(viewModel.template, ::updateBySheet)
        observe(viewModel.recentThemes, ::updateByRecentSkeletons)
        observe(viewModel.recentColorThemes, ::updateByRecentColors)
    }

    private fun updateByAction(script: String) {
        binding.run {
            webView.evaluateJavascript(script, null)
        }
    }

    private fun updateByColors(colors: List<SkeletonColor>) {
        showThemes()
        // Uses the same key that updateByRecentColors saves under, so recent colour themes are
        // restored from the ids that were stored.
        viewModel.restoreRecent(viewModel.colorList, viewModel.recentColorThemes, KEY_RECENT_COLORS)
        updateByCurrentColor(viewModel.currentColorId.value.orEmpty()) // the skeletons in the colour the map gets
    }

    /** The list holds the map skeletons' groups, then the colour themes' groups. */
    private fun showThemes() {
        (binding.list.adapter as ThemeAdapter?)?.items = viewModel.skeletonColors.value.orEmpty() + viewModel.colorList.value.orEmpty()
    }

    private fun updateByCurrentColor(id: String) {
        viewModel.loadSkeletons(id)
    }

    private fun updateByCurrentSkeleton(id: String) {
        // An empty id loads no sheet.
        if (id.isEmpty()) return
        viewModel.loadSheet(id)
    }

    private fun updateByRecentColors(themes: List<SkeletonColor.Theme>) {
        viewModel.saveIds(KEY_RECENT_COLORS, themes.map { it.id })
    }

    private fun updateByRecentSkeletons(themes: List<SkeletonColor.Theme>) {
        (binding.list.adapter as ThemeAdapter?)?.notifyItemChanged(0)
        // Saved under the key that updateBySkeletons restores from.
        viewModel.saveIds(KEY_RECENT_SHAPES, themes.map { it.id })
    }

    private fun updateBySheet(template: String) {
        // Runs only when the intent carries a folder uri, on a global IO coroutine that is not
        // cancelled with the activity.
        intent.data?.let { uri -> GlobalScope.launch(Dispatchers.IO) {
            try {
                // The template name is wrapped in square brackets to form the sheet name. If
                // openSheet returns null, nothing further happens.
                val file = DocumentTreeFile(uri).openSheet("[$template]")
                file?.let { sheet ->
                    EditorActivity.create(this@TemplatesActivity, sheet.uri)
                    logger.info("Create workbook: ${sheet.path}")
                    // The activity closes only after the editor has been launched for the new
                    // sheet.
                    finish()
                }
            } catch (ex: Exception) {
                // Any failure is tracked and logged, and its message, if there is one, is shown as
                // a toast.
                AnalyticsEvent.FILE_CREATE_FAILED.track(ex.toString())
                logger.error("Create workbook failed.")
                ex.message?.let { showShortToast(it) }
            }
        }}
    }

    private fun setupRecyclerView() = binding.run {
        // Currently gives the single list a linear layout manager.
        arrayOf(list).forEach { it.setLinearLayoutManager() }
    }

    private fun updateBySkeletons(themes: List<SkeletonColor>) = binding.run {
        showThemes()
        viewModel.restoreRecent(viewModel.skeletonColors, viewModel.recentThemes, KEY_RECENT_SHAPES)
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    private fun scrollToTop(view: View) {
        binding.list.scrollToPosition(0)
    }

    override fun setListeners() {
        binding.run {
            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener(::onNavigationClick)
            // Tapping the toolbar scrolls the list back to its first item.
            toolbar.setOnClickListener {
                scrollToTop(it)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun loadData() {
        binding.run {
            // Posted, so it runs after loadData returns and the adapter below is already set.
            root.post { layoutGrid() }
            list.adapter = ThemeAdapter {
                viewModel.selectTheme(it)
            }
            observeViewModel()
            webView.run {
                // Scripts from the view model and the attached interface both need JavaScript
                // enabled.
                settings.javaScriptEnabled = true
                SnowballJsInterface.attach(this)
                val lang = LocaleUtils.getLanguageCode()
                // Passes the app's language code to the page as a query parameter.
                loadAssetUrl("snowball/index.html?lang=$lang")
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes columns and gaps for the new screen width, for example after rotation.
        layoutGrid()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the WebView after super.onDestroy() has run.
        binding.webView.destroyWebView()
    }

    companion object {
        private const val KEY_RECENT_SHAPES = "TemplateRecentSkeletons"
        private const val KEY_RECENT_COLORS = "TemplateRecentColors"

        fun start(context: Context, uri: Uri) {
            val intent = Intent(context, TemplatesActivity::class.java)
            // updateBySheet reads this uri as the folder in which to create the workbook.
            intent.data = uri
            context.startActivity(intent)
        }
    }
}
