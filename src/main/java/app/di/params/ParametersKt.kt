/*
 * Builds ViewModelParams holding up to five values in a mutable list, or none; six or more throw
 * StringException.
 */
package app.di.params

import errors.StringException
import org.koin.core.parameter.ParametersHolder

fun emptyParameters(): ViewModelParams = ViewModelParams()

fun parametersOf(vararg parameters: Any?): ViewModelParams =
    when {
        parameters.size > 5 -> throw StringException("Can't build DefinitionParameters for more than 5 arguments")
        else -> ViewModelParams(parameters.toMutableList())
    }
