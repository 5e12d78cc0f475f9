/*
 * Builds the editor's bottom insert panel and its two slide-in sub-panels, and turns taps in them
 * into editor actions. The init block builds a main list of buttons plus a marker section and a
 * sticker section. It then observes the insert view model: isOpened drives open() and close(), and
 * selectedMarkers drives the highlighted cell in each marker group. Plain buttons run their action
 * and then close the panel, while the marker and sticker buttons slide a section in from the
 * right; the back cell or the back key slides it out again. Marker and sticker taps go to the web
 * view, and gallery, camera and attachment taps launch activities with request codes 1, 2 and 3.
 */
package net.fenbevo.doughnut.editor.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.analytics.Event
import net.fenbevo.doughnut.editor.model.enums.JSAction
import net.fenbevo.doughnut.editor.states.EditingLabel
import net.fenbevo.doughnut.editor.states.EditingLink
import net.fenbevo.doughnut.editor.vm.ViewModels
import net.fenbevo.doughnut.ui.AbstractPanel
import net.fenbevo.doughnut.ui.backCell
import net.fenbevo.doughnut.ui.dividerLine
import net.fenbevo.doughnut.util.loadAsset
import net.fenbevo.doughnut.util.screenHeight
import net.fenbevo.doughnut.util.screenWidth
import net.fenbevo.doughnut.util.valueFor
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.Orientation
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Panel whose whole layout is built in code at construction. It needs a Context that is an
 * AppCompatActivity, because subscribeVms casts the context to one and startActivity casts it to
 * an Activity.
 */
class InsertPanelView(context: Context, attrs: AttributeSet) : AbstractPanel(context, attrs) {
    /**
     * Sub-panels returned by createSection. They start hidden and shifted right by the screen
     * width, and are moved only by showSection and hideSection.
     */
    private lateinit var markerPanel: View
    private lateinit var stickerPanel: View
    /**
     * Scroll containers inside the two sections. Their scrollY is reset to 0 each time a section
     * is shown, so a section always opens at its top.
     */
    private lateinit var markerWrap: ScrollView
    private lateinit var stickerWrap: ScrollView
    /**
     * Marker containers for the two orientations. One is made visible at build time from the
     * configuration, and onOrientationChanged switches them afterwards.
     */
    private lateinit var portraitMarker: View
    private lateinit var landscapeMarker: View
    /**
     * Holds every MarkerGroupView in creation order. The portrait view of each group comes first
     * (indices 0 to 9 for the ten groups), then the landscape left column with groups 0, 2, 4, 6
     * and 8, then the right column with 1, 3, 5, 7 and 9. updateSelectedMarkers relies on the
     * first markerGroups.size entries matching markerGroups by index.
     */
    private val markerGroupViews = ArrayList<MarkerGroupView>()
    private val stickerGroupViews = ArrayList<StickerGroupView>()
    /**
     * Collects the main list and both sub-panels as they are built.
     */
    private val sections = ArrayList<ViewGroup>()
    /**
     * Stays Uri.EMPTY until the camera button runs, and falls back to Uri.EMPTY when the media
     * store insert returns null.
     */
    var cameraImageUri: Uri = Uri.EMPTY

    /**
     * Layout is built before the observers are registered, because their handlers use
     * markerGroupViews and the sections created by initLayout.
     */
    init {
        initLayout()
        subscribeVms()
    }

    /**
     * Closes the base panel, then, only if the panel is on screen, slides it down. The block
     * passed to slideDown hides both sections, so the next open shows the main button list rather
     * than a sub-panel.
     */
    override fun close() {
        super.close()
        if (isShown) {
            slideDown {
                hideSection(markerPanel)
                hideSection(stickerPanel)
            }
        }
    }

    /**
     * Shows only the marker container for the new orientation and redraws every group view. For
     * sticker groups the redraw replaces the grid layout manager, so the span count switches
     * between 4 and 8. For marker groups it rebinds the cells and re-adds the 4 dp spacing.
     */
    override fun onOrientationChanged(orientation: Orientation) {
        super.onOrientationChanged(orientation)
        portraitMarker.visibility = if (orientation == Orientation.PORTRAIT) View.VISIBLE else View.GONE
        landscapeMarker.visibility = if (orientation == Orientation.LANDSCAPE) View.VISIBLE else View.GONE
        markerGroupViews.forEach { it.redraw() }
        stickerGroupViews.forEach { it.redraw() }
    }

