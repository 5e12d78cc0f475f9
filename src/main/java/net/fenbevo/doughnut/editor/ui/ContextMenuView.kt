/*
 * Shows a horizontally scrolling strip of action items beside a target rectangle, sized to fit the
 * screen. Nothing is built until the main view model's ready signal first fires; then the item
 * views are inflated, scrolling is wired, and context-menu view model observers drive everything
 * else. Enabled-key changes toggle item visibility, rect changes reposition the view after a short
 * delay, and show changes display or hide it. Arrow clicks and touch release both start a polling
 * task that refreshes the arrow states once the scroll position stops moving. Child i of the inner
 * container always belongs to actions[i], and every index lookup relies on that order.
 */
package net.fenbevo.doughnut.editor.ui

import action.ContextMenuAction
import action.MenuAction01
import action.MenuAction02
import action.MenuAction03
import action.MenuAction04
import action.MenuAction05
import action.MenuAction06
import action.MenuAction07
import action.MenuAction08
import action.MenuAction09
import action.MenuAction11
import action.MenuAction12
import action.MenuAction13
import action.MenuAction14
import action.MenuAction15
import action.MenuAction16
import action.MenuAction17
import action.MenuAction18
import action.MenuAction19
import action.MenuAction20
import action.MenuAction22
import action.MenuAction23
import action.MenuAction24
import action.MenuAction25
import action.MenuAction26
import action.MenuAction27
import action.MenuAction28
import action.MenuAction29
import action.MenuAction31
import action.MenuAction32
import action.ShowAudioNoteEvent
import action.ToggleOutlinerAction
import action.TopicLinkEvent
import analytics.Event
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
import androidx.core.view.children
import databinding.EditorContextMenuBinding
import f0.a_2
import h7.g_2
import h7.j_2
import h7.k_2
import h7.o_2
import injection.Injector
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.states.ShowingAttachmentMenu
import net.fenbevo.doughnut.editor.states.ShowingLinkMenu
import net.fenbevo.doughnut.editor.states.ShowingTopicLinkMenu
import net.fenbevo.doughnut.util.MarketUtils
import net.fenbevo.doughnut.util.ResourceUtil
import net.fenbevo.doughnut.util.ScreenUtils
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.initialize
import net.fenbevo.doughnut.util.isTrue
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.track

