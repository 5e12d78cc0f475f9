package app.di.params

/**
 * The parameters handed to a Koin definition: Koin's own holder.
 */
typealias ViewModelParams = org.koin.core.parameter.ParametersHolder
