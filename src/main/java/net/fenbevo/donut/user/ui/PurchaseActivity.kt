/*
 * Runs the purchase screen: it lists products in tabs, prices them with an optional coupon, and
 * starts and checks a payment. It is wired up in three steps. initViews inflates the binding,
 * setUp registers payReceiver for payment results, and loadData builds the views and then
 * subscribes to PurchaseViewModel and UserViewModel streams. Each stream is handled by the
 * updateBy overload that matches its value type. A pay click creates an order or refreshes the pay
 * channel, a Pay value starts the payment, and the broadcast result calls checkOrder. The ordering
 * modal stays visible from the pay click until an error, a cancel or a non-paid status hides it.
 */
package net.fenbevo.donut.user.ui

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
import app.base.AppContext2
import app.base.BaseActivity
import app.base.OnceRunner
import app.base.RecreateFlags
import com.google.android.material.tabs.TabLayout
import app.common.AnalyticsEvent
import app.common.IntentUtil
import app.common.getScreenHeight
import app.common.getScreenWidth
import app.common.getStringId
import app.common.observe
import app.common.observeNonNull
import app.common.showLongToast
import app.ui.binding.TabbedPagerBinding
import app.common.exts.dpToPxInt
import app.common.exts.getStringByTag
import app.common.exts.hideKeyboard
import extensions.selectProductType
import app.common.exts.setEndDrawable
import app.common.exts.setStartDrawable
import app.common.exts.tryOpenUrl
import app.payment.PayHandler as Pay
import app.payment.PayResultBroadcaster
import net.fenbevo.donut.user.domain.Coupon
import net.fenbevo.donut.user.domain.DeviceStatus
import net.fenbevo.donut.user.domain.Order
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.domain.ProductGroup
import net.fenbevo.donut.user.domain.SubStatus
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.enums.PaidStatus as OrderStatus
import net.fenbevo.donut.user.enums.PayWay as PayingWay
import net.fenbevo.donut.user.enums.ProductFeature
import net.fenbevo.donut.user.enums.ProductFeatureLite
import net.fenbevo.donut.user.enums.ProductLink
import net.fenbevo.donut.user.enums.ProductNotice
import net.fenbevo.donut.user.enums.ProductType
import app.errors.StatusException as InvalidCouponException
import app.productpager.PayingMethodDialog
import app.productpager.ProductPagerAdapter
import purchase.PurchaseViewModel
import purchase.UserViewModel
import app.service.AppEnvironment
import usercore.UserColors
import usercore.UserStrings
import app.common.getViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Locale

class PurchaseActivity : BaseActivity() {
    /**
     * NONE mode does no locking, so the first access through the viewModel getter must not race
     * across threads.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<PurchaseViewModel>()
    }
    private lateinit var binding: TabbedPagerBinding
    /**
     * Both a PAID order status and a valid subscription status reach ThanksActivity through this
     * runner, via navigateToThanks.
     */
    private val thanksAction = OnceRunner {
        IntentUtil.startActivityWith(this@PurchaseActivity, ThanksActivity::class.java)
        finish()
    }

