/*
 * A bottom sheet panel that lists four share actions in a two-column grid. It inflates its binding
 * into itself, starts pushed down by viewHeight, and slides up or down whenever the panel view
 * model's isOpened value changes. The toolbar's navigation button asks the skeleton view model to
 * close the sheet. Each grid cell is a fixed-size card built in code, whose label and top icon
 * both come from the action's resTag. Tapping the card passes that action to the editor view model
 * to execute.
 */
package app.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.disableFocusHighlight
import app.common.exts.dpToPxInt
import app.common.exts.installMouseFilter
import app.common.exts.setTopDrawable
import app.common.exts.slideDown
import app.common.exts.slideUp
import app.common.observe
import app.common.stringId
import app.common.viewHeight
import net.fenbevo.donut.R
import app.editor.vm.editorViewModel
import app.editor.vm.panelViewModel
import app.editor.vm.skeletonViewModel
import app.ui.binding3.SkeletonPanelBinding
import editor.actions.EditorAction
import editor.actions.ShareMarkdownAction
import editor.actions.ShareFenbevoAction
import editor.actions.ShowSharePdfDialogAction
import editor.actions.ShowSharePngDialogAction
import app.editor.vm.executeAction
import app.editor.vm.isOpened

class SkeletonPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Sets the order of the grid cells; the adapter's count and positions index straight into this
     * array.
     */
    private val items = arrayOf(
        ShareFenbevoAction(),
        ShowSharePngDialogAction(),
        ShowSharePdfDialogAction(),
        ShareMarkdownAction(),
    )
    private lateinit var binding: SkeletonPanelBinding

    companion object {}

    init {
        // initViews runs first so that the binding and the starting offset exist before any
        // isOpened value triggers a slide.
        initViews()
        observeIsOpened()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = SkeletonPanelBinding.inflate(inflater, this, true)
        installMouseFilter()
        // The panel starts a full viewHeight below its place and stays out of view until slideUp.
        translationY = viewHeight.toFloat()
        binding.toolbar.setNavigationOnClickListener { skeletonViewModel().closeSheet() }
        binding.recycler.adapter = PanelAdapter()
        binding.recycler.layoutManager = GridLayoutManager(context, 2)
    }

    private fun onIsOpenedChanged(isOpened: Boolean) {
        if (isOpened) slideUp() else slideDown()
    }

    private fun observeIsOpened() {
        observe(panelViewModel().isOpened, ::onIsOpenedChanged)
    }

    private inner class PanelAdapter : RecyclerView.Adapter<PanelViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PanelViewHolder {
            // Each cell is a frame with 12 dp padding around a centred 120 dp square card, with an
            // 8 dp corner radius and no elevation, holding a centred label.
            val layout = FrameLayout(parent.context).apply {
                disableFocusHighlight()
                val py = dpToPxInt(12)
                setPadding(py, py, py, py)
                addView(CardView(parent.context).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(dpToPxInt(120), dpToPxInt(120)).apply {
                            gravity = Gravity.CENTER
                        }
                    radius = dpToPxInt(8).toFloat()
                    cardElevation = 0f
                    addView(TextView(context).apply {
                        // The tag lets the holder find this label again with findViewWithTag.
                        tag = "TEXT"
                        val top = dpToPxInt(20)
                        // The 20 dp top padding leaves room for the drawable that bind places
                        // above the text.
                        setPadding(paddingLeft, top, paddingRight, paddingBottom)
                        textSize = 13f
                        setTextColor(ContextCompat.getColor(context, R.color.panel_action_text))
                        gravity = Gravity.CENTER
                    })
                })
            }
            return PanelViewHolder(layout)
        }

        override fun onBindViewHolder(holder: PanelViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size
    }

    private inner class PanelViewHolder(private val container: ViewGroup) :
        RecyclerView.ViewHolder(container) {
        fun bind(action: EditorAction) {
            val textView = container.findViewWithTag<TextView>("TEXT")
            textView.setText(action.resTag.stringId)
            textView.setTopDrawable(action.resTag)
            // The listener sits on the card, the frame's first child, so only taps inside the card
            // run the action; it is set again on each bind for the current action.
            container.getChildAt(0).setOnClickListener {
                editorViewModel().executeAction(action)
            }
        }
    }
}
