package app.di.params

import errors.StringException
import w8.e_2

fun emptyParameters(): ViewModelParams = ViewModelParams()

fun parametersOf(vararg parameters: Any): ViewModelParams =
    when {
        // Five arguments at most; a sixth throws StringException.
        parameters.size > 5 -> throw StringException("Can't build DefinitionParameters for more than 5 arguments")
        else -> ViewModelParams(e_2.v(parameters))
    }