    /**
     * Sizes the panel to half the screen height before sliding it up, which matches the
     * translationY of half the screen height that initLayout gives it, then tracks an
     * EDITOR_INSERT open event.
     */
    override fun open() {
        super.open()
        layoutParams.height = screenHeight / 2
        slideUp()
        Event.EDITOR_INSERT.track("open")
    }

    /**
     * Builds the view tree through an Anko delegate, so each DSL call adds its view to this panel.
     * The panel starts invisible and pushed down by half the screen height, and isClickable keeps
     * taps on its background from passing through to views beneath.
     */
    private fun initLayout() = AnkoContext.createDelegate(this).apply {
        visibility = View.INVISIBLE
        translationY = (screenHeight / 2).toFloat()
        backgroundColorResource = R.color.common_bg
        isClickable = true

        // Main list: a divider and a 48 dp title row above a scroll view that takes the remaining
        // height through height 0 with weight 1.
        verticalLayout {
            sections += this
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            dividerLine()
            textView(R.string.editor_menu_insert) {
                horizontalPadding = dip(16)
                elevation = dip(1).toFloat()
                backgroundColorResource = R.color.insert_title_bg
                textColorResource = R.color.insert_title_text
                gravity = 8388628
                textSize = 20F
            }.lparams(matchParent, dip(48))
            scrollView {
                verticalLayout {
                    // Rows made with btn run their handler and then close the whole panel. Rows
                    // made with btnSub keep it open and slide a section in instead.
                    btn(R.string.insert_panel_note, R.drawable.ic_note) {
                        checkSection(Section.NOTE)
                    }
                    btn(R.string.insert_panel_gallery, R.drawable.ic_gallery) {
                        // Request codes 1, 2 and 3 tell apart the gallery, camera and attachment
                        // results when they return to the activity.
                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
                        this@InsertPanelView.startActivity(intent, 1)
                    }
                    btn(R.string.insert_panel_camera, R.drawable.ic_camera) {
                        // The camera writes the photo to cameraImageUri, which the result for request code 2 reads.
                        cameraImageUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()) ?: Uri.EMPTY
                        this@InsertPanelView.startActivity(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri), 2)
                    }
                    btnSub(R.string.insert_panel_marker, R.drawable.ic_marker) {
                        showSection(markerPanel)
                        markerWrap.scrollY = 0
                    }
                    btnSub(R.string.insert_panel_sticker, R.drawable.ic_sticker) {
                        showSection(stickerPanel)
                        stickerWrap.scrollY = 0
                    }
                    btn(R.string.insert_panel_link, R.drawable.ic_link) {
                        checkSection(Section.LINK)
                    }
                    btn(R.string.insert_panel_label, R.drawable.ic_label) {
                        checkSection(Section.LABEL)
                    }
                    // Any MIME type is accepted here, unlike the gallery button, which asks only
                    // for images.
                    btn(R.string.insert_panel_attachment, R.drawable.ic_attachment) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "*/*"
                        this@InsertPanelView.startActivity(intent, 3)
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, 0, 1F)
        }

        // Marker section: a back cell, then a scroll view holding both orientation layouts inside
        // one frame. Each layout creates its own MarkerGroupView for every group, so each group
        // ends up with two views bound to the same MarkerGroup.
        markerPanel = createSection {
            backgroundColorResource = R.color.marker_section_bg
            backCell(R.string.insert_panel_marker) { hideSection(this@createSection) }
            markerWrap = scrollView {
                layoutParams = LinearLayout.LayoutParams(matchParent, 0, 1F)
                frameLayout {
                    portraitMarker = verticalLayout {
                        // Initial visibility is read from the current configuration here;
                        // onOrientationChanged sets it afterwards.
                        visibility = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
                        markerGroups.forEach { addMarkerGroupView(it) }
                    }.lparams(matchParent, wrapContent)
                    landscapeMarker = linearLayout {
                        visibility = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) View.VISIBLE else View.GONE
                        // Landscape splits the groups into two columns of equal weight, with even
                        // indices on the left and odd on the right. For example, priority (index
                        // 0) goes left and star (index 1) goes right.
                        verticalLayout {
                            markerGroups.forEachIndexed { index, markerGroup ->
                                if (index % 2 == 0) addMarkerGroupView(markerGroup)
                            }
                        }.lparams(0, wrapContent, 1F)
                        verticalLayout {
                            markerGroups.forEachIndexed { index, markerGroup ->
                                if (index % 2 != 0) addMarkerGroupView(markerGroup)
                            }
                        }.lparams(0, wrapContent, 1F)
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent)
            }
        }

