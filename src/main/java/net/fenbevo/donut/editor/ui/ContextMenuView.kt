/*
 * Shows the editor's context menu as a floating strip that scrolls sideways. The first time the
 * scroll view model reports ready, it inflates one item view per entry in the fixed action list.
 * After that, view-model observers drive the menu: the enabled list picks which items show, the
 * position sets width and margins around a target rectangle, and the show flag reveals or
 * dismisses it. Arrow buttons page the strip, and a delayed runnable polls scrollX until it stops
 * changing, then sets the arrow states. Child i of the inner container must stay paired with
 * ACTIONS[i], because several methods look up children by that index.
 */
package net.fenbevo.donut.editor.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.common.AnalyticsEvent
import app.common.getStringId
import app.common.getViewHeight
import app.common.getViewWidth
import app.common.observe
import app.common.exts.consume
import app.common.exts.dpToPx
import app.common.exts.dpToPxInt
import app.common.exts.installMouseFilter
import app.common.exts.isTrue
import net.fenbevo.donut.R
import app.editor.vm.actionVm
import app.editor.vm.contextMenuVm
import app.editor.vm.editorVm
import app.editor.vm.scrollVm
import app.editor.vm.stateVm
import app.ui.binding3.ScrollArrowsBinding
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.TriangleEdgeTreatment
import editor.actions.AddFloatingTopicAction
import editor.actions.CopyAction
import editor.actions.DeleteSingleTopicAction
import editor.actions.DeleteTopicLinkAction
import editor.actions.DuplicateAction
import editor.actions.EditAttachmentAction
import editor.actions.EditLinkAction
import editor.actions.EditMathJaxAction
import editor.actions.EditTitleAction
import editor.actions.EditorAction
import editor.actions.FoldAction
import editor.actions.GotoLinkAction
import editor.actions.GotoTopicLinkAction
import editor.actions.IndentAction
import editor.actions.InsertTopicAction
import editor.actions.ModifyTopicLinkAction
import editor.actions.OpenAttachmentAction
import editor.actions.OpenMapAttachmentAction
import editor.actions.OutdentAction
import editor.actions.PasteAction
import editor.actions.PlayAudioAction
import editor.actions.RemoveAction
import editor.actions.RemoveAttachmentAction
import editor.actions.RemoveLinkAction
import editor.actions.ResizeMathJaxAction
import editor.actions.ShowAttachmentMenuAction
import editor.actions.ShowLabelInContextMenuAction
import editor.actions.ShowLinkMenuAction
import editor.actions.ShowNoteInContextMenuAction
import editor.actions.ShowPreviewAction
import editor.actions.ShowVelveVelAction
import editor.actions.ShowTopicLinkMenuAction
import editor.actions.UnfoldAction
import net.fenbevo.donut.editor.states.ShowingAttachmentMenu
import net.fenbevo.donut.editor.states.ShowingLinkMenu
import net.fenbevo.donut.editor.states.ShowingTopicLinkMenu
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import app.editor.vm.show

