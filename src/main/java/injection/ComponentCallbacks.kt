package injection

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

/**
 * Falls back to the global Koin when the component is not a KoinComponent.
 */
fun ComponentCallbacks.getScope(): Koin {
    return if (this is KoinComponent) {
        getKoin()
    } else {
        GlobalContext.get()
    }
}
