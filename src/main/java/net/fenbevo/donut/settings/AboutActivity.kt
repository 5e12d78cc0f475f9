/*
 * Hosts the about screen: it inflates a toolbar layout as its content, uses that toolbar as the
 * action bar, and closes on navigation clicks.
 */
package net.fenbevo.donut.settings

import app.base.BaseActivity
import app.ui.binding4.ToolbarBinding

class AboutActivity : BaseActivity() {

    private lateinit var binding: ToolbarBinding

    override fun initViews() {
        binding = ToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
