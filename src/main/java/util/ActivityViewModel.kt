package util

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/** The activity's instance of a view model (made on first use with its no-argument constructor). */
fun <T : ViewModel> activityViewModel(activity: ComponentActivity, type: KClass<T>): T =
    ViewModelProvider(activity)[type.java]
