/*
 * Defers a Koin lookup of EditorViewModel behind a no-argument function; each invoke resolves it
 * through the given ComponentCallbacks with the stored qualifier and parameters.
 */
package net.fenbevo.donut.snowdance.ui

import android.content.ComponentCallbacks
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EditorViewModelProvider(private val callbacks: ComponentCallbacks,private val qualifier: Qualifier?, private val parameters: ParametersDefinition?):Function0<Any?>{
    override fun invoke():Any? = callbacks.get<EditorViewModel>(qualifier,parameters)
}
