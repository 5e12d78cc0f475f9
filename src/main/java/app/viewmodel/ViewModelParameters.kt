package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import androidx.savedstate.c_2
import kotlin.reflect.KClass

/**
 * Groups what is needed to create a ViewModel of clazz in viewModelStore; every nullable field may
 * be left out.
 */
internal class ViewModelParameters<T : Any>(
    val clazz: KClass<T>,
    val qualifier: zd.a_2?,
    val parametersProvider: (() -> yd.a_2)?,
    val arguments: Bundle?,
    val viewModelStore: ViewModelStore,
    val savedStateOwner: c_2?
)
