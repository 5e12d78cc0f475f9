/*
 * Runs the purchase screen: it builds tabs, a product pager, a coupon field, notices, feature
 * lists and legal links, then reacts to LiveData from PurchaseViewModel and SignInViewModel
 * through overloaded updateBy handlers. Tapping the order button creates an order and shows a
 * modal that stays up until an error, a cancel or the back key hides it. The created order is
 * passed on to onOrderCreated, and an emitted Pay value starts payment. Payment results arrive
 * through a broadcast receiver that is registered in initData and unregistered in onDestroy. An
 * order status, a valid subscription or result code 23 from another activity each open
 * ThanksActivity and close this screen.
 */
package net.fenbevo.doughnut.purchase

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

import databinding.ActivityPurchaseBinding

import java.util.Locale

import kotlin.math.min

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.purchase.domain.Coupon
import net.fenbevo.doughnut.purchase.domain.Order
import net.fenbevo.doughnut.purchase.domain.Product
import net.fenbevo.doughnut.purchase.domain.ProductGroup
import net.fenbevo.doughnut.purchase.enums.ProductType
import net.fenbevo.doughnut.purchase.enums.FeatureGroup
import net.fenbevo.doughnut.purchase.enums.FeatureType
import net.fenbevo.doughnut.purchase.enums.LinkType
import net.fenbevo.doughnut.purchase.enums.NoticeType
import net.fenbevo.doughnut.purchase.enums.OrderStatus
import net.fenbevo.doughnut.purchase.enums.PayingWay
import net.fenbevo.doughnut.user.domain.DeviceStatus
import net.fenbevo.doughnut.user.domain.SubStatus
import net.fenbevo.doughnut.user.domain.User
import net.fenbevo.doughnut.user.ui.SignInActivity
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.MarketUtils
import net.fenbevo.doughnut.util.Toaster
import net.fenbevo.doughnut.util.ResourceUtil
import net.fenbevo.doughnut.util.ViewUtils
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.hideKeyboard
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.screenHeight
import net.fenbevo.doughnut.util.screenWidth
import net.fenbevo.doughnut.util.setOnKeyBackDown
import net.fenbevo.doughnut.util.start
import net.fenbevo.doughnut.util.subscribe

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import analytics.AccessTrack
import config.Urls
import auth.Account
import exception.InvalidCouponException
import pay.Pay
import pay.PayManager
import purchasevm.PurchaseViewModel
import uservm.SignInViewModel

/**
 * Holds only the binding and the purchase view model as fields; handlers read current state back
 * from the view model's LiveData values.
 */
class PurchaseActivity : BaseActivity() {

    private val purchaseVm: PurchaseViewModel by viewModel()

    /**
     * Assigned in setContentView; every init method reads it, so setContentView must run before
     * initView.
     */
    private lateinit var binding: ActivityPurchaseBinding

    override fun setContentView() {
        binding = ActivityPurchaseBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Tabs are added before subscribeVms so tab positions already match purchaseVm.types indices
     * when checkedType first arrives; the pager adapter is only set later, in
     * updateBy(productGroups).
     */
    override fun initView() {
        initWrap()
        initTab()
        initPager()
        initCoupon()
        initModal()
        initNotices()
        initFeatures()
        initLinks()
        initOrderButton()
        setCallbacks()
        subscribeVms()
    }

    /**
     * Caps the content width at 480dp: wider screens get equal side padding of (screenWidth -
     * width) / 2, narrower ones a 16dp margin. Example at density 2: screen 1200px, width 960,
     * padding 32; 1200 > 1024, so each side gets (1200 - 960) / 2 = 120px.
     */
    private fun initWrap() {
        val width = MarketUtils.dp(this, 480)
        val padding = MarketUtils.dp(this, 16)
        binding.wrap.post {
            binding.wrap.setPadding(
                if (screenWidth() > width + padding * 2) (screenWidth() - width) / 2 else padding,
                binding.wrap.paddingTop,
                if (screenWidth() > width + padding * 2) (screenWidth() - width) / 2 else padding,
                binding.wrap.paddingBottom
            )
        }
    }

    /**
     * Tab i stands for purchaseVm.types[i]. Clearing focus after a selection takes focus off the
     * coupon field, so its focus-loss handler applies whatever was typed.
     */
    private fun initTab() {
        purchaseVm.types.forEach {
            binding.tabs.addTab(binding.tabs.newTab().setText(ResourceUtil.getString(it.resTag)))
        }
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                purchaseVm.selectType(purchaseVm.types[tab.position])
                currentFocus?.clearFocus()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Only links swipes to the tab indicator; taps on tabs reach the pager through selectType,
     * checkedType and updateBy(ProductType), which sets currentItem.
     */
    private fun initPager() {
        binding.pager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                binding.tabs
            )
        )
    }

