/*
 * Shows a screen that closes from its toolbar navigation or its button and displays the
 * subscription expiry date from SignInViewModel.subStatus. initView sizes the button, sets the
 * click handlers and starts observing. binding is lateinit, so setContentView must inflate it
 * before initView runs.
 */
package net.fenbevo.doughnut.purchase

import account.SignInViewModel
import databinding.ActivityThanksBinding
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.dpToPx
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.screenHeight
import net.fenbevo.doughnut.util.screenWidth
import java.text.DateFormat
import java.util.Date
import kotlin.math.min

class ThanksActivity : BaseActivity() {
    private lateinit var binding: ActivityThanksBinding

    private fun setCallbacks() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.button.setOnClickListener { finish() }
    }

    private fun subscribeVms() {
        // View model scoped to this activity
        val svm = ei.a_2.a(this, null, null, ThanksActivitySubscribeOwner(this), SignInViewModel::class, null) as SignInViewModel
        observe(svm.subStatus) { subStatus ->
            if (subStatus != null) {
                // expireTime is read as epoch milliseconds and shown as a short date in the
                // default locale.
                val date = Date(subStatus.expireTime)
                binding.expireDate.text = DateFormat.getDateInstance(DateFormat.SHORT).format(date)
            }

        }
    }

    override fun setContentView() {
        binding = ActivityThanksBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initView() {
        // The width follows the shorter screen side minus 48dp. On a 1080x1920 screen where
        // dpToPx(48) gives 144, that is 936 px.
        binding.button.layoutParams.width = min(screenWidth(), screenHeight()) - dpToPx(48)
        setCallbacks()
        subscribeVms()
    }
}
