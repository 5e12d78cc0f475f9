/*
 * Screen that hosts a FileTransferView, starting its sharing logic when data loads and stopping it
 * on destroy; the toolbar's back button closes the screen.
 */
package net.fenbevo.donut.transfer

import app.base.BaseActivity
import net.fenbevo.donut.databinding.ActivityFileTransferBinding

class FileTransferActivity : BaseActivity() {

    private lateinit var binding: ActivityFileTransferBinding

    override fun setListeners() {
        super.setListeners()
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun loadData() {
        super.loadData()
        binding.fileTransferView.start()
    }

    override fun initViews() {
        super.initViews()
        // binding is assigned only here, and setListeners, loadData and onDestroy all read it, so
        // they depend on this running before them.
        binding = ActivityFileTransferBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the network callback and stops the server so neither outlives the screen.
        binding.fileTransferView.stop()
    }
}
