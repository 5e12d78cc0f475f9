/*
 * Hosts a transfer view whose binding is created in setContentView; because the binding is
 * lateinit, initView, initTitle and onDestroy must run after it. The view is registered in
 * initView and unregistered in onDestroy. The toolbar's back button closes the screen.
 */
package net.fenbevo.doughnut.transfer

import databinding.ActivityFileTransferBinding
import net.fenbevo.doughnut.util.BaseActivity

class FileTransferActivity : BaseActivity() {
    private lateinit var binding: ActivityFileTransferBinding
    override fun setContentView() {
        super.setContentView()
        binding = ActivityFileTransferBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initView() {
        super.initView()
        binding.transferView.register()
    }

    override fun initTitle() {
        super.initTitle()
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.transferView.unregister()
    }
}
