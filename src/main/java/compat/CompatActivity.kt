package compat

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import net.fenbevo.donut.R

/**
 * The AppCompat base of app.base.BaseActivity: gives its screens the support action bar, the
 * AppCompat theme handling, fragments and a lifecycle owner for the LiveData helpers.
 *
 * Each time the content view is set, [initToolbar] runs, so a screen that inflates its binding and
 * sets it as content (in BaseActivity.initViews) gets its toolbar set up right after.
 */
abstract class CompatActivity : AppCompatActivity() {

    /**
     * Makes the content's toolbar (id "toolbar") the support action bar, with the up button.
     * Screens override it to wire their own toolbar.
     */
    open fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initToolbar()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        initToolbar()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        initToolbar()
    }
}
