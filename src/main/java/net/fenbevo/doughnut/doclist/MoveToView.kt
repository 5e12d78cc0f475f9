/*
 * A folder picker that slides a panel up over a mask, lets the user walk into subfolders, and
 * passes the chosen path to a DoclistHelper to move to. open() stores the helper and callbacks,
 * resets path to the root and animates the panel in. Each later assignment to path updates the
 * title and navigation icon and then calls refresh(), which asks the helper for the folders under
 * that path and rebinds the list. A tapped row appends its name to path, back strips the last
 * segment or closes at the root, and the move button hands path to the helper before closing.
 */
package net.fenbevo.doughnut.doclist

import android.content.Context
import android.graphics.Typeface
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import app.common.AnalyticsEvent
import app.common.Loggable as LogUtil
import app.common.exts.dpToPxInt as dpToPx
import net.fenbevo.donut.R
import net.fenbevo.doughnut.ui.Mask
import net.fenbevo.doughnut.util.setBackgroundColorRes
import net.fenbevo.doughnut.util.setTextColorRes
import net.fenbevo.doughnut.util.setTopMargin

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.navigationIconResource
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.lines
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class MoveToView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle),
        LogUtil {

    /**
     * Used for the toolbar height and for each folder row, while navHeight sizes the bottom button
     * bar.
     */
    private val btnHeight = context.dpToPx(56)
    private val navHeight = context.dpToPx(48)
    /**
     * Subfolder names under path, replaced only by refresh(); the adapter reads this list directly
     * for its count and its rows.
     */
    var foldersInPath = listOf<String>()
        private set
    private lateinit var listView: RecyclerView
    private lateinit var placeHolder: TextView
    private lateinit var titleView: TextView
    private lateinit var viewGroup: ViewGroup
    private lateinit var navbar: Toolbar
    private lateinit var mask: View
    private lateinit var moveBtn: Button
    /**
     * Null until open(); while null, refresh(), folder creation and the move action do nothing.
     */
    private var helper: DoclistHelper? = null

    interface Callback {
        fun onOpen()
        fun onClose()
    }

    var callback: Callback? = null
    /**
     * Replaced on each open(); close() runs one of the two only after its slide-out animation
     * ends.
     */
    var moveDoneCb: () -> Unit = {}
    var moveCancelCb: () -> Unit = {}

    /**
     * "" is the root and deeper paths look like "/a/b"; the title shows the last segment, so
     * "/a/b" gives "b". The initial "" is stored without running the setter, which matters because
     * the views it touches exist only after initLayout().
     */
    private var path: String = ""
        set(value) {
            when {
                value == "" -> {
                    titleView.text = context.getString(R.string.move_to_title)
                    navbar.navigationIconResource = R.drawable.ic_cross
                }
                else -> {
                    titleView.text = value.substringAfterLast("/")
                    navbar.navigationIconResource = R.drawable.ic_back
                }
            }
            // Stored before refresh() because refresh() reads path to list folders and to set the
            // move button.
            field = value
            refresh()
        }

    init {
        initLayout()
    }

    /**
     * Mask and onClose() change at once, but the done or cancel callback waits for the panel to
     * finish sliding down by its own height.
     */
    private fun close(isCancel: Boolean = true) {
        clearFocus()
        ViewCompat.animate(viewGroup).translationY(viewGroup.height.toFloat()).withEndAction(Runnable {
            when {
                isCancel -> moveCancelCb()
                else -> moveDoneCb()
            }
        }).start()
        mask.visibility = View.INVISIBLE
        callback?.onClose()
    }

    /**
     * "/a/b" becomes "/a", and "/a" becomes "", which is the root and switches the icon back to
     * the cross.
     */
    private fun goToParent() {
        path = path.substringBeforeLast("/")
    }

    /**
     * createDelegate builds these views directly inside this FrameLayout.
     */
    private fun initLayout(): AnkoContext<MoveToView> = AnkoContext.createDelegate(this).apply {
        frameLayout {
            // Added first, so the panel added later draws above it.
            mask = ankoView({ Mask(it) }, theme = 0) {}
            // Focusability lets requestFocus() in open() route the back key to the listener below.
            isFocusable = true
            isFocusableInTouchMode = true
            setOnKeyListener { _, keyCode, event ->
                when {
                    // Every back press is consumed, but it acts only while the mask is shown;
                    // key-up events fall through as unhandled.
                    keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN -> {
                        when {
                            mask.visibility == View.VISIBLE ->
                                if (path == "") close() else goToParent()
                        }
                        true
                    }
                    else -> false
                }
            }
            viewGroup = verticalLayout {
                // Keeps the panel off-screen before the first open(), when its height is not known
                // yet.
                translationY = 9999999f
                setBackgroundColorRes(R.color.move_to_bg)
                navbar = toolbar {
                    setBackgroundColorRes(R.color.primary)
                    elevation = context.dpToPx(4).toFloat()
                    titleView = textView {
                        lines = 1
                        ellipsize = TextUtils.TruncateAt.MIDDLE
                        textSize = 20f
                        setTextColorRes(R.color.secondary_text)
                        rightPadding = context.dpToPx(24)
                        typeface = Typeface.DEFAULT_BOLD
                    }
                    setNavigationOnClickListener {
                        when (path) {
                            "" -> close()
                            else -> goToParent()
                        }
                    }
                    inflateMenu(R.menu.move_to)
                    // Any menu item creates a folder in the current path, with the root sent as
                    // "/", then reloads the list.
                    setOnMenuItemClickListener {
                        AnalyticsEvent.DOCLIST_MOVE_TO_CREATE_FOLDER.track()
                        helper?.createFolder(if (path == "") "/" else path) {
                            refresh()
                        }
                        false
                    }
                }.lparams(width = matchParent, height = btnHeight)
                listView = recyclerView(R.style.ScrollbarRecyclerView) {
                    val manager: RecyclerView.LayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    // The layout manager is typed as the base class, so item prefetch is switched
                    // off through that reference.
                    manager.isItemPrefetchEnabled = false
                    layoutManager = manager
                    adapter = object : RecyclerView.Adapter<Holder>() {
                        // Only one view type exists; each row is a detached folder button.
                        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
                                Holder(createFolderButton(this@recyclerView))

                        override fun getItemCount(): Int = foldersInPath.size

                        override fun onBindViewHolder(holder: Holder, position: Int) {
                            holder.bind(position)
                        }
                    }
                }.lparams(matchParent, matchParent, 1f)
                placeHolder = textView {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    setTopMargin(context.dpToPx(24))
                    setTextColorRes(R.color.doclist_blank_page_msg)
                    textSize = 16f
                    setText(R.string.move_to_no_sub_folder)
                }.lparams(matchParent, matchParent, 1f)
                // foldersInPath is still empty here, so the placeholder shows until the first
                // refresh().
                if (foldersInPath.isNotEmpty()) {
                    listView.visibility = View.VISIBLE
                    placeHolder.visibility = View.GONE
                } else {
                    listView.visibility = View.GONE
                    placeHolder.visibility = View.VISIBLE
                }
                view {
                    setBackgroundColorRes(R.color.move_to_separate)
                }.lparams(matchParent, context.dpToPx(1))
                linearLayout {
                    setBackgroundColorRes(R.color.primary)
                    gravity = Gravity.END
                    btn(R.string.dialog_button_negative_default) { close() }
                    // Passes path as it is, so at the root the helper receives "" here, unlike
                    // createFolder, which gets "/".
                    moveBtn = btn(R.string.move_to_button_move) {
                        helper?.moveTo(path)
                        close(false)
                    }
                }.lparams(matchParent, navHeight)
            }.lparams(width = matchParent, height = matchParent)
        }
    }

    /**
     * helper is assigned before path so the setter's refresh() can load folders. The panel first
     * jumps down by its height and then animates to 0. The callbacks can be stored last because
     * they fire only after close().
     */
    fun open(helper: DoclistHelper, moveDoneCb: () -> Unit = {}, moveCancelCb: () -> Unit = {}) {
        this.helper = helper
        path = ""
        requestFocus()
        mask.visibility = View.VISIBLE
        viewGroup.translationY = viewGroup.height.toFloat()
        ViewCompat.animate(viewGroup).translationY(0f).start()
        callback?.onOpen()
        this.moveDoneCb = moveDoneCb
        this.moveCancelCb = moveCancelCb
    }

    /**
     * Reads foldersInPath at bind time, so the list must be current when the adapter is notified.
     */
    inner class Holder(private val view: Button) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int) {
            view.text = foldersInPath[position]
        }
    }

    /**
     * Builds a ripple-backed action button for the bottom bar that runs clickHandler on each tap.
     */
    private inline fun ViewManager.btn(text: Int, crossinline clickHandler: () -> Unit): Button = button(text) {
        setBackgroundResource(R.drawable.common_ripple)
        textSize = 14f
        layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent)
        setOnClickListener { clickHandler() }
    }

    // Styled through the DSL on the given parent, then detached so the list can hold it
    fun createFolderButton(parent: ViewManager): Button = parent.button {
        gravity = Gravity.CENTER_VERTICAL
        padding = context.dpToPx(16)
        textSize = 16f
        setAllCaps(false)
        setTextColorRes(R.color.primary_text)
        setBackgroundResource(R.drawable.common_ripple)
        layoutParams = LinearLayout.LayoutParams(matchParent, btnHeight)
        compoundDrawablePadding = context.dpToPx(16)
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_move_to_folder, 0, 0, 0)
        setOnClickListener {
            // Builds the child path from the row's label, for example "" plus "docs" gives
            // "/docs", and then "/docs/work"; the setter then reloads the list.
            path = path + "/" + (it as TextView).text
        }
    }.apply {
        // The DSL adds the button to the RecyclerView, which must attach row views itself, so it
        // is removed again right away.
        parent.removeView(this)
    }

    /**
     * Does nothing until open() has supplied a helper.
     */
    private fun refresh() {
        helper?.let { helper ->
            foldersInPath = helper.listFolders(path)
            listView.adapter?.notifyDataSetChanged()
            if (foldersInPath.isNotEmpty()) {
                listView.visibility = View.VISIBLE
                placeHolder.visibility = View.GONE
            } else {
                listView.visibility = View.GONE
                placeHolder.visibility = View.VISIBLE
            }
            // Moving to the folder the helper is already in is blocked; the root "" counts as the
            // same folder as "/".
            if (path == helper.currentPath() || (path == "" && helper.currentPath() == "/")) {
                moveBtn.isEnabled = false
                moveBtn.alpha = 0.33f
            } else {
                moveBtn.isEnabled = true
                moveBtn.alpha = 1f
            }
        }
    }

}
