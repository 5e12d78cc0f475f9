/*
 * Provides a bottom payment-way picker: a full-size mask plus a white vertical sheet holding a
 * title and one radio button per entry of payingInfos, all built once from the constructor. open
 * shows the mask, animates both views toward their open values and focuses the mask so Back can
 * close it; close animates them back and hides the mask when the mask animation ends. Checking a
 * button reports the way through onCheckChanged and closes the sheet if the mask is visible.
 */
package net.fenbevo.doughnut.purchase

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.RadioGroup

import i.b.a.m
import i.b.a.n
import i.b.a.q
import i.b.a.r

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.Mask
import net.fenbevo.doughnut.util.DimenUtil

class PaymentSheets : CoordinatorLayout {
	data class PayingInfo(val payingWay: PayingWay) {
		/**
		 * Each instance gets a fresh view id, which becomes its radio button's id so
		 * radioGroup.check can select it.
		 */
		val radioId = View.generateViewId()
	}
	private val payingInfos = arrayOf(PayingInfo(PayingWay.ALI), PayingInfo(PayingWay.WE_CHAT))
	/**
	 * The initializer writes the field directly and skips the setter, so no button starts checked
	 * until this is assigned.
	 */
	var payingWay = PayingWay.WE_CHAT
		set(value) {
			val payingInfo = payingInfos.find { it.payingWay == value }
			// Checking fires the button's change listener, so assigning here also calls
			// onCheckChanged and may close an open sheet; a value missing from payingInfos throws
			// on !!.
			radioGroup.check(payingInfo!!.radioId)
			field = value
		}
	private lateinit var radioGroup: RadioGroup
	private lateinit var sheets: ViewGroup
	private lateinit var mask: Mask
	var onCheckChanged: (PayingWay) -> Unit = {}

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		initLayout()
	}

	private fun initLayout(): AnkoContext<PaymentSheets> {
		return AnkoContext.createDelegate(this).apply {
			mask = ankoView({ Mask(it) }, 0) {
				setOnClickListener { close() }
			}.apply {
				// Focus is needed so the requestFocus in open lands here and the key listener
				// receives Back.
				isFocusable = true
				isFocusableInTouchMode = true
				setOnKeyListener { _, keyCode, event ->
					if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
						close()
						true
					} else {
						false
					}
				}
			}
			sheets = verticalLayout {
				layoutParams = CoordinatorLayout.LayoutParams(m.a(), m.b()).apply {
					gravity = Gravity.BOTTOM
				}
				n.a(this, R.color.white)
				n.c(this, q.a(context, 24))
				n.g(this, q.a(context, 16))
				textView {
					n.a(this, R.color.black)
					typeface = Typeface.DEFAULT_BOLD
					textSize = 16f
					setText(R.string.payment_sheets_title)
				}
				radioGroup = radioGroup {
					n.f(this, q.a(context, 8))
					payingInfos.forEach {
						payingWayRadioButton(this, it)
					}
				}
				// start hidden below the bottom edge
				post {
					// Posted because height is only known after layout; a 300px sheet starts 300px
					// down.
					translationY = height.toFloat()
				}
			}
		}
	}

	private fun payingWayRadioButton(manager: ViewManager, payingInfo: PayingInfo) =
		manager.radioButton {
			val payingWayName = payingInfo.payingWay.tag
			buttonTintList = ColorStateList(
				arrayOf(
					intArrayOf(-android.R.attr.state_checked),
					intArrayOf(android.R.attr.state_checked)
				),
				intArrayOf(
					ContextCompat.getColor(context, R.color.black),
					ContextCompat.getColor(context, R.color.red)
				))
			layoutParams = FrameLayout.LayoutParams(m.a(), q.a(context, 48))
			r.c(this, DimenUtil.getLabel(this, payingWayName))
			textSize = 16f
			setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DimenUtil.getDrawableId(this, payingWayName), 0)
			compoundDrawablePadding = q.a(context, 18)
			ViewCompat.h(this, 1)
			id = payingInfo.radioId
			// Only the newly checked button reports; the uncheck callback of the previous one is
			// ignored.
			setOnCheckedChangeListener { _, isChecked ->
				if (isChecked) {
					onCheckChanged(payingInfo.payingWay)
					// Skips the close animation when the sheet is already closed, such as when
					// payingWay is set in code.
					if (mask.visibility == View.VISIBLE) {
						close()
					}
				}
			}
		}

	private fun toggle(open: Boolean, end: () -> Unit = {}) {
		val alpha = if (open) 1f else 0f
		// Closing offsets the sheet by its own height, sliding it fully below the bottom edge;
		// opening returns it to 0.
		val translationY = if (open) 0f else sheets.height.toFloat()
		ViewCompat.animate(mask).a(alpha).a(end).c()
		ViewCompat.animate(sheets).d(translationY).c()
	}

	fun close() {
		toggle(false) {
			// Hidden only after the mask animation ends, so the fade stays visible, and an
			// invisible mask no longer takes clicks.
			mask.visibility = View.INVISIBLE
		}
	}

	fun open() {
		// Made visible before animating so the fade-in shows, then focused so Back reaches its key
		// listener.
		mask.visibility = View.VISIBLE
		toggle(true)
		mask.requestFocus()
	}
}
