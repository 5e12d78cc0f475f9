/*
 * Lets the user pick a template and creates a new workbook from it in the folder passed at launch.
 * The folder path travels as the "path" intent extra. Layout waits for the list to be posted, then
 * computes a column count and card width from the window width. These values go into shared
 * TemplateListState and adapter spacing before the list is built. A selection callback registered
 * on TemplateListState creates the workbook, opens the editor and closes this screen. The callback
 * is cleared in onDestroy, and layout runs again on each configuration change.
 */
package net.fenbevo.doughnut.template

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.analytics.AnalyticsEvent
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.data.DonutFile
import net.fenbevo.doughnut.databinding.ActivityTemplateBinding
import net.fenbevo.doughnut.editor.EditorActivity
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.addItemOffsets
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.launchActivity
import net.fenbevo.doughnut.util.windowWidth

class TemplateActivity : BaseActivity() {
    companion object Companion {
        fun start(context: Context, folder: DFile) {
            // The folder path is stored under "path", the key bindCreateCallback reads back.
            context.launchActivity(TemplateActivity::class.java, "path" to folder.path)
        }
    }

    private lateinit var binding: ActivityTemplateBinding
    /**
     * setupList runs again on every configuration change, so this flag stops the item decoration
     * from being added twice.
     */
    private var itemOffsetsAdded = false

    private fun bindCreateCallback() {
        // Only one callback is held, so each layout pass replaces the previous one.
        TemplateListState.setOnTemplateSelected {
            AnalyticsEvent.TEMPLATE.record(it.name)
            try {
                // A missing extra throws here and lands in the catch below. A toast appears only
                // if the exception carries a message.
                val path = intent.getStringExtra("path")!!
                val dFile = DonutFile(path, true).createWorkbook(it)
                EditorActivity.start(this, dFile)
                logger.info("Create workbook: ${dFile.path}")
                logger.debug("Create workbook with template: ${it.name}")
                // Finishing removes the template picker from the back stack once the editor is
                // open.
                finish()
            } catch (e: Exception) {
                AnalyticsEvent.FILE_CREATE_FAILED.record(e.toString())
                logger.error("Create workbook failed.")
                e.message?.let { message ->
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setupList() {
        binding.list.apply {
            adapter = TemplateAdapter(DefaultTemplates.all())
            layoutManager = LinearLayoutManager(context).apply {
                z1(false)
            }

            if (!itemOffsetsAdded) addItemOffsets { outRect, view, parent ->
                val position = parent.e0(view)
                val inset = context.dp(12)
                outRect.top = inset

                // Every card gets a 12dp top inset, and the last card also gets 24dp at the
                // bottom.
                if (position == DefaultTemplates.all().size - 1) {
                    outRect.bottom = inset * 2
                }
            }
            itemOffsetsAdded = true
        }
    }

    private fun setupLayout() {
        // Two columns on narrow screens, otherwise one column per 180dp
        val column = if (windowWidth() < dp(360)) 2 else (windowWidth() / dp(180))
        val horizontalSpace = dp(32)
        val spacePixels = dp(6)
        // Continuing that example: (1080 - 18 * 2 - 96) / 2 = 474 px per card.
        val cardWidth = (windowWidth() - spacePixels * column - horizontalSpace) / column
        TemplateListState.setCardWidth(cardWidth)
        TemplateAdapter.AdapterSpacing.setSpacing(spacePixels)
        setupList()

        bindCreateCallback()
    }

    override fun initTitle() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.toolbar.setOnClickListener {
            binding.list.s1(0)
        }
    }

    override fun initView() {
        // Deferring layout lets the list finish its first pass before widths are measured.
        binding.list.post { setupLayout() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes columns and card width, for example after rotation, then rebuilds the
        // adapter.
        setupLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared callback drops its reference to this finished activity.
        TemplateListState.setOnTemplateSelected(null)
    }

    override fun setContentView() {
        // Dark mode uses the template background color for the status bar; otherwise the dedicated
        // status bar color is used.
        val color = if (App.isDarkMode()) {
            R.color.template_bg
        } else R.color.template_status_bar
        window.statusBarColor = ContextCompat.getColor(this, color)
        window.decorView.apply {
            // Clearing the light status bar flag makes the system draw light status bar icons.
            systemUiVisibility =
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        binding = ActivityTemplateBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
