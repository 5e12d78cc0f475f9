/*
 * Shows the about screen: it inflates its layout, makes the toolbar the action bar and closes the
 * screen when the toolbar's navigation icon is tapped.
 */
package net.fenbevo.doughnut.settings

import databinding.AboutBinding
import net.fenbevo.doughnut.util.BaseActivity

class AboutActivity : BaseActivity() {
    private lateinit var binding: AboutBinding

    override fun setContentView() {
        binding = AboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initTitle() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }
}