        // Sticker section: one StickerGroupView per group, constructed directly rather than
        // through the DSL and kept in stickerGroupViews so they can be redrawn.
        stickerPanel = createSection {
            backCell(R.string.insert_panel_sticker) { hideSection(this@createSection) }
            stickerWrap = scrollView {
                layoutParams = LinearLayout.LayoutParams(matchParent, 0, 1F)
                verticalLayout {
                    stickerGroups.forEach {
                        val stickerGroupView = StickerGroupView(context, it)
                        stickerGroupViews.add(stickerGroupView)
                        addView(stickerGroupView)
                    }
                }.lparams(matchParent, wrapContent)
            }
        }
    }

    /**
     * Both observers use the hosting activity as lifecycle owner, so this cast fails if the view
     * sits in any other kind of Context. Null values from either LiveData are ignored.
     */
    private fun subscribeVms() {
        val lifecycleOwner = context as AppCompatActivity
        ViewModels.insertVm(this).selectedMarkers.observe(lifecycleOwner, Observer<ArrayList<String>> { markers ->
            markers?.let {
                updateSelectedMarkers(it)
            }
        })
        ViewModels.insertVm(this).isOpened.observe(lifecycleOwner, Observer<Boolean> { opened ->
            opened?.let {
                toggle(it)
            }
        })
    }

    /**
     * Marks the editor view model as starting an activity before launching, then starts the intent
     * for a result on the hosting Activity.
     */
    private fun startActivity(intent: Intent, requestCode: Int) {
        ViewModels.editorVm(this).isStartingActivity = true
        (context as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * Creates a MarkerGroupView bound to the group and appends it to markerGroupViews, so the
     * order of calls decides its index in that list.
     */
    private fun ViewManager.addMarkerGroupView(markerGroup: MarkerGroup) = markerGroupView {
        init(markerGroup)
        markerGroupViews += this
    }

    /**
     * Rebuilds the marker highlight from the list of selected ids. Each group that has a selection
     * is first cleared through its portrait view. Then each id is looked up in every group, and
     * its index becomes that group's selection. For example, ids priority-3 and flag-red set group
     * 0 to 2 and group 3 to 0. A group keeps a single index, so if two ids come from one group the
     * later one wins. Ids found in no group are skipped.
     */
    private fun updateSelectedMarkers(markerIds: ArrayList<String>) {
        markerGroups.forEachIndexed { groupIndex, group ->
            if (group.selected != -1) markerGroupViews[groupIndex].updateSelected(-1)
        }
        markerIds.forEach { markerId ->
            markerGroups.forEachIndexed { groupIndex, group ->
                if (group.markers.contains(markerId))
                    markerGroupViews[groupIndex].updateSelected(group.markers.indexOf(markerId))
            }
        }
        // The landscape views share the same MarkerGroup objects, so a rebind shows the new selection.
        markerGroupViews.drop(markerGroups.size).forEach { it.update() }
    }

    /**
     * Maps the three Section values to editor actions. NOTE sends a JS action to the web view,
     * while LINK and LABEL switch the UI state to a new editing state. It is reached only through
     * btn, so the panel closes afterwards.
     */
    private fun checkSection(section: Section) {
        when (section) {
            Section.NOTE -> {
                ViewModels.webView(this).execute(JSAction.BEFORE_NOTE_SHOW)
                return
            }
            Section.LINK -> ViewModels.uiStates(this).switchTo(EditingLink())
            Section.LABEL -> ViewModels.uiStates(this).switchTo(EditingLabel())
        }
    }

    /**
     * Bridges the isOpened observer to open() and close().
     */
    private fun toggle(isOpened: Boolean) {
        if (isOpened) open() else close()
    }

    /**
     * Shared row builder: a 48 dp text row with a ripple, a start icon and an optional end icon.
     * Passing 0 as endResId gives no end icon, because
     * setCompoundDrawablesRelativeWithIntrinsicBounds treats 0 as no drawable.
     */
    private fun ViewManager.btnBase(textId: Int, resId: Int, endResId: Int, clickHandler: () -> Unit) = textView {
        gravity = Gravity.CENTER_VERTICAL
        textColorResource = R.color.primary_text
        backgroundResource = R.drawable.common_ripple
        horizontalPadding = dip(16)
        textSize = 16F
        layoutParams = LinearLayout.LayoutParams(matchParent, dip(48))
        compoundDrawablePadding = dip(16)
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, endResId, 0)
        setOnClickListener {
            clickHandler()
        }
        setText(textId)
    }

    /**
     * Plain row: runs the handler, then close(), so the panel slides down after every such action.
     */
    private fun ViewManager.btn(textId: Int, resId: Int, clickHandler: () -> Unit) = btnBase(textId, resId, 0) {
        clickHandler()
        close()
    }

    /**
     * Row that opens a sub-panel: it adds the ic_cell_next end icon and runs the handler without
     * closing the panel.
     */
    private fun ViewManager.btnSub(textId: Int, resId: Int, clickHandler: () -> Unit) = btnBase(textId, resId, R.drawable.ic_cell_next, clickHandler)

    /**
     * Anko factory for MarkerGroupView, so groups can be added inside DSL blocks and configured in
     * an init block.
     */
    private fun ViewManager.markerGroupView(init: MarkerGroupView.() -> Unit) = ankoView({ MarkerGroupView(it) }, theme = 0, init = init)

    /**
     * Clears focus first, so the section stops receiving the back key. It then slides the section
     * right by the screen width and makes it invisible only in the end action, so the slide can be
     * seen.
     */
    private fun hideSection(section: View) {
        section.clearFocus()
        ViewCompat.animate(section).apply {
            translationX(this@InsertPanelView.screenWidth.toFloat())
            withEndAction(object : Runnable {
                override fun run() {
                    section.visibility = View.INVISIBLE
                }
            })
            start()
        }
    }

    /**
     * Makes the section visible, then animates it from its offset of one screen width to
     * translationX 0. Focus is requested in a posted runnable, after the visibility change, so the
     * section's key listener receives the back key.
     */
    private fun showSection(section: View) {
        if (section.visibility == View.INVISIBLE)
            section.visibility = View.VISIBLE

        post(object : Runnable {
            override fun run() {
                section.requestFocus()
            }
        })

        ViewCompat.animate(section).apply {
            translationX(0F)
            start()
        }
    }

    /**
     * Adding a marker goes through the web view's addMarker, while removal sends REMOVE_MARKER
     * with the id. Neither changes MarkerGroup.selected, which only updateSelectedMarkers sets.
     */
    private fun addMarker(markerId: String) {
        ViewModels.webView(this).addMarker(markerId)
    }

    private fun removeMarker(markerId: String) {
        ViewModels.webView(this).execute(JSAction.REMOVE_MARKER, markerId)
    }

    /**
     * Imports the named sticker into the editor document and inserts the returned object in the
     * web view. Any exception from either step is caught and logged, so the tap handler does not
     * throw.
     */
    private fun addSticker(stickerName: String) {
        try {
            ViewModels.editorVm(this).document.importSticker(stickerName).run {
                ViewModels.webView(this@InsertPanelView).insertSticker(this)
            }
        } catch (e: Exception) {
            logger.error("Failed to insert sticker.")
        }
    }

    /**
     * Builds a full-size sub-panel that starts invisible and shifted right by the screen width. It
     * is registered in sections, and then the caller's block runs to fill it. It is focusable in
     * touch mode so that it can hold focus after showSection and catch the back key.
     */
    private fun ViewManager.createSection(init: LinearLayout.() -> Unit): LinearLayout = verticalLayout {
        sections += this
        layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
        backgroundColorResource = R.color.sheet_bg
        visibility = View.INVISIBLE
        translationX = screenWidth.toFloat()
        isFocusable = true
        isFocusableInTouchMode = true

        // Back is handled only on key up, and it is consumed. The down event and all other keys
        // return false and pass on to other handlers.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                hideSection(this)
                true
            } else {
                false
            }
        }

        init()
    }

    /**
     * One marker group: a title and a 7-column grid. Groups of 7 markers fill one row, the 12
     * months take two rows (7 and 5), and the 35 symbols take five rows.
     */
    private inner class MarkerGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
        private lateinit var markerGroup: MarkerGroup
        private lateinit var title: TextView
        private lateinit var rv: RecyclerView

        init {
            initLayout()
        }

        private fun initLayout() = AnkoContext.createDelegate(this).apply {
            orientation = LinearLayout.VERTICAL
            bottomPadding = dip(4)
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            title = textView {
                horizontalPadding = dip(20)
                bottomPadding = dip(4)
                textSize = 12F
                textColorResource = R.color.marker_group_name
            }
            rv = recyclerView {
                horizontalPadding = dip(16)
                // Nested scrolling is off, so the outer section ScrollView does the scrolling.
                isNestedScrollingEnabled = false
                layoutManager = GridLayoutManager(context, 7).apply { isAutoMeasureEnabled = false }
                initRecycler(this)
            }
        }

        /**
         * Keeps at most one decoration: an existing single decoration is removed before the new 4
         * dp bottom gap is added, so repeated redraw calls do not stack the gaps.
         */
        private fun setItemDecoration(rv: RecyclerView) {
            if (rv.itemDecorationCount == 1) rv.removeItemDecorationAt(0)
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.bottom = rv.dip(4)
                }
            })
        }

        private fun initRecycler(rv: RecyclerView) {
            setItemDecoration(rv)
        }

        /**
         * Rebinds all cells, then replaces the spacing decoration; the 7-column layout manager
         * stays as it is.
         */
        fun redraw() {
            update()
            initRecycler(rv)
        }

        /**
         * Rebinds every cell from the shared MarkerGroup. updateSelectedMarkers calls this on the
         * landscape views.
         */
        fun update() {
            rv.adapter?.notifyDataSetChanged()
        }

        /**
         * Moves the highlight: it rebinds the old selected cell, stores the new index, then
         * rebinds the new cell so that bind reads the new value. For example, with selected 2 and
         * position 4, cells 2 and 4 are rebound. A value of -1 means nothing is selected.
         */
        fun updateSelected(position: Int) {
            if (markerGroup.selected != -1)
                rv.adapter?.notifyItemChanged(markerGroup.selected)
            markerGroup.selected = position
            rv.adapter?.notifyItemChanged(position)
        }

        /**
         * Must run before the grid is bound, since markerGroup is lateinit; addMarkerGroupView
         * calls it right after construction. The adapter reads the group on every bind, so a
         * change to selected shows on the next bind.
         */
        fun init(markerGroup: MarkerGroup) {
            this.markerGroup = markerGroup
            title.setText(markerGroup.name)
            rv.adapter = object : RecyclerView.Adapter<MarkerHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MarkerHolder(parent.createMarkerImage())

                override fun getItemCount() = markerGroup.markers.size

                override fun onBindViewHolder(holder: MarkerHolder, position: Int) = holder.bind(position)
            }
        }

        // Builds the image inside the manager and detaches it again, so it can be used as a list item.
        private fun ViewManager.createMarkerImage() = imageView {
            isClickable = true
            layoutParams = LinearLayout.LayoutParams(dip(40), dip(40))
            padding = dip(5)
            scaleType = ImageView.ScaleType.CENTER
        }.also { this.removeView(it) }

        /**
         * Binding loads the image from marker/ plus the id and highlights the cell when pos equals
         * the group's selection. Its click removes the marker if it is the selected one and adds
         * it otherwise.
         */
        private inner class MarkerHolder(private val view: ImageView) : RecyclerView.ViewHolder(view) {
            fun bind(pos: Int) {
                val markerId = markerGroup.markers[pos]
                loadAsset(view, "marker/$markerId")
                view.backgroundColorResource = if (markerGroup.selected == pos) R.color.marker_checked else R.color.trans
                view.setOnClickListener {
                    if (markerGroup.selected == pos) removeMarker(markerId) else addMarker(markerId)
                }
            }
        }
    }

    /**
     * One sticker group: a name above a grid of sticker cells, with the group fixed at
     * construction.
     */
    private inner class StickerGroupView(context: Context, private val stickerGroup: StickerGroup) : LinearLayout(context) {
        private lateinit var rv: RecyclerView

        init {
            initLayout()
        }

        private fun initLayout() = AnkoContext.createDelegate(this).apply {
            orientation = LinearLayout.VERTICAL
            bottomPadding = dip(4)
            horizontalPadding = dip(16)
            textView(stickerGroup.name) {
                bottomPadding = dip(4)
                topPadding = dip(4)
                textSize = 12F
                textColorResource = R.color.sticker_group_name
            }
            // initRecycler runs before the adapter is set, so the grid already has its layout
            // manager and spacing.
            rv = recyclerView {
                isNestedScrollingEnabled = false
                initRecycler(this)
                adapter = object : RecyclerView.Adapter<StickerHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StickerHolder(parent.createStickerImage())

                    override fun getItemCount() = stickerGroup.stickers.size

                    override fun onBindViewHolder(holder: StickerHolder, position: Int) = holder.bind(position)
                }
            }
        }

        /**
         * The layout manager is replaced on each call, so redraw picks up the current width and
         * height. For example, a 1920 by 1080 screen gives 8 columns and a 1080 by 1920 screen
         * gives 4.
         */
        private fun setLayoutManager(rv: RecyclerView) {
            // more columns when the screen is wider than high
            val spanCount = if (rv.screenWidth > rv.screenHeight) 8 else 4
            rv.layoutManager = GridLayoutManager(rv.context, spanCount).apply { isAutoMeasureEnabled = false }
        }

        /**
         * Same single-decoration rule as in MarkerGroupView: the old gap is removed before the new
         * 4 dp one is added.
         */
        private fun setItemDecoration(rv: RecyclerView) {
            if (rv.itemDecorationCount == 1) rv.removeItemDecorationAt(0)
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.bottom = rv.dip(4)
                }
            })
        }

        private fun initRecycler(rv: RecyclerView) {
            setLayoutManager(rv)
            setItemDecoration(rv)
        }

        /**
         * Called after orientation changes to rebuild the layout manager and spacing; the adapter
         * and its cells are kept.
         */
        fun redraw() {
            initRecycler(rv)
        }

        // Builds the image inside the manager and detaches it again, so it can be used as a list item.
        private fun ViewManager.createStickerImage() = imageView {
            isClickable = true
            layoutParams = LinearLayout.LayoutParams(dip(48), dip(48))
            backgroundResource = R.drawable.common_ripple
            scaleType = ImageView.ScaleType.CENTER
        }.also { this.removeView(it) }

        private inner class StickerHolder(val view: ImageView) : RecyclerView.ViewHolder(view) {
            /**
             * Loads the image from sticker/png/ plus the name. On tap it inserts the sticker and
             * tracks an EDITOR_STICKER event with a value that valueFor derives from the group
             * name.
             */
            fun bind(pos: Int) {
                val stickerName = stickerGroup.stickers[pos]
                loadAsset(view, "sticker/png/$stickerName")
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        addSticker(stickerName)
                        Event.EDITOR_STICKER.track(valueFor(context, stickerGroup.name))
                    }
                })
            }
        }
    }

    /**
     * selected is the index of the highlighted marker in markers, or -1 for none. It is mutable
     * and shared by a group's portrait and landscape views.
     */
    private data class MarkerGroup(val id: String, val name: Int, val markers: List<String>, var selected: Int = -1)
    /**
     * name is a string resource id shown as the group title.
     */
    private data class StickerGroup(val name: Int, val stickers: List<String>)

    /**
     * Actions chosen by the note, link and label buttons.
     */
    private enum class Section {
        NOTE, LINK, LABEL
    }

    /**
     * The groups live in the companion, so every InsertPanelView shares the same MarkerGroup
     * objects and their selected values.
     */
    companion object {
        /**
         * Ten marker groups; their order is the index order used by markerGroupViews and by the
         * even and odd landscape columns.
         */
        private val markerGroups = listOf(
                MarkerGroup("priorityMarkers", R.string.marker_group_priority, listOf("priority-1", "priority-2", "priority-3", "priority-4", "priority-5", "priority-6", "priority-7")),
                MarkerGroup("starMakers", R.string.marker_group_star, listOf("star-red", "star-orange", "star-dark-blue", "star-purple", "star-green", "star-blue", "star-gray")),
                MarkerGroup("taskMakers", R.string.marker_group_task, listOf("task-start", "task-oct", "task-3oct", "task-half", "task-5oct", "task-7oct", "task-done")),
                MarkerGroup("flagMakers", R.string.marker_group_flag, listOf("flag-red", "flag-orange", "flag-dark-blue", "flag-purple", "flag-green", "flag-blue", "flag-gray")),
                MarkerGroup("smileyMarkers", R.string.marker_group_smiley, listOf("smiley-laugh", "smiley-smile", "smiley-cry", "smiley-surprise", "smiley-boring", "smiley-angry", "smiley-embarrass")),
                MarkerGroup("peopleMakers", R.string.marker_group_people, listOf("people-red", "people-orange", "people-dark-blue", "people-purple", "people-green", "people-blue", "people-gray")),
                MarkerGroup("arrowMakers", R.string.marker_group_arrow, listOf("arrow-left", "arrow-right", "arrow-up", "arrow-down", "arrow-left-right", "arrow-up-down", "arrow-refresh")),
                MarkerGroup("weekMakers", R.string.marker_group_week, listOf("week-sun", "week-mon", "week-tue", "week-wed", "week-thu", "week-fri", "week-sat")),
                MarkerGroup("symbolMakers", R.string.marker_group_symbol, listOf(
                        "c_symbol_heart", "c_symbol_dislike", "c_symbol_like",
                        "c_symbol_music", "c_symbol_lock", "c_symbol_hourglass",
                        "c_symbol_broken_heart", "c_symbol_quote", "c_symbol_apostrophe",
                        "symbol-question", "symbol-attention", "symbol-wrong",
                        "symbol-pause", "symbol-no-entry", "symbol-plus",
                        "symbol-minus", "symbol-info", "symbol-divide",
                        "symbol-equality", "symbol-right", "symbol-code",
                        "c_symbol_contact", "c_symbol_telephone", "c_symbol_pen",
                        "c_symbol_money", "c_symbol_bar_chart", "c_symbol_pie_chart",
                        "c_symbol_line_graph", "c_symbol_shopping_cart", "c_symbol_medals",
                        "c_symbol_trophy", "symbol-image", "c_symbol_exercise",
                        "c_symbol_flight", "symbol-pin")),
                MarkerGroup("monthMakers", R.string.marker_group_month, listOf("month-jan", "month-feb", "month-mar", "month-apr", "month-may", "month-jun", "month-jul", "month-aug", "month-sep", "month-oct", "month-nov", "month-dec"))
        )
        /**
         * Eight sticker groups, shown in this order; each sticker name is the last part of its
         * asset path.
         */
        private val stickerGroups = listOf(
                StickerGroup(R.string.sticker_group_business, listOf(
                        "business-bill", "business-briefcase", "business-calculator", "business-chat",
                        "business-coffee", "business-contact", "business-customer", "business-email",
                        "business-filesearch", "business-folder", "business-global", "business-inbox",
                        "business-music", "business-news", "business-notebook", "business-presentation",
                        "business-printer", "business-search", "business-target", "business-team",
                        "business-time", "business-todolist", "business-trend", "business-usdollor",
                        "business-voice", "business-workcard")),
                StickerGroup(R.string.sticker_group_education, listOf(
                        "education-atom", "education-balance", "education-beaker-flask",
                        "education-billiards", "education-blackboard", "education-book",
                        "education-dna", "education-drcap", "education-earphone",
                        "education-flag", "education-glasses", "education-medal",
                        "education-museum", "education-palette", "education-paperboat",
                        "education-pen", "education-puzzle", "education-sand-clock",
                        "education-schoolbag", "education-tellurium", "education-triangle")),
                StickerGroup(R.string.sticker_group_face, listOf(
                        "face-angry", "face-awkward", "face-boring", "face-cool",
                        "face-cry", "face-embarrass", "face-fall-ill",
                        "face-laugh", "face-like", "face-shy",
                        "face-smile-through-tears", "face-smile", "face-surprise",
                        "face-worried")),
                StickerGroup(R.string.sticker_group_other, listOf(
                        "other-box", "other-lock", "other-mouse", "other-organizationchart",
                        "other-settings", "other-shopping", "other-storage")),
                StickerGroup(R.string.sticker_group_fruit, listOf(
                        "fruit-apple", "fruit-cherry", "fruit-grape",
                        "fruit-lemon", "fruit-orange", "fruit-watermelon")),
                StickerGroup(R.string.sticker_group_travel, listOf(
                        "travel-beach", "travel-camera", "travel-map",
                        "travel-motel", "travel-plane")),
                StickerGroup(R.string.sticker_group_sport, listOf(
                        "sport-basketball", "sport-dumbbell", "sport-skateboard",
                        "sport-stopwatch", "sport-swim")),
                StickerGroup(R.string.sticker_group_weather, listOf(
                        "weather-lightening", "weather-moon", "weather-rain",
                        "weather-snow", "weather-sunny"))
        )
    }
}
