/*
 * Defers a Koin lookup of DocumentViewModel behind a no-argument function; each invoke resolves it
 * through the given ComponentCallbacks with the stored qualifier and parameters.
 */
package net.fenbevo.donut.snowdance.ui

import android.content.ComponentCallbacks
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DocumentViewModelProvider(private val callbacks: ComponentCallbacks,private val qualifier: Qualifier?, private val parameters: ParametersDefinition?):Function0<Any?>{
    override fun invoke():Any? = callbacks.get<DocumentViewModel>(qualifier,parameters)
}
