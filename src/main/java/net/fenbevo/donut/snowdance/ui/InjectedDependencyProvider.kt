/*
 * Defers a Koin lookup of M9.V_2 behind a no-argument function, resolving it through the given
 * ComponentCallbacks with the stored qualifier and parameters on each invoke.
 */
package net.fenbevo.donut.snowdance.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectedDependencyProvider(private val callbacks: ComponentCallbacks,private val qualifier: Qualifier?, private val parameters: ParametersDefinition?):Function0<Any?>{
    override fun invoke():Any? = callbacks.get<M9.V_2>(qualifier,parameters)
}
