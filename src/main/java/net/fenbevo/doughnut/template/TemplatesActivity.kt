/*
 * Shows a grid of templates in a RecyclerView next to a WebView that loads a local page with the
 * current language. The activity subscribes to the SnowballVm streams: action scripts are run in
 * the WebView, skeleton and color lists refresh the adapter and load recent entries, and recent
 * lists are saved back under the same keys. When a sheet id arrives, a workbook is created at the
 * intent's URI on a disk thread and the editor opens. Grid columns and gaps are recomputed after
 * first layout and on every configuration change.
 */
package net.fenbevo.doughnut.template

import adapter.TemplateViewHolder
import adapter.TemplatesAdapter
import analytics.Event
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import config.LanguageManager
import databinding.ActivityTemplatesBinding
import document.LocalDocument
import document.LocalFileDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.fenbevo.doughnut.editor.EditorActivity
import net.fenbevo.doughnut.snowball.SnowballJsInterface
import net.fenbevo.doughnut.snowball.model.SkeletonColor
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.configure
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.isCloudUri
import net.fenbevo.doughnut.util.loadLocal
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.release
import net.fenbevo.doughnut.util.runOnDisk
import net.fenbevo.doughnut.util.showPromptToast
import net.fenbevo.doughnut.util.widthPx
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.SnowballVm

class TemplatesActivity : BaseActivity() {
    private lateinit var binding: ActivityTemplatesBinding
    private val viewModel by viewModel<SnowballVm>()

    companion object {
        // The URI travels as intent data and is read back in updateBySheet; without it, picking a
        // sheet creates nothing.
        fun start(context: Context, uri: Uri) {
            Intent(context, TemplatesActivity::class.java).also {
                it.data = uri
                context.startActivity(it)
            }
        }
    }

    /**
     * binding is lateinit, so initTitle, initView and onDestroy all depend on this inflation
     * having run first.
     */
    override fun setContentView() {
        // Clear the light status bar flag
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        binding = ActivityTemplatesBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initTitle() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.setOnClickListener {
            binding.recyclerView.r1(0)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Posting defers the first grid calculation until the root view has been attached and laid
        // out.
        binding.root.post { updateGridLayout() }
        binding.recyclerView.adapter = TemplatesAdapter()
        subscribeVms()
        binding.webView.settings.javaScriptEnabled = true
        SnowballJsInterface.install(binding.webView)
        binding.webView.loadLocal("snowball/index.html?lang=${LanguageManager.currentLanguage}")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateGridLayout()
    }

    private fun updateGridLayout() {
        val itemWidthDp = 180
        val itemWidthPx = dp(itemWidthDp)
        val containerWidth = widthPx - dp(32)
        // At least two columns are used. With density 1 and a 700 px container, 700 / 180 gives 3
        // columns and the gap is (700 % 180) / 4 = 40. With a 300 px container there are 2 columns
        // and a fixed 8 dp gap.
        val gridSize = maxOf(2, containerWidth / itemWidthPx)
        val gapPx =
            if (gridSize == 2) dp(8)
            else (containerWidth % itemWidthPx) / (gridSize + 1)
        // Gaps sit between items and at both edges, hence gridSize + 1. In the 3-column case, (700
        // - 160) / 3 gives 180 px per item.
        val realItemWidthPx = (containerWidth - gapPx * (gridSize + 1)) / gridSize
        TemplateViewHolder.setItemWidth(realItemWidthPx)
        TemplatesAdapter.gridLayoutDesc(gridSize, gapPx)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        arrayOf(binding.recyclerView).forEach { it.configure() }
    }

    private fun subscribeVms() {
        viewModel.run {
            observe(action, ::updateByAction)
            observe(skeletons, ::updateBySkeletons)
            observe(colors, ::updateByColors)
            observe(currentColor, ::updateByCurrentColor)
            observe(currentSkeleton, ::updateByCurrentSkeleton)
            observe(sheet, ::updateBySheet)
            observe(recentSkeletons, ::updateByRecentSkeletons)
            observe(recentColors, ::updateByRecentColors)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is released only after super.onDestroy has run.
        binding.webView.release()
    }

    private fun updateByAction(script: String) {
        binding.webView.evaluateJavascript(script, null)
    }

    private fun updateByColors(list: List<SkeletonColor>) {
        viewModel.run {
            // The key must match the one used by updateByRecentColors, so saved and loaded recents
            // refer to the same entry.
            loadRecent(colors, recentColors, "TemplateRecentColors")
        }
    }

    private fun updateByCurrentColor(color: String) {
        viewModel.changeColor(color)
    }

    private fun updateByCurrentSkeleton(id: String) {
        // An empty id is ignored and never reaches changeSkeleton.
        if (id.isEmpty()) return
        viewModel.changeSkeleton(id)
    }

    private fun updateByRecentColors(colors: List<SkeletonColor.Theme>) {
        viewModel.saveRecent("TemplateRecentColors", colors.map { it.id })
    }

    private fun updateByRecentSkeletons(themes: List<SkeletonColor.Theme>) {
        (binding.recyclerView.adapter as TemplatesAdapter?)?.notifyItemChanged(0)
        viewModel.saveRecent("TemplateRecentSkeletons", themes.map { it.id })
    }

    private fun updateBySheet(id: String) {
        // Without a target URI, a sheet selection does nothing.
        val uri = intent.data ?: return
        // GlobalScope is not tied to the activity, so creation continues after finish. The results
        // are handled on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Cloud URIs use LocalDocument and others use LocalFileDocument. The name passed
                // is the id in brackets, for example "[abc]". A null result ends the coroutine
                // silently.
                val workbook = runOnDisk {
                    (if (uri.isCloudUri) LocalDocument(uri) else LocalFileDocument(uri)).create("[$id]")
                } ?: return@launch
                EditorActivity.start(this@TemplatesActivity, workbook.uri)
                logger.info("Create workbook: ${workbook.path}")
                // Finishing after starting the editor removes the picker from the back stack.
                finish()
            } catch (e: Exception) {
                // A failure is tracked and logged, and a toast appears only if the exception
                // carries a message.
                Event.FILE_CREATE_FAILED.track(e.toString())
                logger.error("Create workbook failed.")
                e.message?.showPromptToast()
            }
        }
    }

    private fun updateBySkeletons(list: List<SkeletonColor>) {
        (binding.recyclerView.adapter as TemplatesAdapter?)?.updateItems(list)
        // Loads recent skeletons after the adapter has the new list, under the same key that
        // updateByRecentSkeletons saves to.
        viewModel.loadRecent(
            viewModel.skeletons,
            viewModel.recentSkeletons,
            "TemplateRecentSkeletons"
        )
    }
}
