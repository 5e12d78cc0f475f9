/*
 * A settings screen whose BaseActivity hooks inflate the layout, wire the toolbar and fill in the
 * version text.
 */
package net.fenbevo.doughnut.settings

import app.base.BaseActivity
import net.fenbevo.donut.R
import net.fenbevo.doughnut.databinding.SettingsActivityBqBinding

class SettingsActivityBq : BaseActivity() {
    private lateinit var binding: SettingsActivityBqBinding

    override fun initViews() {
        // initToolbar and loadData read the lateinit binding, so they would throw if they ran
        // before this assignment.
        binding = SettingsActivityBqBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initToolbar() {
        setSupportActionBar(binding.toolbarMain)
        binding.toolbarMain.setNavigationOnClickListener { finish() }
    }

    override fun loadData() {
        super.loadData()
        // The version text is formatted from a string resource with a fixed literal.
        binding.version.text = getString(R.string.settings_fenbevo_version, "1.5.9")
    }
}
