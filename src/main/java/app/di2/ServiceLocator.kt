package app.di2

import app.di.params.ViewModelParams
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.Qualifier

object ServiceLocator {
    // A null result is looked up a second time before it is returned.
    @JvmStatic
    fun <T : Any> resolve(
        clazz: Class<T>,
        extras: Qualifier?,
        params: (() -> ViewModelParams)?
    ): T = registry.get(clazz.kotlin, extras, params) ?: registry.get(clazz.kotlin, extras, params)

    /**
     * This reads GlobalContext on every access, so each lookup uses whichever Koin it currently
     * holds.
     */
    @JvmStatic
    val registry: Koin
        get() = GlobalContext.get()

    /**
     * Nothing is resolved until the Lazy is first read; by default SYNCHRONIZED allows only one
     * resolution across threads.
     */
    @JvmStatic
    fun <T : Any> lazyResolve(
        clazz: Class<T>,
        extras: Qualifier? = null,
        mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED,
        params: (() -> ViewModelParams)? = null
    ): Lazy<T> = lazy(mode) { resolve(clazz, extras, params) }
}
