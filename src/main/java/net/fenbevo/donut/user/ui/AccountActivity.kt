package net.fenbevo.donut.user.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.ui.binding.TwoTextToolbarBinding
import net.fenbevo.donut.R
import net.fenbevo.donut.user.domain.SubStatus
import net.fenbevo.donut.user.domain.User
import org.koin.androidx.viewmodel.ext.android.getViewModel
import purchase.UserViewModel
import java.text.DateFormat
import java.util.Date

/**
 * The account screen the drawer opens: who is signed in and the state of the subscription. Tapping
 * the account signs in when nobody is; the toolbar menu signs out; tapping the subscription opens
 * the purchase screen while it is not valid.
 */
class AccountActivity : BaseActivity() {
    private lateinit var binding: TwoTextToolbarBinding
    private var user: User? = null
    private var subStatus: SubStatus? = null

    override fun initViews() {
        binding = TwoTextToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun loadData() {
        binding.toolbar.setTitle(R.string.account_title)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.inflateMenu(R.menu.account)
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.signOut) {
                getViewModel<UserViewModel>().signOut()
                true
            } else false
        }
        binding.titleView.setOnClickListener {
            if (user == null) {
                startActivity(Intent(this, SignInActivity::class.java))
            }
        }
        binding.textView.setOnClickListener {
            if (subStatus?.isValid != true) {
                PurchaseActivity.start(this, "account")
            }
        }
        val viewModel = getViewModel<UserViewModel>()
        viewModel.user.observe(this, Observer { updateUser(it) })
        viewModel.getSubStatus().observe(this, Observer { updateSubStatus(it) })
        updateUser(null)
        updateSubStatus(null)
    }

    private fun updateUser(user: User?) {
        this.user = user
        binding.titleView.text = if (user == null) {
            getString(R.string.account_not_signed_in)
        } else {
            getString(R.string.account_signed_in_as, user.email.ifEmpty { user.fenbevoId })
        }
        binding.toolbar.menu.findItem(R.id.signOut)?.isVisible = user != null
    }

    private fun updateSubStatus(status: SubStatus?) {
        this.subStatus = status
        binding.textView.text = if (status != null && status.isValid) {
            getString(
                R.string.account_premium_until,
                DateFormat.getDateInstance(DateFormat.SHORT).format(Date(status.expireTime))
            )
        } else {
            getString(R.string.account_not_premium)
        }
        binding.textView.visibility = View.VISIBLE
    }
}
