/*
 * Shows a thank-you screen with the subscription expiry date, read from UserViewModel; both the
 * toolbar's navigation button and the main button close it.
 */
package net.fenbevo.donut.user.ui

import app.base.BaseActivity
import app.common.exts.dpToPxInt
import app.common.getScreenHeight
import app.common.getScreenWidth
import app.common.observe
import app.ui.binding.ButtonToolbarBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel
import purchase.UserViewModel
import java.text.DateFormat
import java.util.Date

class ThanksActivity : BaseActivity() {
    private lateinit var binding: ButtonToolbarBinding

    override fun loadData() {
        // Fits the button to the smaller screen side less 48dp. For example, a 1080×2340 px screen
        // gives 1080 px minus 48dp in pixels.
        binding.button.layoutParams.width =
            getScreenWidth().coerceAtMost(getScreenHeight()) - dpToPxInt(48)
        setupListeners()
        observeSubStatus()
    }

    override fun initViews() {
        binding = ButtonToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        binding.button.setOnClickListener {
            finish()
        }
    }

    private fun observeSubStatus() {
        observe(getViewModel<UserViewModel>().getSubStatus()) {
            // A null status leaves the text unchanged; expireTime is read as epoch milliseconds by
            // Date.
            it?.let {
                binding.textView.text = DateFormat.getDateInstance(DateFormat.SHORT)
                    .format(Date(it.expireTime))
            }
        }
    }
}