class ContextMenuView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Shares the companion array, so child index i in binding.inner always pairs with actions[i].
     */
    private val actions = ACTIONS

    /**
     * binding and scrollerTask are set only inside the ready observer, so any method that touches
     * them before then throws.
     */
    private lateinit var binding: ScrollArrowsBinding
    private lateinit var scrollerTask: Runnable

    private var lastScrollX = 0
    private val scrollDelay = 100L
    private val horizontalMargin = dpToPxInt(16)
    private val verticalSpacing = dpToPxInt(8)
    /**
     * arrowInset is counted once per side in getLimitedWidth, but only once in updatePosition's
     * centering offset.
     */
    private var arrowInset = dpToPxInt(12)

    /**
     * compareAndSet flips this to false on the first ready emission, so inflating views and adding
     * observers happens exactly once even if ready fires again.
     */
    private val shouldRefresh = AtomicBoolean(true)

    init {
        // dismiss is the only code here that sets INVISIBLE, and scrollToCurrentItem only reveals
        // the menu from INVISIBLE.
        visibility = GONE
        observe(this, scrollVm.ready) {
            if (shouldRefresh.compareAndSet(true, false)) {
                initViews()
                bindTouchListener()
                observeViewModel()
            }
        }
    }

    /**
     * When small is true, titles get 7dp vertical padding and 16sp text, otherwise 14dp and 14sp;
     * item views without a title view are skipped by the safe call.
     */
    private fun resizeItemView(small: Boolean) {
        for (itemAction in binding.inner.children) {
            itemAction.findViewById<TextView>(R.id.title)?.run {
                val vPadding = if (small) context.dpToPxInt(7) else context.dpToPxInt(14)
                setPadding(paddingLeft, vPadding, paddingRight, vPadding)
                textSize = if (small) 16f else 14f
            }
        }
    }

    /**
     * Builds a plain rounded background with no arrow edge; turning off clipChildren on the parent
     * lets the compat shadow draw outside this view's bounds.
     */
    private fun updateBackground() {
        val backgroundDrawable = MaterialShapeDrawable(createShapeModel(null)).apply {
            shadowCompatibilityMode = MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS
            fillColor = (ColorStateList.valueOf(ContextCompat.getColor(context, R.color.menu_background)))
            setShadowColor(ContextCompat.getColor(context, R.color.menu_shadow))
            elevation = context.dpToPx(2f)
        }
        (parent as? ViewGroup)?.clipChildren = false
        background = backgroundDrawable
        contextMenuVm.position.consume()
    }

    private fun scrollToCurrentItem() {
        if (visibility == INVISIBLE) {
            visibility = VISIBLE
        }
        // i is the first action, in ACTIONS order, found in the enabled list; if none is enabled
        // it is -1, getChildAt returns null and the safe call does nothing, while a null enabled
        // list throws here.
        val i = ACTIONS.indexOfFirst { contextMenuVm.enables.value!!.contains(it.actionType) }
        (binding.inner.getChildAt(i) as ViewGroup?)?.getChildAt(0)?.apply { visibility = GONE }
        // If the items overflow the scroller by more than 10px the left arrow starts disabled and
        // the right enabled; otherwise both arrows are removed.
        if (binding.inner.width - binding.scroll.width > 10) {
            updateArrows(0, 1)
        } else {
            updateArrows(-1, -1)
        }
        binding.scroll.apply {
            scrollX = 0
        }
        updateBackground()
    }

    private fun observeViewModel() {
        observe(this, contextMenuVm.enables, ::updateBy)
        // Position is applied 35ms after it changes and show after 40ms, so the new margins and
        // width are set before the show handler runs.
        observe(this, contextMenuVm.position) {
            postDelayed({ updatePosition(it) }, 35L)
        }
        observe(this, contextMenuVm.show) {
            postDelayed({ handleShowChanged(it) }, 40L)
        }
        observe(this, editorVm.resize, ::resizeItemView)
    }

    /**
     * -1 removes the view, 0 shows it disabled at one-third opacity, and 1 shows it enabled at
     * full opacity; any other value leaves it unchanged.
     */
    private fun applyItemState(view: View, state: Int) {
        when (state) {
            -1 -> {
                view.visibility = GONE
            }
            0 -> {
                view.visibility = VISIBLE
                view.isEnabled = false
                view.alpha = 0.33f
            }
            1 -> {
                view.visibility = VISIBLE
                view.isEnabled = true
                view.alpha = 1f
            }
        }
    }

    private fun updateArrows(left: Int, right: Int) {
        applyItemState(binding.toLeft, left)
        applyItemState(binding.toRight, right)
    }

    /**
     * Shows only the children whose actionType is in the list and resets every divider to visible
     * before marking each listed id enabled in actionVm; duplicate ids just enable it again.
     */
    private fun updateBy(updateViewIds: List<String>) {
        actions.forEachIndexed { i, action ->
            binding.inner.getChildAt(i).apply {
                visibility = if (updateViewIds.contains(action.actionType)) VISIBLE else GONE
                findViewById<View>(R.id.divider).visibility = VISIBLE
            }
        }
        for (viewId in updateViewIds) {
            actionVm.setEnabled(viewId, true)
        }
    }

    private fun handleShowChanged(v: Boolean) {
        if (v) {
            // Posting delays scrollToCurrentItem to a later message, so the widths it compares
            // come from a finished layout pass.
            post {
                scrollToCurrentItem()
            }
        } else {
            dismiss()
        }
    }

    /**
     * Only takes effect once updateBackground has installed a MaterialShapeDrawable.
     */
    private fun updateCornerShape(isTop: Boolean?) {
        (background as? MaterialShapeDrawable)?.setShapeAppearanceModel(createShapeModel(isTop))
    }

    /**
     * Adds up the measured widths of the enabled items, in enabled-list order, until the next one
     * would pass the limit. Example: with a 300px limit and items of 120px each, it stops at 240
     * and returns 240 minus 1dp. Unmeasured items count as 0.
     */
    private fun getAdaptedWidth(): Int {
        val actionTypes = contextMenuVm.enables.value!!
        var width = 0
        for (actionType in actionTypes) {
            val index = ACTIONS.indexOfFirst {
                it.actionType == actionType
            }
            val itemView = binding.inner.getChildAt(index)
            if (itemView.width + width > getLimitedWidth()) {
                return width - dpToPxInt(1)
            }
            width += itemView.width
        }
        return width
    }

    /**
     * Example at density 1 with a 1080px view: 1080 - (16 + 12) * 2 = 1024, then minus 48 leaves
     * 976.
     */
    private fun getLimitedWidth(): Int {
        val width = getViewWidth()
        val availableWidth = width - (horizontalMargin + arrowInset) * 2
        return availableWidth - dpToPxInt(24) * 2
    }

    /**
     * Corners are rounded by 2dp. Passing null adds no arrow; true puts an outward triangle on the
     * top edge and false puts it on the bottom edge.
     */
    private fun createShapeModel(top: Boolean?): ShapeAppearanceModel {
        val shapeModel = ShapeAppearanceModel.builder().apply {
            setAllCorners(RoundedCornerTreatment())
            setAllCornerSizes(context.dpToPx(2f))
        }
        top?.apply {
            val size = TriangleEdgeTreatment(resources.getDimension(R.dimen.menu_arrow_size), false)
            if (top) {
                shapeModel.setTopEdge(size)
            } else {
                shapeModel.setBottomEdge(size)
            }
        }
        return shapeModel.build()
    }

    private fun dismiss() {
        // The INVISIBLE check keeps repeated show=false or item clicks from dismissing twice.
        if (visibility == INVISIBLE) return
        visibility = INVISIBLE
        contextMenuVm.dismiss() // the model's items tell a tap whether a menu shows (OnTapView)
        val stateType = stateVm.state::class
        // The state machine is reset only while one of the three submenu states is active; other
        // states are left alone.
        if (stateType == ShowingAttachmentMenu::class || stateType == ShowingLinkMenu::class || stateType == ShowingTopicLinkMenu::class) {
            stateVm.reset()
        }
    }

    private fun bindArrowClicks() {
        binding.toLeft.setOnClickListener { scrollLeft() }
        binding.toRight.setOnClickListener { scrollRight() }
    }

    /**
     * Pages by one viewport width. lastScrollX records the position before the smooth scroll
     * moves, so the first poll sees a change and keeps polling until it settles.
     */
    private fun scrollLeft() {
        binding.scroll.smoothScrollTo(binding.scroll.scrollX - binding.scroll.width, 0)
        lastScrollX = binding.scroll.scrollX
        postDelayed(scrollerTask, scrollDelay)
    }

    private fun scrollRight() {
        binding.scroll.smoothScrollTo(binding.scroll.scrollX + binding.scroll.width, 0)
        lastScrollX = binding.scroll.scrollX
        postDelayed(scrollerTask, scrollDelay)
    }

    /**
     * Each item is inflated without a parent and appended in actions order, which creates the
     * index pairing the other methods rely on.
     */
    private fun addItemViews() {
        for (action in actions) {
            val child = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.context_menu_item, null).apply {
                    findViewById<TextView>(R.id.title).setText(getStringId(action.resTag))
                    setOnClickListener { onItemClick(action) }
                }
            binding.inner.addView(child)
        }
    }

    /**
     * Tracks the action's type, runs it with this view's context, and then hides the menu.
     */
    private fun onItemClick(action: EditorAction) {
        AnalyticsEvent.EDITOR_CONTEXT_MENU.track(action.actionType)
        action.execute(context)
        dismiss()
    }

    private fun bindTouchListener() {
        scrollerTask = Runnable { checkScrollStopped() }
        binding.scroll.setOnTouchListener(::onTouchScroll)
    }

    // Updates the arrows once scrolling has settled, otherwise checks again later
    private fun checkScrollStopped() {
        // The left arrow is enabled once scrollX passes 10px; the right arrow is disabled within
        // 10px of the end. Example: with inner 900 and scroller 600 the end is 300, so scrollX 295
        // ≥ 290 disables the right arrow.
        val scroll = binding.scroll
        if (lastScrollX == scroll.scrollX) {
            updateArrows(
                if (scroll.scrollX > 10) 1 else 0,
                if (scroll.scrollX >= binding.inner.width - binding.scroll.width - 10) 0 else 1
            )
        } else {
            lastScrollX = scroll.scrollX
            scroll.postDelayed(scrollerTask, scrollDelay)
        }
    }

    /**
     * Polling starts only when a finger lifts and the content is wider than the scroller.
     * Returning false lets the scroller still handle every event.
     */
    private fun onTouchScroll(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            if (binding.scroll.width < binding.inner.width) {
                lastScrollX = binding.scroll.scrollX
                postDelayed(scrollerTask, scrollDelay)
            }
        }
        performClick()
        return false
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates with attach set to true, so the scroller and arrows become children of this
        // LinearLayout before the items are added to binding.inner.
        binding = ScrollArrowsBinding.inflate(inflater, this, true)
        installMouseFilter()
        addItemViews()
        bindArrowClicks()
        binding.scroll.isHorizontalScrollBarEnabled = false
    }

    /**
     * Centers the menu on the target rectangle and clamps it to the margins. Example: target
     * x=500, w=100 gives a center of 550; an adapted width of 400 with a 12px inset gives 212,
     * plus 24 if the items overflow, so 236 and a start of 314.
     */
    private fun updatePosition(target: TargetRect) {
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        val scrollParams = binding.scroll.layoutParams
        val adaptedWidth = getAdaptedWidth()
        val baseOffset = adaptedWidth / 2 + arrowInset
        val additionalSpace = if (adaptedWidth < binding.inner.width) dpToPxInt(24) else 0
        val visibleAreaOffset = baseOffset + additionalSpace
        val centerX = target.x + target.w / 2
        var startOffset = centerX - visibleAreaOffset
        if (startOffset < horizontalMargin) {
            startOffset = horizontalMargin
        } else if (centerX + visibleAreaOffset > getViewWidth() - horizontalMargin) {
            startOffset = getViewWidth() - visibleAreaOffset * 2 - horizontalMargin
        }
        // The menu goes above when the room above the target, minus menuOffset, is more than twice
        // the spacing; otherwise it goes below, capped at the view height minus four menu heights.
        val showTop = target.y - height - (contextMenuVm.menuOffset.value ?: 0) > verticalSpacing * 2
        val topMargin = if (showTop) {
            target.y - height - verticalSpacing
        } else {
            min(target.y + target.h + verticalSpacing, getViewHeight() - height * 4 - verticalSpacing)
        }
        // The arrow edge is drawn only while editorVm.resize is true; otherwise the corners stay
        // plain.
        if (editorVm.resize.isTrue) {
            updateCornerShape(showTop)
        } else {
            updateCornerShape(null)
        }
        scrollParams.width = adaptedWidth
        layoutParams.leftMargin = startOffset
        layoutParams.topMargin = topMargin
        setLayoutParams(layoutParams)
        binding.scroll.layoutParams = scrollParams
    }

    @Keep
    data class TargetRect(val x: Int, val y: Int, val w: Int, val h: Int)

    companion object {
        /**
         * This order sets the child order and decides which enabled action counts as the first one
         * in scrollToCurrentItem.
         */
        private val ACTIONS = arrayOf<EditorAction>(
            EditMathJaxAction(),
            EditTitleAction(),
            ShowVelveVelAction(),
            ShowNoteInContextMenuAction(),
            ShowLabelInContextMenuAction(),
            ShowLinkMenuAction(),
            ShowAttachmentMenuAction(),
            ShowTopicLinkMenuAction(),
            ShowPreviewAction(),
            PlayAudioAction(),
            RemoveAction(),
            IndentAction(),
            OutdentAction(),
            FoldAction(),
            UnfoldAction(),
            DuplicateAction(),
            CopyAction(),
            PasteAction(),
            ResizeMathJaxAction(),
            AddFloatingTopicAction(),
            InsertTopicAction(),
            EditLinkAction(),
            RemoveLinkAction(),
            GotoLinkAction(),
            EditAttachmentAction(),
            RemoveAttachmentAction(),
            OpenAttachmentAction(),
            OpenMapAttachmentAction(),
            DeleteSingleTopicAction(),
            GotoTopicLinkAction(),
            ModifyTopicLinkAction(),
            DeleteTopicLinkAction()
        )
    }
}
