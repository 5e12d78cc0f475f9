package net.fenbevo.doughnut.settings

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.h.SettingsActivityBqBinding
import net.fenbevo.doughnut.l.BaseActivity

class SettingsActivityBq : BaseActivity() {
    private lateinit var binding: SettingsActivityBqBinding

    override fun setContentView() {
        binding = SettingsActivityBqBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initTitle() {
        setSupportActionBar(binding.toolbarMain)
        binding.toolbarMain.setNavigationOnClickListener { finish() }
    }

    override fun initView() {
        super.initView()
        // The version text is a fixed literal, so it must be edited by hand for each release.
        binding.version.text = getString(R.string.settings_fenbevo_version, "1.5.9")
    }
}