    /**
     * A null intent or action returns early. Any other action reaches the isWeChat reset, even one
     * that none of the three branches matches.
     */
    private val payReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action ?: return) {
                "Intent.PayResultError" -> hideOrderingModal()
                "Intent.PayResultCancel" -> cancelPaying()
                "Intent.PayResultSuccess" -> {
                    val sku = intent.getStringExtra("sku")
                    val token = intent.getStringExtra("token")
                    // The sku and token pair is passed only when both extras are present;
                    // otherwise the no-argument checkOrder is used.
                    if (sku != null && token != null) {
                        viewModel.checkOrder(sku, token)
                    } else {
                        viewModel.checkOrder()
                    }
                }
            }
            // Clearing the flag stops onRestart from broadcasting an extra cancel after a result
            // has already arrived.
            if (viewModel.isWeChat) {
                viewModel.isWeChat = false
            }
        }
    }

    /**
     * Adds one tag view per enum value: lite features go to the mobile list and full features to
     * the desktop list. updateBy(ProductType) later toggles which list is visible.
     */
    private fun addFeatureViews() {
        ProductFeatureLite.values().forEach {
            binding.mobileFeatures.addView(createTagView(it.resTag))
        }
        ProductFeature.values().forEach {
            binding.desktopFeatures.addView(createTagView(it.resTag))
        }
    }

    /**
     * The target address is AppEnvironment.baseUrl followed by a slash and the link's resName.
     */
    private fun bindLinkText(view: TextView, link: ProductLink) {
        view.setText(getStringId(link.resTag))
        view.setOnClickListener {
            tryOpenUrl(
                "${AppEnvironment.baseUrl}/${link.resName}"
            )
        }
    }

    private fun bindLinks() {
        bindLinkText(binding.termLink, ProductLink.TERMS)
        bindLinkText(binding.privacyLink, ProductLink.PRIVACY)

    }

    private fun setupOrderingModal() {
        // The modal has to be focusable to receive the back key; showOrderingModal requests focus
        // for this.
        binding.orderingModal.isFocusable = true
        binding.orderingModal.isFocusableInTouchMode = true
        // Back is consumed on both key down and key up, but only key down hides the modal and
        // cancels the coupon check, so one press acts once.
        binding.orderingModal.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    hideOrderingModal()
                    viewModel.cancelCouponCheck()
                }
                true
            } else {
                false
            }
        }
    }

    private fun addDescriptionItems() {
        ProductNotice.values().forEach {
            val tv = TextView(this)
            tv.textSize = 12f
            tv.text = "- " + getStringByTag(it.resTag)
            binding.thirdPanel.addView(tv)
        }
    }
    /**
     * The card width is the shorter screen side minus 32dp. For example, on a 1080x2340 px screen
     * where 32dp is 96 px, it is 984 px, whatever the orientation.
     */
    private fun adjustWrapWidth() {
        binding.firstCard.layoutParams.width =
            minOf(getScreenWidth(), getScreenHeight()) - dpToPxInt(32)
    }

    private fun setupViewPager() {
        binding.viewPager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout)
        )
    }

    /**
     * Tabs are added in productTypes order, so a tab position, a pager page and a productGroups
     * index all refer to the same type.
     */
    private fun setupTabs() {
        viewModel.productTypes.forEach {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getStringId(it.resTag)))
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.setProductType(viewModel.productTypes[tab.position])
                // Clearing focus can take focus off the coupon input, which commits its text
                // through setCouponCode.
                currentFocus?.clearFocus()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun adjustWrapPadding() {
        // 适配大屏与横屏
        val maxWidth = dpToPxInt(480)
        val padding = dpToPxInt(16)
        // The padding is computed in a post so it runs after the current frame's layout. For
        // example, with maxWidth 960 px and padding 32 px, a 1600 px screen exceeds 1024, giving
        // (1600-960)/2 = 320 px per side; a 720 px screen gets 32 px.
        binding.wrap.post {
            val wrap = binding.wrap
            val horizontalPadding = if ( // 当宽度大于maxWidth加左右边距时，进行布局居中设置
                getScreenWidth() > maxWidth + (padding * 2)
            ) {
                (getScreenWidth() - maxWidth) / 2
            } else {
                padding
            }
            wrap.setPadding(
                horizontalPadding,
                wrap.paddingTop,
                horizontalPadding,
                wrap.paddingBottom
            )
        }
    }

    private fun navigateToThanks() {
        thanksAction.run()
    }

    private fun onPayClicked() {
        // The event records whether a user exists before the branch, so signed-out taps are
        // tracked too.
        AnalyticsEvent.PURCHASE_PAY_BUTTON.track(AppEnvironment.hasUser().toString())
        if (AppEnvironment.hasUser()) {
            // With no checked product, or with a coupon error pending, the tap does nothing.
            viewModel.checkedProduct.value ?: return
            viewModel.couponError.value?.let {
                return
            }
            // After a locale change, refreshPayChannel is called instead of createOrder, and
            // updateBy(Pay) then takes the sku from the checked product rather than from an order
            // charge.
            if (RecreateFlags.localeChanged) {
                viewModel.refreshPayChannel()
            } else {
                viewModel.createOrder()
            }
            showOrderingModal()
        } else { // 未登录时，点击跳转到登录界面
            IntentUtil.startActivityWith(this@PurchaseActivity, SignInActivity::class.java)
        }
    }

    private fun refreshPrice() {
        // The coupon may be null, and getDisplayDiscountedPrice receives it either way. The error
        // state is cleared only when a coupon exists.
        val product = viewModel.checkedProduct.value ?: return
        val coupon = viewModel.coupon.value
        binding.secondLabel.text = product.getDisplayDiscountedPrice(coupon)
        currentFocus?.clearFocus()
        coupon?.run {
            binding.couponLayout.isErrorEnabled = false
        }
    }

    private fun bindClickListeners() {
        binding.imageView.setOnClickListener {
            finish()
        }
        binding.signIn.setOnClickListener {
            IntentUtil.startActivityWith(this, SignInActivity::class.java)
        }
        binding.paymentCell.setOnClickListener {
            PayingMethodDialog.show(this@PurchaseActivity)
            // Clearing focus is deferred to the next message-loop pass, after the dialog has been
            // shown.
            it.post {
                currentFocus?.clearFocus()
            }
        }
        binding.firstCard.setOnClickListener { onPayClicked() }
    }

    private fun showOrderingModal() {
        binding.orderingModal.visibility = View.VISIBLE
        binding.orderingModal.requestFocus()
    }

    /**
     * Each stream calls the updateBy overload for its value type. The coupon stream uses
     * applyCoupon because no overload takes a Coupon.
     */
    private fun observeViewModel() {
        with(viewModel) {
            observe(productGroups, ::updateBy)
            observe(productType, ::updateBy)
            observe(checkedProduct, ::updateBy)
            observe(payingWay, ::updateBy)
            observe(couponCode, ::updateBy)
            observe(couponError, ::updateBy)
            observe(order, ::updateBy)
            observe(error, ::updateBy)
            observe(payParams, ::updateBy)
            observe(orderError, ::updateBy)
        }
        viewModel.coupon.observe(this@PurchaseActivity, ::applyCoupon)
        val userViewModel = getViewModel<UserViewModel>()
        with(userViewModel) {
            observeNonNull(user, ::updateBy)
            observe(getSubStatus(), ::updateBy)
            observe(deviceStatus, ::updateBy)
        }
    }

    /**
     * Recomputes the price from the view model's current coupon and product rather than from the
     * argument.
     */
    private fun applyCoupon(coupon: Coupon?) {
        refreshPrice()
    }

    private fun updateBy(e: InvalidCouponException) {
        binding.couponLayout.isErrorEnabled = true
        // errorKey is a string tag that is resolved to localized text.
        binding.couponLayout.error = getStringByTag(e.errorKey)
    }

    private fun updateBy(s: String) {
        // A blank code skips the check, so clearing the field does not start a coupon request.
        if (s.isNotBlank()) {
            viewModel.checkCoupon()
        }
    }

    private fun updateBy(e: Throwable) {
        hideOrderingModal()
        // The modal is always hidden; the toast appears only when the error has a message.
        e.message?.let { showLongToast(it) }
    }

    private fun updateBy(pay: Pay) {
        // The sku is chosen in this order: the checked product's sku after a locale change, then
        // the order's WeChat charge, then its Ali charge.
        val sku = if (RecreateFlags.localeChanged) {
            viewModel.checkedProduct.value!!.sku
        } else if (viewModel.isWeChat) {
            viewModel.order.value!!.charge.weChat
        } else {
            viewModel.order.value!!.charge.ali
        }
        // A NullPointerException inside this block is logged and shown as a toast, and the modal
        // is hidden instead of the screen crashing.
        try {
            pay.startPay(this@PurchaseActivity, sku)
            AnalyticsEvent.PURCHASE_PAYING_WAY.track(viewModel.payingWay.value!!.resName)
        } catch (e: NullPointerException) {
            logger.error("Param of pay is null.")
            showLongToast("Something wrong while paying.")
            hideOrderingModal()
        }
    }

    private fun updateBy(order: Order) {
        // A new order triggers refreshPayChannel, the same call that onPayClicked makes after a
        // locale change.
        viewModel.refreshPayChannel()
    }

    private fun updateBy(product: Product) {
        refreshPrice()
    }

    private fun updateBy(status: OrderStatus) {
        if (status == OrderStatus.PAID) navigateToThanks() else hideOrderingModal()
        // The ENGLISH locale keeps the lowercased event name independent of the device language.
        AnalyticsEvent.PURCHASE_ORDER_CHECK.track(status.name.lowercase(Locale.ENGLISH))
    }

    private fun updateBy(way: PayingWay) {
        // Only GOOGLE hides the payment method cell and the coupon field and shows its icon on
        // orderLabel. Other ways show their name, their icon and a next arrow in the cell.
        var isInf: Boolean = (way == PayingWay.GOOGLE)
        binding.paymentCell.visibility = if (isInf) View.GONE else View.VISIBLE
        binding.couponLayout.visibility = if (isInf) View.GONE else View.VISIBLE

        if (isInf) {
            binding.orderLabel.setStartDrawable(way.resTag)
        } else {
            binding.thirdLabel.setText(getStringId(way.resTag))
            binding.thirdLabel.setStartDrawable(way.resTag)
            binding.thirdLabel.setEndDrawable("ic_cell_next")
        }
    }

    private fun updateBy(type: ProductType) {
        // The type must be in productTypes, and productGroups must follow the same order.
        // Otherwise index is -1, and get(-1) on the array throws when groups are loaded.
        val index = viewModel.productTypes.indexOf(type)
        viewModel.productGroups.value?.get(index)?.checked?.let {
            viewModel.setCheckedProduct(
                it
            )
        }
        binding.viewPager.currentItem = index
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(index))
        val couponText = viewModel.couponCode.value
        // A non-blank code is checked again for the new type, after the old coupon is dropped and
        // its error is cleared.
        if (couponText != null && couponText.isNotBlank()) {
            binding.couponLayout.isErrorEnabled = false
            viewModel.coupon.value = null
            viewModel.checkCoupon()
        }
        // Mobile features are hidden only for DESKTOP and desktop features only for MOBILE, so any
        // other type shows both lists.
        binding.mobileFeatures.visibility = if (type != ProductType.DESKTOP) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.desktopFeatures.visibility = if (type != ProductType.MOBILE) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    private fun updateBy(groups: Array<ProductGroup>) {
        // The pager height is 92dp per product in the first group. For example, 3 products give
        // 276dp plus 10dp margins above and below. An empty array makes groups[0] throw.
        binding.viewPager.adapter = ProductPagerAdapter(groups)
        // Hint: 动态UI处理 高度指定
        val vLP = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPxInt(92) *
                groups[0].size
        )
        vLP.topMargin = dpToPxInt(10)
        vLP.bottomMargin = dpToPxInt(10)
        binding.viewPager.layoutParams = vLP
        // Reapplies the current product type so that the new adapter's page, tab and checked
        // product line up.
        selectProductType(viewModel.productType)
    }

    private fun updateBy(user: User?) {
        // The sign-in button shows only while no user is present. Every user emission also clears
        // the product state.
        binding.signIn.visibility = if (user == null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewModel.clearProductState()
    }

    private fun updateBy(status: SubStatus?) {
        // A null or invalid status leaves the screen as it is.
        if (status != null && status.isValid) {
            navigateToThanks()
        }
    }

    private fun updateBy(status: DeviceStatus?) {
    }

    /**
     * Called when the receiver gets a cancel broadcast, including the one onRestart sends for an
     * unfinished WeChat payment.
     */
    private fun cancelPaying() {
        hideOrderingModal()
        AnalyticsEvent.PURCHASE_CANCEL.track()
        logger.debug("Paying is canceled by user.")
    }

    private fun createTagView(resTag: String): View {
        val tv = TextView(this)
        // The first call sets 12dp left and right. The second keeps those and sets 8dp top and
        // bottom.
        tv.setPadding(tv.dpToPxInt(12), tv.paddingTop, tv.dpToPxInt(12), tv.paddingBottom)
        tv.setPadding(tv.paddingLeft, tv.dpToPxInt(8), tv.paddingRight, tv.dpToPxInt(8))
        tv.textSize = 16f
        tv.setText(getStringId(resTag))
        tv.setStartDrawable(resTag)
        tv.setTextColor(ContextCompat.getColor(tv.context, UserColors.featureText))
        tv.compoundDrawablePadding = tv.dpToPxInt(30)
        val vLayoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.layoutParams = vLayoutParams
        return tv
    }

    private val viewModel: PurchaseViewModel
        get() = viewModelLazy.value

    private fun hideOrderingModal() {
        binding.orderingModal.visibility = View.GONE
    }

    private fun setupCouponInput() {
        // Gaining focus swaps the hint and clears the error. Losing focus commits the text, which
        // reaches updateBy(String) through couponCode and may start a coupon check.
        binding.couponInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.couponLayout.hint = getString(UserStrings.couponHintFocused)
                binding.couponLayout.isErrorEnabled = false
            } else {
                binding.couponLayout.hint = getString(UserStrings.couponHint)
                viewModel.setCouponCode(binding.couponInput.text.toString())
                binding.couponInput.post {
                    binding.couponLayout.hideKeyboard()
                }
            }
        }
        binding.couponInput.isFocusable = true
        binding.couponInput.isFocusableInTouchMode = true
        // Back is consumed here so the first press only hides the keyboard, posted from key down,
        // and leaves the activity open.
        binding.couponInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    binding.couponInput.post {
                        binding.couponLayout.hideKeyboard()
                    }
                }
                true
            } else {
                false
            }
        }
        binding.couponInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                binding.couponLayout.hideKeyboard()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }
    override fun setUp() {
        // The receiver is registered on the application context, and onDestroy unregisters it, so
        // results are received only while this activity exists.
        PayResultBroadcaster.register(AppContext2.get(), payReceiver)
    }

    override fun loadData() {
        // binding must already be inflated. observeViewModel runs last so that views and listeners
        // exist before the first values are delivered.
        adjustWrapPadding()
        setupTabs()
        setupViewPager()
        setupCouponInput()
        setupOrderingModal()
        addDescriptionItems()
        addFeatureViews()
        bindLinks()
        adjustWrapWidth()
        bindClickListeners()
        observeViewModel()
    }

    override fun initViews() {
        binding = TabbedPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onDestroy() {
        PayResultBroadcaster.unregister(payReceiver)
        super.onDestroy()
    }
    companion object {
        fun start(context: Context, source: String) {
            // The source string travels as the PRICING_SOURCE extra.
            IntentUtil.startActivityWith(
                context,
                PurchaseActivity::class.java,
                arrayOf("PRICING_SOURCE" to source)
            )
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back while isWeChat is still set means no result broadcast arrived, so a cancel
        // is sent. The receiver then hides the modal and clears the flag.
        if (viewModel.isWeChat) {
            PayResultBroadcaster.sendCancel()
        }
    }
}
