/*
 * Defers a Koin lookup of SnowdanceActivityResultLaunchers behind a no-argument function, resolved
 * through the given ComponentCallbacks with the stored qualifier and parameters.
 */
package net.fenbevo.donut.snowdance.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ResultLaunchersProvider(private val callbacks: ComponentCallbacks,private val qualifier: Qualifier?, private val parameters: ParametersDefinition?):Function0<Any?>{
    override fun invoke():Any? = callbacks.get<SnowdanceActivityResultLaunchers>(qualifier,parameters)
}
