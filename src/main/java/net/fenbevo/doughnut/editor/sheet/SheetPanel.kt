/*
 * Shows the sheet list as a bottom panel half the screen tall, with a title bar and an add button
 * above a scrolling list. The constructor takes the Expose, the lifecycle owner and the shared
 * ViewModel from the hosting activity, builds the views, then observes the ViewModel's sheet list
 * and current index so the list is refreshed whenever either changes. Taps on the add button, on
 * an item's callback or on a different sheet all push a SwitchingSheet state onto the Expose's UI
 * state stack. open and close slide the panel in and out.
 */
package net.fenbevo.doughnut.editor.sheet

import android.app.Dialog
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu

import i.b.a.n
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.Orientation
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.ViewModel
import net.fenbevo.doughnut.editor.Expose
import net.fenbevo.doughnut.editor.states.SwitchingSheet
import net.fenbevo.doughnut.ui.AbstractPanel
import net.fenbevo.doughnut.ui.dividerLine
import net.fenbevo.doughnut.util.DisplayUtil

class SheetPanel : AbstractPanel {

    /**
     * Runs j with the current index each time the panel opens, after the slide-up starts.
     */
    override fun open() {
        super.open()
        slideUp()
        recyclerView.j(currentSheetIndex)
    }

    /**
     * Closes any popup or dialog still showing before the panel slides down.
     */
    override fun close() {
        super.close()
        popup?.dismiss()
        dialog?.dismiss()
        slideDown()
    }

    private val expose: Expose

    private lateinit var recyclerView: RecyclerView

    private val lifecycleOwner: LifecycleOwner

    private val vm: ViewModel

    /**
     * Replaced as a whole by the ViewModel observer, so bound items always read the latest list.
     */
    private var sheets = Sheets()

    /**
     * Holds a sheet's own index, which is compared with Sheet.index rather than with the adapter
     * position.
     */
    private var currentSheetIndex: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The context must be a FragmentActivity that also implements Expose and LifecycleOwner,
     * otherwise a cast fails here. initLayout has to run before scribe because the observers use
     * the lateinit recyclerView.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        expose = context as Expose
        lifecycleOwner = context as LifecycleOwner
        vm = ViewModelProviders.of(context as FragmentActivity).get(ViewModel::class.java)
        initLayout()
        scribe()
    }

    /**
     * Starts invisible and moved down by half the screen height, which equals the panel's height.
     * For example, on a 1920 px screen the panel is 960 px tall and sits 960 px lower. Being
     * clickable makes the panel consume touches instead of passing them to views beneath it.
     */
    private fun initLayout(): AnkoContext<SheetPanel> = AnkoContext.createDelegate(this).apply {
        visibility = View.INVISIBLE
        translationY = (DisplayUtil.getScreenHeight(this@SheetPanel) / 2).toFloat()
        isClickable = true
        verticalLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, DisplayUtil.getScreenHeight(this) / 2)
            backgroundColorResource = R.color.sheet_bg
            dividerLine()
            coordinatorLayout {
                n.d(this, dip(16))
                elevation = dip(1).toFloat()
                backgroundColorResource = R.color.sheet_title_bg
                textView {
                    textColorResource = R.color.sheet_title_text
                    textSize = 16f
                    setText(R.string.editor_menu_sheet)
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                }
                imageButton {
                    backgroundColorResource = R.color.trans
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setOnClickListener {
                        switchUIStateToSwitchingSheet()
                    }
                    setImageResource(R.drawable.sheet_add)
                }.lparams(dip(48), matchParent) {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }.lparams(matchParent, dip(48))
            // A height of 0 with weight 1 lets the list fill whatever space is left below the 48
            // dp title bar.
            this@SheetPanel.recyclerView = recyclerView(R.style.ScrollbarRecyclerView) {
                isFocusable = false
                isFocusableInTouchMode = false
                layoutManager = LinearLayoutManager(ctx).apply {
                    a(false)
                }
                this@SheetPanel.setAdapter(this)
            }.lparams(matchParent, 0, 1f)
        }
    }

    /**
     * The manager passed in is the RecyclerView itself.
     */
    private fun itemView(manager: ViewManager): SheetItemView {
        // sheetItem attaches the view to the manager; the adapter attaches it itself
        val view = manager.sheetItem {}
        manager.removeView(view)
        return view
    }

    private inner class Holder(private val view: SheetItemView) : RecyclerView.ViewHolder(view) {
        /**
         * An item can be deleted only while more than one valid sheet exists. With validSize 1,
         * the only sheet shows no delete option.
         */
        fun bind(position: Int) {
            view.apply {
                val sheet = sheets[position]
                label = sheet.title
                isChecked = currentSheetIndex == sheet.index
                deletable = sheets.validSize > 1
                callback = {
                    switchUIStateToSwitchingSheet()
                }
                // Tapping the sheet that is already current does nothing. The item callback, by
                // contrast, always switches state.
                setOnClickListener {
                    if (currentSheetIndex != sheet.index) {
                        switchUIStateToSwitchingSheet()
                    }
                }
            }
        }
    }

    /**
     * notifyDataSetChanged only marks the list as stale. Rebinding happens on a later layout pass,
     * and by then the field has been assigned. Null values are ignored, so the previous data
     * stays.
     */
    private fun scribe() {
        vm.sheets.observe(lifecycleOwner, Observer {
            recyclerView.adapter?.notifyDataSetChanged()
            it?.let { sheets = it }
        })

        vm.currentSheetIndex.observe(lifecycleOwner, Observer {
            recyclerView.adapter?.notifyDataSetChanged()
            it?.let { currentSheetIndex = it }
        })
    }

    private fun setAdapter(recycler: RecyclerView) {
        recycler.adapter = object : RecyclerView.Adapter<Holder>() {
            // Rows come from validSize, which matches the count used for the deletable check.
            override fun getItemCount() = sheets.validSize

            override fun onBindViewHolder(holder: Holder, position: Int) {
                holder.bind(position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, position: Int): Holder {
                return Holder(itemView(recycler))
            }
        }
    }

    /**
     * Each call pushes a new SwitchingSheet instance, so repeated taps push repeated states.
     */
    private fun switchUIStateToSwitchingSheet() {
        expose.uiStatesManager.push(SwitchingSheet())
    }

    private var popup: PopupMenu? = null

    private var dialog: Dialog? = null

    /**
     * Rebinds every row after the orientation changes.
     */
    override fun onOrientationChanged(orientation: Orientation) {
        super.onOrientationChanged(orientation)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    var isAdding = false
}
