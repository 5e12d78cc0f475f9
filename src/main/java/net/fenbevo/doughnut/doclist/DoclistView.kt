/*
 * A FrameLayout that shows the children of one folder as a grid of cards in a RecyclerView, with a
 * blank page layered above it when the list is empty. init(folder) stores the folder, rebuilds
 * adapter, grid and spacing decoration, and watches the folder with a FileObserver whose events
 * call update() on the UI thread. update() lists the children in the main view model's sort order
 * into dataList, which the adapter and Holder read. Selection state is kept both here (selectMode,
 * selectAll, selectedCount) and on each DFile's isSelected flag, and changes are reported through
 * Callback. callback and init(folder) must be set before resume() or a sort change runs update(),
 * because update reads folder and may call callback.
 */
package net.fenbevo.doughnut.doclist

import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.FileObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import app.common.Loggable as LogUtil
import app.common.exts.dpToPxInt as dimen
import app.common.getScreenWidth
import app.common.toast
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.data.TrashFile
import net.fenbevo.doughnut.doclist.vm.ViewModels
import net.fenbevo.doughnut.util.setHorizontalPadding
import net.fenbevo.doughnut.util.setTextColorRes

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class DoclistView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), LogUtil {

    /**
     * Lower bound for the gap between cards; setLayoutManager shrinks the cards rather than let
     * spacing fall below it.
     */
    private val minSpacing = context.dimen(8)
    /**
     * Gap used around and between cards, computed in redraw from the screen width left over by
     * whole cards.
     */
    private var spacing = 0

    /**
     * Starts at 180dp but is reduced in setLayoutManager so that every span fits with minSpacing
     * gaps; imageHeight follows it.
     */
    private var cardWidth = context.dimen(180)
    private var imageHeight = context.dimen(112)

    private var dataList: List<DFile> = listOf()
    private lateinit var folder: DFile

    /**
     * Modification time of the first non-folder item when init last ran; openFirstMap compares
     * against it.
     */
    private var lastModified = 0L

    private val blankPage = BlankPage(context)

    private lateinit var listView: RecyclerView

    private var selectMode = false
    private var selectAll = false
    private var selectedCount = 0
    private var empty = false

    private var fileObserver: FileObserver? = null

    lateinit var callback: Callback

    /**
     * A listing failure is logged and toasted, and the view then shows an empty list, so callers
     * never see the exception.
     */
    private fun update() {
        setDataList(try {
            folder.listChildren(ViewModels.mainVm(this).sortBy.value!!)
        } catch (e: Exception) {
            // An exception without a message is reported by its description instead.
            (e.message ?: e.toString()).let {
                logger.error(it)
                context.toast(it)
            }
            listOf()
        })
        listView.adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Generated once and shared by every card, so Holder can find a card's children by id
         * whatever card it is given.
         */
        private val imageId = View.generateViewId()
        private val infoId = View.generateViewId()
        private val checkBoxId = View.generateViewId()
        private val checkWrapId = View.generateViewId()
    }

    /**
     * The RecyclerView is added first and blankPage after it, so the blank page draws on top of
     * the list.
     */
    private fun initLayout(): AnkoContext<DoclistView> {
        val ui = AnkoContext.createDelegate(this)
        listView = ui.recyclerView(R.style.ScrollbarRecyclerView) {
            // Runs before any folder is set; the adapter then reads the initially empty dataList.
            redraw(this)
        }
        addView(blankPage)
        return ui
    }

    init {
        initLayout()
    }

    /**
     * Spacing splits the width left after whole cards into span+1 gaps, e.g. a 1080px screen with
     * 540px cards gives 2 spans and (1080-1080)/3 = 0, which setLayoutManager raises to
     * minSpacing. Adapter, layout manager and decoration must be set in this order, because
     * setLayoutManager may change spacing and cardWidth before the decoration and the item views
     * read them.
     */
    private fun redraw(listView: RecyclerView) {
        spacing = (context.getScreenWidth() - getSpanCount() * cardWidth) / (getSpanCount() + 1)
        setAdapter(listView)
        setLayoutManager(listView)
        setItemDecoration(listView)
    }

    private fun getSpanCount() = context.getScreenWidth() / cardWidth

    fun init(folder: DFile) {
        this.folder = folder

        redraw(listView)

        // Stops the observer of a previously shown folder before it is replaced, so only the
        // current folder is watched.
        fileObserver?.stopWatching()
        val fileObserver = object : FileObserver(folder.absolutePath, FileObserver.CLOSE_WRITE or FileObserver.MOVED_FROM or FileObserver.MOVED_TO or FileObserver.CREATE or FileObserver.DELETE) {
            // FileObserver reports events on its own thread, hence the hop to the UI thread before
            // touching the list.
            override fun onEvent(event: Int, path: String?) {
                logger.debug("event: $event, path: $path")
                context.runOnUiThread {
                    update()
                }
            }
        }
        this.fileObserver = fileObserver

        // Deferred until after the current layout pass; resume() loads the list and starts
        // watching.
        post {
            val hasCreate = folder.exists() && folder !is TrashFile
            resume()

            if (folder.exists()) {
                listView.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.doclist_layout)
            }

            // Baseline for openFirstMap: a later file time seen there means a file was written
            // after this point.
            lastModified = dataList.firstOrNull { !it.isFolder }?.lastModified() ?: 0L
            blankPage.setHasCreate(hasCreate)
        }

        subscribeVms()
    }

    private fun subscribeVms() {
        val activity = context as AppCompatActivity

        // LiveData hands an active observer the current value, so this can run update() as soon as
        // it is attached and again on each sort change.
        ViewModels.mainVm(this).sortBy.observe(activity, Observer {
            update()
            listView.scheduleLayoutAnimation()
        })
    }

    private fun setAdapter(listView: RecyclerView) {
        listView.adapter = object : RecyclerView.Adapter<Holder>() {
            override fun getItemCount() = dataList.size
            override fun onBindViewHolder(holder: Holder, position: Int) {
                holder.bind(position)
            }
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(listView.cardItemView())
        }
    }

    private fun setItemDecoration(listView: RecyclerView) {
        // replace the decoration set by an earlier redraw
        if (listView.itemDecorationCount == 1) {
            listView.removeItemDecorationAt(0)
        }
        // With c columns and card index i, left is spacing*(c-i)/c and right is spacing*(i+1)/c,
        // e.g. 2 columns and 24px gives 24/12 and 12/24, so outer edges and the gap between
        // neighbours are each 24px.
        listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

                val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                val layoutManager = parent.layoutManager as GridLayoutManager
                val pos = parent.getChildAdapterPosition(view)
                val spanSize = layoutManager.spanSizeLookup.getSpanSize(pos)
                val gridSize = layoutManager.spanCount
                val adapter = parent.adapter!!
                val columns = gridSize / spanSize
                val index = layoutParams.spanIndex / spanSize

                outRect.left = (spacing * ((columns - index) / columns.toFloat())).toInt()
                outRect.right = (spacing * ((index + 1) / columns.toFloat())).toInt()
                // Only the first row gets top spacing; lower rows take theirs from the bottom
                // offset above them.
                if (pos < getSpanCount()) {
                    outRect.top = spacing
                }
                // The extra applies to positions after itemCount-columns, e.g. with 6 items in 2
                // columns only position 5; as a grid row is as tall as its tallest cell, this
                // deepens the whole last row, by 88dp when the count fills the rows exactly, else
                // by 48dp in select mode.
                outRect.bottom = spacing +
                        if (adapter.itemCount - pos < columns && adapter.itemCount % columns == 0) {
                            listView.context.dimen(88)
                        } else if (adapter.itemCount - pos < columns && selectMode) {
                            listView.context.dimen(48)
                        } else {
                            0
                        }
            }
        })
    }

    private fun setLayoutManager(listView: RecyclerView) {
        // Example: 540px cards on a 1080px screen with a 24px minimum become (1080-24*3)/2 = 504px
        // wide with 504*13/21 = 312px images; a later redraw then computes spacing 24 and leaves
        // them unchanged.
        if (spacing < minSpacing) {
            spacing = minSpacing
            cardWidth = (context.getScreenWidth() - minSpacing * (getSpanCount() + 1)) / getSpanCount()
            imageHeight = cardWidth * 13 / 21
        }

        val lm: RecyclerView.LayoutManager = GridLayoutManager(listView.context, getSpanCount())

        lm.isItemPrefetchEnabled = false
        listView.setLayoutManager(lm)
    }

    private fun setDataList(list: List<DFile>) {
        dataList = list
        setEmpty(list.isEmpty())
    }

    /**
     * onEmptyChanged fires only when emptiness actually flips; the blank page is never shown for a
     * trash folder.
     */
    private fun setEmpty(value: Boolean) {
        if (empty != value) {
            callback.onEmptyChanged(value)
        }
        blankPage.setShown(value && folder !is TrashFile)
        empty = value
    }

    private fun setIsSelectAll(value: Boolean) {
        selectAll = value
        for (data in dataList) {
            data.isSelected = value
        }
        listView.adapter?.notifyDataSetChanged()
    }

    /**
     * The second argument is true once every listed item is counted, which also holds for 0 on an
     * empty list.
     */
    private fun setSelectedCount(n: Int) {
        selectedCount = n
        callback.onSelectedCountChanged(n, n == dataList.size)
    }

    /**
     * Scrolls to the position equal to the folder count, which is the first file's position when
     * folders are listed before files, and only if that file is newer than the stored baseline.
     */
    fun openFirstMap() {
        val lastMapModified = dataList.firstOrNull { !it.isFolder }?.lastModified() ?: 0L
        if (lastMapModified > lastModified) {
            lastModified = lastMapModified
            val folderCount = dataList.filter { it.isFolder }.size
            listView.smoothScrollToPosition(folderCount)
        }
    }

    /**
     * stopWatching() is the counterpart that pauses the observer without discarding it.
     */
    fun resume() {
        update()
        fileObserver?.startWatching()
    }

    fun stopWatching() {
        fileObserver?.stopWatching()
    }

    interface Callback {
        fun onSelectionStart()
        fun onSelectedCountChanged(count: Int, isSelectAll: Boolean)
        fun onItemClick(data: DFile)
        fun onEmptyChanged(empty: Boolean)
    }

    val isEmpty
        get() = empty

    var isSelectAll
        get() = selectAll
        set(value) {
            selectAll = value
        }

    val selectData
        get() = dataList.filter { it.isSelected }

    /**
     * Leaving select mode clears every item's selection and reports a count of zero; entering it
     * just shows the check overlays on refresh.
     */
    fun setSelectMode(value: Boolean) {
        selectMode = value
        if (!value) {
            selectAll = false
            setSelectedCount(0)
            for (data in dataList) {
                if (data.isSelected) {
                    data.isSelected = false
                }
            }
        }
        listView.adapter?.notifyDataSetChanged()
    }

    val isSelectMode get() = selectMode

    fun selectAll() {
        setIsSelectAll(true)
        setSelectedCount(dataList.size)
    }

    fun selectNone() {
        setIsSelectAll(false)
        setSelectedCount(0)
    }

    /**
     * A holder is reused for many positions; bind reassigns data, and the listeners read that
     * field when clicked, so they act on the item currently shown.
     */
    private inner class Holder(view: ViewGroup): RecyclerView.ViewHolder(view) {

        private lateinit var data: DFile

        private val imageView = view.findViewById<ImageView>(imageId)
        private val infoView = view.findViewById<TextView>(infoId)
        private val checkWrap = view.findViewById<FrameLayout>(checkWrapId)
        private val checkBox = view.findViewById<ImageView>(checkBoxId)

        /**
         * Must run right after the item's isSelected is flipped, since the count moves by one in
         * that direction, e.g. 3 of 4 selected plus one more gives 4 and selectAll becomes true.
         */
        private fun checkIsSelectAll() {
            setSelectedCount(if (data.isSelected) selectedCount + 1 else selectedCount - 1)
            isSelectAll = selectedCount == dataList.size
            listView.adapter?.notifyItemChanged(bindingAdapterPosition)
            logger.info("selected size: $selectedCount, data size: ${dataList.size}")
        }

        /**
         * Folders open another list, with the type telling it whether it shows the trash; files
         * open in the editor.
         */
        private fun open(data: DFile) {
            if (data.isFolder) {
                val type = if (data is TrashFile) {
                    "TRASH"
                } else {
                    "LOCAL"
                }
                DoclistActivity.open(context, data.path, type)
                logger.info("Open folder: ${data.path}")
                logger.info("Open folder")
            } else {
                EditorActivity.open(context, data.uri)
                logger.info("Open workbook: ${data.path}")
                logger.info("Open workbook.")
            }
        }

        @SuppressLint("CheckResult")
        fun bind(position: Int) {
            data = dataList[position]
            if (isSelectMode) {
                checkWrap.visibility = View.VISIBLE
            } else {
                checkWrap.visibility = View.INVISIBLE
            }
            if (data.isSelected) {
                checkBox.setImageResource(R.drawable.doclist_checked)
            } else {
                checkBox.setImageResource(R.drawable.doclist_unchecked)
            }

            // Folders use a fixed icon; files load their thumbnail if present, else the file's
            // uri, with the disk cache turned off.
            val request = if (data.isFolder) {
                Glide.with(context).load(R.drawable.ic_folder)
            } else {
                val options = RequestOptions().placeholder(R.drawable.thumbnail_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                if (data.thumbnail != null) {
                    // the thumbnail's modification time keys the cached image
                    options.signature(ObjectKey(data.thumbnail!!.lastModified()))
                    Glide.with(context).load(data.thumbnail)
                } else {
                    Glide.with(context).load(data.uri)
                }.apply(options)
            }
            request.into(imageView)
            infoView.text = data.name

            imageView.setOnClickListener {
                // A file inside the trash does nothing on tap, while trash folders still open.
                if (!data.isFolder && data is TrashFile) return@setOnClickListener
                val mainVm = ViewModels.mainVm(this@DoclistView)
                // While mainVm.isOpeningChild is set, further taps open nothing.
                if (!mainVm.isOpeningChild) {
                    mainVm.isOpeningChild = true
                    open(data)
                }
            }
            // Returning true consumes the long press so the ordinary click does not also open the
            // item.
            imageView.setOnLongClickListener {
                callback.onSelectionStart()
                if (!data.isSelected) {
                    data.isSelected = true
                    checkIsSelectAll()
                }
                true
            }
            checkWrap.setOnClickListener {
                data.isSelected = !data.isSelected
                checkIsSelectAll()
            }
            infoView.setOnClickListener {
                callback.onItemClick(data)
            }
        }
    }

    /**
     * cardWidth and imageHeight are read when a card is built, so cards created after
     * setLayoutManager use the adjusted sizes.
     */
    private fun ViewManager.cardItemView(): LinearLayout {
        val layout = verticalLayout {
            cardView {
                radius = context.dimen(2).toFloat()
                elevation = context.dimen(2).toFloat()
                useCompatPadding = true
                frameLayout {
                    verticalLayout {
                        imageView {
                            id = imageId
                            scaleType = ImageView.ScaleType.FIT_XY
                        }.lparams(matchParent, imageHeight)
                        textView {
                            setBackgroundResource(R.drawable.doclist_info_ripple)
                            setTextColorRes(R.color.doclist_info_text)
                            id = infoId
                            setTypeface(typeface, Typeface.BOLD)
                            setHorizontalPadding(context.dimen(16))
                            textSize = 12f
                            ellipsize = TextUtils.TruncateAt.END
                            gravity = Gravity.CENTER_VERTICAL
                            compoundDrawablePadding = context.dimen(32)
                            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_more, 0)
                        }.lparams(matchParent, context.dimen(40), 1f)
                    }.lparams(matchParent, matchParent)

                    frameLayout {
                        id = checkWrapId
                        // Initial state for a new card; bind sets the overlay and check image
                        // again for each item.
                        visibility = if (isSelectMode) View.VISIBLE else View.INVISIBLE
                        imageView {
                            id = checkBoxId
                            setImageResource(if (isSelectAll) R.drawable.doclist_checked else R.drawable.doclist_unchecked)
                        }.lparams(context.dimen(24), context.dimen(24))
                    }.lparams(matchParent, matchParent)
                }.lparams(cardWidth, matchParent)
            }.lparams(wrapContent, imageHeight + context.dimen(40))
        }
        // the RecyclerView attaches the item view itself
        removeView(layout)
        return layout
    }
}
