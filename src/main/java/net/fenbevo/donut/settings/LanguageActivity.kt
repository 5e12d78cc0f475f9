/*
 * Hosts the language screen: it inflates an app-bar layout as content, keeps the base toolbar
 * setup and then closes on navigation clicks.
 */
package net.fenbevo.donut.settings

import app.base.BaseActivity
import app.ui.binding4.AppBarBinding

class LanguageActivity : BaseActivity() {

    private lateinit var binding: AppBarBinding

    override fun initViews() {
        binding = AppBarBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initToolbar() {
        super.initToolbar()
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