class ContextMenuView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Horizontal padding counted on each side of the menu when centering it and when computing
     * limitedWidth.
     */
    private val inset = dp(12)
    /**
     * Smallest distance kept between the menu and the left or right screen edge.
     */
    private val edgeMargin = dp(16)
    /**
     * Space kept between the menu and the target, and half of the headroom needed to place it
     * above.
     */
    private val gapMargin = dp(8)
    /**
     * Assigned in setupScrolling; the arrow click handlers bound earlier only run it after that,
     * on a later click.
     */
    private lateinit var scrollerTask: Runnable
    /**
     * Scroll position from the previous poll; an unchanged value means scrolling has settled.
     */
    private var lastScrollX = 0
    private val scrollDelay = 100L
    private lateinit var binding: EditorContextMenuBinding
    /**
     * Shares the companion array, so all instances use the same action objects.
     */
    private val menuActions = actions

    // Views are built only once, on the first ready signal
    private val pendingShow = AtomicBoolean(true)

    init {
        // showMenu only turns INVISIBLE into VISIBLE, so the menu first appears after hideMenu has
        // set INVISIBLE.
        visibility = GONE
        observe(Injector.mainVm(this).ready) {
            if (pendingShow.compareAndSet(true, false)) {
                inflateViews()
                setupScrolling()
                observeViewModel()
            }
        }
    }

    /**
     * Target bounds in pixels; layoutAtTarget centers on x + w / 2 and places the menu above y or
     * below y + h.
     */
    @Keep
    data class TargetRect(val x: Int, val y: Int, val w: Int, val h: Int)

    /**
     * Small mode uses 7dp vertical padding with 16sp text, otherwise 14dp with 14sp; children
     * without a title view are skipped.
     */
    private fun resizeItemView(small: Boolean) {
        for (itemView in binding.inner.children) {
            itemView.findViewById<TextView>(R.id.title)?.let {
                val vp = MarketUtils.dp(it.context, if (small) 7 else 14)
                it.setPadding(it.paddingLeft, vp, it.paddingRight, vp)
                it.textSize = if (small) 16f else 14f
            }
        }
    }

    private fun setupBackground() {
        val drawable = g_2(createShapeModel(null))
        drawable.f0(2)
        drawable.Y(ColorStateList.valueOf(a_2.c(context, R.color.context_menu_bg)))
        drawable.d0(a_2.c(context, R.color.black))
        drawable.X(MarketUtils.dp(context, 2f))
        (parent as? ViewGroup)?.let { it.clipChildren = false }
        background = drawable

        track(Injector.contextMenuVm(this).rect)
    }

    private fun showMenu() {
        if (visibility == INVISIBLE) {
            visibility = VISIBLE
        }
        // The double bang throws if enables has no value yet. With no enabled key the index is -1,
        // getChildAt returns null and nothing is hidden.
        val enabledItems = Injector.contextMenuVm(this).enables.value!!
        val firstEnabledIndex = actions.indexOfFirst { it.key() in enabledItems }
        // The first enabled item hides its leading child
        val viewGroup = binding.inner.getChildAt(firstEnabledIndex) as ViewGroup?
        viewGroup?.getChildAt(0)?.visibility = GONE
        // Example: inner 600px wide, scroll 400px gives 200 > 10, so the left arrow is dimmed and
        // the right one is active; otherwise both are GONE.
        if (binding.inner.width - binding.scroll.width > 10) {
            updateArrows(0, 1)
        } else {
            updateArrows(-1, -1)
        }
        // Starting at 0 matches the dimmed left arrow set above.
        binding.scroll.scrollX = 0
        setupBackground()
    }

    /**
     * The 35ms delay for rect and 40ms for show mean that when both change together, layout is
     * normally applied before showing.
     */
    private fun observeViewModel() {
        val vm = Injector.contextMenuVm(this)
        observe(vm.enables) {
            updateBy(it)
        }
        observe(vm.rect) { rect ->
            postDelayed({
                layoutAtTarget(rect)
            }, 35)
        }
        observe(vm.show) {
            postDelayed({
                handleShowChange(it)
            }, 40)
        }
        observe(Injector.editorVm(this).resize) {
            resizeItemView(it)
        }
    }

    /**
     * -1 hides the arrow, 0 shows it disabled at one third opacity, 1 shows it enabled; any other
     * value changes nothing.
     */
    private fun View.applyArrowState(state: Int) = when (state) {
        -1 -> {
            visibility = GONE
        }
        0 -> {
            visibility = VISIBLE
            isEnabled = false
            alpha = 0.33f
        }
        1 -> {
            visibility = VISIBLE
            isEnabled = true
            alpha = 1f
        }
        else -> {
        }
    }

    private fun updateArrows(left: Int, right: Int) {
        binding.toLeft.applyArrowState(left)
        binding.toRight.applyArrowState(right)
    }

    /**
     * Expects one inner child per action in the same order. Every item's gap is made visible
     * again, undoing nothing that showMenu hid. Keys not in the list are not disabled in the
     * toolbar here.
     */
    private fun updateBy(enabledItems: List<String>) {
        for ((i, ct) in menuActions.withIndex()) {
            binding.inner.getChildAt(i).run {
                visibility = if (ct.key() in enabledItems) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                findViewById<View>(R.id.gap).visibility = VISIBLE
            }
        }
        for (k in enabledItems) {
            Injector.toolbarVm(this).setItemEnabled(k, true)
        }
    }

    private fun handleShowChange(show: Boolean) {
        if (show) {
            // Showing is posted once more so it runs after pending layout work; hiding happens at
            // once.
            post {
                showMenu()
            }
        } else {
            hideMenu()
        }
    }

    private fun updateShapeAppearance(isBottom: Boolean?) {
        val d = background
        // Does nothing until setupBackground has installed its drawable.
        if (d is g_2) {
            d.setShapeAppearanceModel(createShapeModel(isBottom))
        }
    }

    /**
     * Adds the widths of the enabled items in enables order until the next one would pass
     * limitedWidth. Example: limit 300, widths 120, 120, 120 gives 240, then 360 > 300, so it
     * returns 240 - dp(1). Each enabled key must match an action key, because a -1 index yields no
     * child.
     */
    private val adaptedWidth: Int
        get() {
            var w = 0
            for (ct in Injector.contextMenuVm(this).enables.value!!) {
                val i = actions.indexOfFirst { it.key() == ct }
                val target = binding.inner.getChildAt(i)
                val tw = target.width
                if (w + tw > limitedWidth) {
                    return w - dp(1)
                }
                w += tw
            }
            return w
        }

    private val limitedWidth: Int
        get() = ScreenUtils.screenWidth(this) - (edgeMargin + inset) * 2 - dp(24) * 2

    /**
     * Null adds no triangle. True and false attach the same triangle through different builder
     * calls; layoutAtTarget passes showOnTop here.
     */
    private fun createShapeModel(isBottom: Boolean?): k_2 = k_2.a().run {
        val radius = j_2()
        q(radius)
        o(MarketUtils.dp(context, 2f))
        isBottom?.let { edge ->
            val triangle =
                    o_2(resources.getDimension(R.dimen.outliner_context_menu_triangle_width), false)
            if (edge) {
                r(triangle)
            } else {
                A(triangle)
            }
        }
        m()
    }

    private fun hideMenu() {
        // The early return keeps repeated hides from resetting the state machine twice.
        if (visibility == INVISIBLE) return
        visibility = INVISIBLE
        val state = Injector.stateMachine(this).state
        // Only the three menu states are reset; any other state is left as it is when the menu
        // hides.
        when (state::class) {
            ShowingAttachmentMenu::class,
            ShowingLinkMenu::class,
            ShowingTopicLinkMenu::class, -> {
                Injector.stateMachine(this).reset()
            }
        }
    }

    private fun bindArrowClicks() {
        // Each arrow scrolls one viewport width. The scroll position is sampled before the smooth
        // scroll moves, so the poll keeps running until the motion stops.
        binding.toLeft.setOnClickListener {
            binding.scroll.smoothScrollTo(binding.scroll.scrollX - binding.scroll.width, 0)
            lastScrollX = binding.scroll.scrollX
            postDelayed(scrollerTask, scrollDelay)
        }
        binding.toRight.setOnClickListener {
            binding.scroll.smoothScrollTo(binding.scroll.scrollX + binding.scroll.width, 0)
            lastScrollX = binding.scroll.scrollX
            postDelayed(scrollerTask, scrollDelay)
        }
    }

    private fun addActionItems() {
        for (ct in menuActions) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with a null parent ignores the item root's layout_ attributes; addView
            // then gives it default params.
            val view = inflater.inflate(R.layout.editor_context_menu_item, null).apply {
                findViewById<TextView>(R.id.title).text = ResourceUtil.title(ct.resTag)
                // A click sends the action key to analytics, runs the action with this view's
                // context, then hides the menu.
                setOnClickListener {
                    Event.EDITOR_CONTEXT_MENU.send(ct.key())
                    ct.execute(this@ContextMenuView.context)
                    hideMenu()
                }
            }
            binding.inner.addView(view)
        }
    }

    private fun setupScrolling() {
        // Polls until scrolling has settled, then refreshes the arrow states
        scrollerTask = Runnable {
            if (lastScrollX == binding.scroll.scrollX) {
                // Left is enabled once scrollX passes 10px, right while more than 10px remain.
                // Example: inner 600, scroll 400, scrollX 195 gives 195 < 190 false, so right is
                // dimmed.
                updateArrows(
                        if (binding.scroll.scrollX > 10) 1 else 0,
                        if (binding.scroll.scrollX < binding.inner.width - binding.scroll.width - 10) 1 else 0
                )
            } else {
                lastScrollX = binding.scroll.scrollX
                // Retries are posted on the scroll view; the first run is posted on this view, and
                // both run on the main thread.
                binding.scroll.postDelayed(scrollerTask, scrollDelay)
            }
        }
        binding.scroll.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                // Polling starts only when the content overflows, because without overflow the
                // arrows stay GONE.
                if (binding.scroll.width < binding.inner.width) {
                    lastScrollX = binding.scroll.scrollX
                    postDelayed(scrollerTask, scrollDelay)
                }
            }
            performClick()
            // Returning false lets the scroll view still handle every touch itself.
            false
        }
    }

    private fun inflateViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The binding must exist before addActionItems and bindArrowClicks read it.
        binding = EditorContextMenuBinding.inflate(inflater, this, true)
        initialize()
        addActionItems()
        bindArrowClicks()
        binding.scroll.setHorizontalScrollBarEnabled(false)
    }

    private fun layoutAtTarget(rect: TargetRect) {
        val lp = layoutParams as ConstraintLayout.LayoutParams
        val scrollLp = binding.scroll.layoutParams as ViewGroup.LayoutParams
        val w = adaptedWidth
        // Adds inset, plus 24dp when the content is wider than w, to half of the menu width.
        val half = w / 2 + inset + if (w < binding.inner.width) dp(24) else 0
        val center = rect.x + rect.w / 2
        var x = center - half
        if (x < edgeMargin) {
            x = edgeMargin
        } else if (center + half > ScreenUtils.screenWidth(this) - edgeMargin) {
            // Example: screen 400, edgeMargin 16, half 100, center 350: 450 > 384, so x = 400 -
            // 200 - 16 = 184.
            x = ScreenUtils.screenWidth(this) - half * 2 - edgeMargin
        }
        // Height is the last measured height, which is 0 before the first layout.
        val showOnTop = (rect.y - height - Injector.contextMenuVm(this).topSpace) > gapMargin * 2
        val y = if (showOnTop) {
            rect.y - height - gapMargin
        } else {
            // Below the target the top is capped at screen height minus four menu heights minus
            // the gap.
            min(rect.y + rect.h + gapMargin, ScreenUtils.screenHeight(this) - height * 4 - gapMargin)
        }

        if (Injector.editorVm(this).resize.isTrue) {
            // A triangle is drawn only while the resize flag is true; showOnTop is passed as
            // isBottom.
            updateShapeAppearance(showOnTop)
        } else {
            updateShapeAppearance(null)
        }

        scrollLp.width = w
        lp.leftMargin = x
        lp.topMargin = y

        // Assigning layoutParams again makes the new margins and width take effect through a fresh
        // layout.
        layoutParams = lp
        binding.scroll.layoutParams = scrollLp
    }

    companion object {
        /**
         * Array order sets the inner child order, and each action's key is matched against the
         * enabled keys.
         */
        private val actions = arrayOf<ContextMenuAction>(
                MenuAction01(),
                MenuAction02(),
                MenuAction03(),
                MenuAction04(),
                MenuAction05(),
                MenuAction06(),
                MenuAction07(),
                MenuAction08(),
                MenuAction09(),
                ShowAudioNoteEvent(),
                MenuAction11(),
                MenuAction12(),
                MenuAction13(),
                MenuAction14(),
                MenuAction15(),
                MenuAction16(),
                MenuAction17(),
                MenuAction18(),
                MenuAction19(),
                MenuAction20(),
                ToggleOutlinerAction(),
                MenuAction22(),
                MenuAction23(),
                MenuAction24(),
                MenuAction25(),
                MenuAction26(),
                MenuAction27(),
                MenuAction28(),
                MenuAction29(),
                TopicLinkEvent(),
                MenuAction31(),
                MenuAction32(),
        )
    }
}
