package compat

import androidx.appcompat.app.AppCompatActivity

/**
 * The AppCompat base of app.base.BaseActivity: gives its screens the support action bar, the
 * AppCompat theme handling, fragments and a lifecycle owner for the LiveData helpers.
 */
abstract class CompatActivity : AppCompatActivity()
