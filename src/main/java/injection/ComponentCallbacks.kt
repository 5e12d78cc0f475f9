package injection

import android.content.ComponentCallbacks
import component.ScopeHolder
import container.ViewModelStoreHolder
import registry.DefaultScope

/**
 * Falls back to DefaultScope when the component is not a ScopeHolder.
 */
fun ComponentCallbacks.getScope(): ViewModelStoreHolder {
    return if (this is ScopeHolder) {
        holder()
    } else {
        DefaultScope.get()
    }
}
