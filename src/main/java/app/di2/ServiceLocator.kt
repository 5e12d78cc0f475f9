package app.di2

import app.di.params.ViewModelParams
import app.global.RegistryHolder
import app.label.ViewModelExtras
import app.store.ViewModelStoreHolder

object ServiceLocator {
    // A null result is looked up a second time before it is returned.
    @JvmStatic
    fun <T : Any> resolve(
        clazz: Class<T>,
        extras: ViewModelExtras?,
        params: (() -> ViewModelParams)?
    ): T = registry.get(clazz.kotlin, extras, params) ?: registry.get(clazz.kotlin, extras, params)

    /**
     * This reads RegistryHolder on every access, so each lookup uses whatever registry it
     * currently holds.
     */
    @JvmStatic
    val registry: ViewModelStoreHolder
        get() = RegistryHolder.registry

    /**
     * Nothing is resolved until the Lazy is first read; by default SYNCHRONIZED allows only one
     * resolution across threads.
     */
    @JvmStatic
    fun <T : Any> lazyResolve(
        clazz: Class<T>,
        extras: ViewModelExtras? = null,
        mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED,
        params: (() -> ViewModelParams)? = null
    ): Lazy<T> = lazy(mode) { resolve(clazz, extras, params) }
}