    /**
     * The coupon is applied on focus loss, not on each keystroke. Gaining focus swaps the hint for
     * the label and clears any error; losing focus restores the hint and sends the text to
     * applyCoupon. The keyboard is hidden in a posted call, after the focus change has finished.
     */
    private fun initCoupon() {
        val input = binding.couponInput
        val layout = binding.couponLayout
        input.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                layout.hint = getString(R.string.product_coupon_label)
                layout.isErrorEnabled = false
            } else {
                layout.hint = getString(R.string.product_coupon_hint)
                purchaseVm.applyCoupon(input.text.toString())
                input.post {
                    layout.hideKeyboard()
                }
            }
        }
        input.isFocusable = true
        input.isFocusableInTouchMode = true
        input.setOnKeyBackDown { layout.hideKeyboard() }
        // Done and unspecified IME actions only hide the keyboard and return true to consume the
        // action; any other action returns false and gets default handling.
        input.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_UNSPECIFIED -> {
                    layout.hideKeyboard()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * The modal must be focusable, and showModal gives it focus, so that it receives key events. A
     * back-key down hides it and cancels the order, and returning true keeps the activity from
     * also handling that press; other keys and back-key up return false.
     */
    private fun initModal() {
        val modal = binding.orderingModal
        modal.isFocusable = true
        modal.isFocusableInTouchMode = true

        modal.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                hideModal()
                purchaseVm.cancelOrder()
                true
            } else false
        }
    }

    /**
     * Adds one line per NoticeType in enum order, each prefixed with "- ".
     */
    private fun initNotices() {
        NoticeType.values().forEach {
            binding.notices.addView(
                TextView(this).apply {
                    textSize = 12f
                    text = "- ${MarketUtils.getString(this@PurchaseActivity, it.resTag)}"
                }
            )
        }
    }

    /**
     * mobileFeatures gets one row per FeatureGroup and desktopFeatures one per FeatureType;
     * updateBy(ProductType) decides which list is visible.
     */
    private fun initFeatures() {
        FeatureGroup.values().forEach {
            binding.mobileFeatures.addView(feature(it.resTag))
        }
        FeatureType.values().forEach {
            binding.desktopFeatures.addView(feature(it.resTag))
        }
    }

    /**
     * The first setPadding sets 12dp left and right and keeps the vertical padding; the second
     * sets 8dp top and bottom and keeps the horizontal padding just set, so the row ends up with
     * 12dp by 8dp.
     */
    private fun feature(resTag: String): View {
        return TextView(this).apply {
            setPadding(dp(12), paddingTop, dp(12), paddingBottom)
            setPadding(paddingLeft, dp(8), paddingRight, dp(8))
            textSize = 16f
            text = ResourceUtil.getString(resTag)
            ViewUtils.setResTag(this, resTag)
            setTextColor(
                ContextCompat.getColor(context, R.color.price_primary_text)
            )
            compoundDrawablePadding = dp(30)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun initLinks() {
        binding.termLink.initLink(LinkType.TERMS)
        binding.privacyLink.initLink(LinkType.PRIVACY)
    }

    /**
     * The URL is the base URL, a slash and the link type's resName.
     */
    private fun TextView.initLink(type: LinkType) {
        text = ResourceUtil.getString(type.resTag)
        setOnClickListener { MarketUtils.openUrl(this@PurchaseActivity, "${Urls.baseUrl()}/${type.resName}") }
    }

    /**
     * Uses the shorter screen side minus 32dp, so the width is the same in portrait and landscape.
     * Example at density 3 on 1080x2340: 1080 - 96 = 984px.
     */
    private fun initOrderButton() {
        binding.orderButton.run {
            layoutParams.width = min(screenWidth(), screenHeight()) - MarketUtils.dp(this@PurchaseActivity, 32)
        }
    }

    private fun setCallbacks() {
        binding.closeButton.setOnClickListener { finish() }
        binding.signIn.setOnClickListener { start<SignInActivity>() }
        // The focus is cleared in a posted call after the payment methods open, which moves focus
        // off the coupon field and applies its text.
        binding.paymentCell.setOnClickListener {
            PaymentMethods.show(this)
            it.post {
                currentFocus?.clearFocus()
            }
        }
        binding.orderButton.setOnClickListener {
            order()
        }
    }

    /**
     * The tap is tracked with the sign-in state before any check, so rejected taps are recorded
     * too. A signed-in user with no checked product, or with a coupon error, is stopped silently.
     * Otherwise the modal shows right after createOrder, and only error, cancel or back-key
     * handlers hide it.
     */
    private fun order() {
        AccessTrack.PURCHASE_PAY_BUTTON.send(Account.isLoggedIn().toString())
        if (Account.isLoggedIn()) {
            if (purchaseVm.checkedProduct.value == null) return
            if (purchaseVm.couponError.value != null) return
            purchaseVm.createOrder()
            showModal()
        } else {
            start<SignInActivity>()
        }
    }

    private fun showModal() {
        binding.orderingModal.visibility = View.VISIBLE
        binding.orderingModal.requestFocus()
    }

    /**
     * Each source is routed to the updateBy overload whose parameter matches its value type.
     * checkedCoupon is observed directly, with this activity as lifecycle owner, and forwarded to
     * updateBy(Coupon?).
     */
    private fun subscribeVms() {
        purchaseVm.apply {
            observe(productGroups, ::updateBy)
            observe(checkedType, ::updateBy)
            observe(checkedProduct, ::updateBy)
            observe(payingWay, ::updateBy)
            observe(couponInput, ::updateBy)
            observe(couponError, ::updateBy)
            observe(order, ::updateBy)
            observe(orderError, ::updateBy)
            observe(pay, ::updateBy)
            observe(orderStatus, ::updateBy)
        }
        purchaseVm.checkedCoupon.observe(this) { updateBy(it) }

        getViewModel<SignInViewModel>().apply {
            subscribe(user, ::updateBy)
            observe(subStatus, ::updateBy)
            observe(deviceStatus, ::updateBy)
        }
    }

    /**
     * Index lookup requires productGroups to be ordered like types. Example: with types [MOBILE,
     * DESKTOP], choosing DESKTOP gives index 1, selects group 1's checked product if there is one,
     * and shows page 1. If productGroups is still null, only the page changes.
     */
    private fun updateBy(type: ProductType) {
        val index = purchaseVm.types.indexOf(type)

        purchaseVm.productGroups.value?.let {
            it[index]?.let { group ->
                group.checked?.let { product ->
                    purchaseVm.selectProduct(product)
                }
            }
        }

        binding.pager.currentItem = index

        // A non-blank typed coupon is dropped on a type change: the error is cleared,
        // checkedCoupon is set to null, and clearCoupon runs.
        if (purchaseVm.couponInput.value != null && !purchaseVm.couponInput.value.isNullOrBlank()) {
            binding.couponLayout.isErrorEnabled = false
            purchaseVm.checkedCoupon.value = null
            purchaseVm.clearCoupon()
        }

        // MOBILE shows only the mobile list and DESKTOP only the desktop list; any other type
        // shows both.
        binding.mobileFeatures.visibility = if (type != ProductType.DESKTOP) View.VISIBLE else View.GONE
        binding.desktopFeatures.visibility = if (type == ProductType.MOBILE) View.GONE else View.VISIBLE
    }

    private fun updateBy(product: Product) {
        resetPrice()
    }

    /**
     * The pager height is fixed at 92dp per product in the first group, plus 10dp margins above
     * and below, so productGroups must hold at least one group. Example at density 2 with 3
     * products: 92 * 2 * 3 = 552px.
     */
    private fun updateBy(productGroups: Array<ProductGroup>) {
        binding.pager.adapter = ProductsPagerAdapter(productGroups)
        binding.pager.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            MarketUtils.dp(this, 92) * productGroups[0].size
        ).apply {
            topMargin = MarketUtils.dp(this@PurchaseActivity, 10)
            bottomMargin = MarketUtils.dp(this@PurchaseActivity, 10)
        }
    }

    /**
     * Card hides the payment cell and labels the button "order". Any other way shows the cell with
     * its own label and a next arrow, and labels the button "pay".
     */
    private fun updateBy(payingWay: PayingWay) {
        binding.paymentCell.visibility =
            if (payingWay != PayingWay.CARD) View.VISIBLE else View.GONE
        if (payingWay != PayingWay.CARD) {
            binding.paymentMethod.apply {
                text = ResourceUtil.getString(payingWay.resTag)
                ViewUtils.setResTag(this, payingWay.resTag)
                ViewUtils.setEndDrawable(this, "ic_cell_next")
            }
        }
        binding.orderLabel.setText(
            if (payingWay == PayingWay.CARD) R.string.product_pay_button_order
            else R.string.product_pay_button_pay
        )
    }

    /**
     * Recomputes the displayed price from the checked product and the coupon, which may be null.
     * With no product checked, nothing changes. A present coupon also clears the coupon error.
     */
    private fun resetPrice() {
        val product = purchaseVm.checkedProduct.value ?: return
        val coupon = purchaseVm.checkedCoupon.value
        binding.price.text = product.getDisplayDiscountedPrice(coupon)
        currentFocus?.clearFocus()
        if (coupon != null) {
            binding.couponLayout.isErrorEnabled = false
        }
    }

    private fun updateBy(couponInput: String) {
        if (!couponInput.isBlank()) {
            purchaseVm.clearCoupon()
        }
    }

    private fun updateBy(coupon: Coupon?) {
        resetPrice()
    }

    /**
     * A created order is only handed back to the view model through onOrderCreated.
     */
    private fun updateBy(order: Order) {
        purchaseVm.onOrderCreated()
    }

    /**
     * Hides the modal, then shows the error message as a toast only if there is one.
     */
    private fun updateBy(e: Throwable) {
        hideModal()
        e.message?.let { message ->
            Toaster.show(message)
        }
    }

    /**
     * Requires checkedProduct, order and payingWay to be non-null whenever a Pay is emitted,
     * because each is unwrapped with !!; the coupon may be null.
     */
    private fun updateBy(pay: Pay) {
        pay.pay(this, purchaseVm.checkedProduct.value!!, purchaseVm.order.value!!, purchaseVm.checkedCoupon.value)
        AccessTrack.PURCHASE_PAYING_WAY.send(purchaseVm.payingWay.value!!.resName)
    }

    /**
     * Any emitted status, whatever its value, ends the screen. The status name is lowercased with
     * the English locale so the tracked label doesn't change with the device locale; tracking
     * still runs after finish, since finish doesn't stop this method.
     */
    private fun updateBy(status: OrderStatus) {
        onCheckPaid()
        AccessTrack.PURCHASE_ORDER_CHECK.send(status.name.lowercase(Locale.ENGLISH))
    }

    private fun hideModal() {
        binding.orderingModal.visibility = View.GONE
    }

    /**
     * Shows the error text that the exception's resTag refers to.
     */
    private fun updateBy(invalidCouponException: InvalidCouponException) {
        binding.couponLayout.isErrorEnabled = true
        binding.couponLayout.error = MarketUtils.getString(this, invalidCouponException.resTag)
    }

    /**
     * The sign-in row shows only while there is no user; the view model is told of every change.
     */
    private fun updateBy(user: User?) {
        binding.signIn.visibility = if (user == null) View.VISIBLE else View.GONE
        purchaseVm.onUserChanged()
    }

    /**
     * A valid subscription leaves the screen right away, including one that is already valid when
     * the screen opens.
     */
    private fun updateBy(subStatus: SubStatus?) {
        if (subStatus != null && subStatus.isValid) {
            onCheckPaid()
        }
    }

    private fun updateBy(deviceStatus: DeviceStatus?) {
    }

    /**
     * Finishing after starting ThanksActivity keeps back navigation from returning to this screen.
     */
    private fun onCheckPaid() {
        start<ThanksActivity>()
        finish()
    }

    /**
     * Only request code 23 with RESULT_OK counts as paid; every other code or result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            onCheckPaid()
        }
    }

    override fun initData() {
        PayManager.register(payResultBroadcastReceiver)
    }

    override fun onDestroy() {
        PayManager.unregister(payResultBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * If a payment was in progress when the activity was stopped, PayManager is asked to check the
     * payment again when the activity restarts.
     */
    override fun onRestart() {
        super.onRestart()
        if (purchaseVm.paying) {
            PayManager.checkPay()
        }
    }

    /**
     * Success, cancel and error each go to their own handler, and success doesn't hide the modal
     * here. An unknown action does nothing but still resets paying, while a null intent or action
     * skips the reset too.
     */
    private val payResultBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action?.let { action ->
                when (action) {
                    "Intent.PayResultSuccess" -> purchaseVm.onPaySuccess()
                    "Intent.PayResultCancel" -> cancelPay()
                    "Intent.PayResultError" -> hideModal()
                }
                if (purchaseVm.paying) {
                    purchaseVm.paying = false
                }
            }
        }
    }

    private fun cancelPay() {
        hideModal()
        logger.info("Paying is canceled by user.")
    }

    companion object {
        private const val PRICING_SOURCE = "PRICING_SOURCE"

        /**
         * Passes the source as an extra under PRICING_SOURCE; nothing in this class reads it back.
         */
        fun start(context: Context, source: String) {
            context.start<PurchaseActivity>(PRICING_SOURCE to source)
        }
    }
}
