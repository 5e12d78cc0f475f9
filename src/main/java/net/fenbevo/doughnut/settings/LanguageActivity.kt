/*
 * Shows the language screen layout and closes it from the toolbar navigation button, and initTitle
 * reads the binding that setContentView must assign first.
 */
package net.fenbevo.doughnut.settings

import android.view.View
import databinding.LanguageBinding
import net.fenbevo.doughnut.util.BaseActivity

class LanguageActivity : BaseActivity() {
    private lateinit var binding: LanguageBinding

    override fun setContentView() {
        binding = LanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initTitle() {
        super.initTitle()
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick)
    }

    private fun onNavigationClick(@Suppress("UNUSED_PARAMETER") view: View) = finish()
}
