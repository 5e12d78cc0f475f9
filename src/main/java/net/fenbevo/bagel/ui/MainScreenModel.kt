package net.fenbevo.bagel.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import location.MapLocationDestination
import location.MapLocationEvent

class MainScreenModel(private val scope: CoroutineScope? = null) : ScreenModel {

    var mapLocationEvent by mutableStateOf<MapLocationEvent?>(null)

    var mapLocationDestination by mutableStateOf<MapLocationDestination?>(null)
        private set

    private var lookup: Job? = null

    fun cancelMapLocation() {
        lookup?.cancel()
        lookup = null
        mapLocationEvent = null
        mapLocationDestination = null
    }

    fun finishMapLocation(destination: MapLocationDestination) {
        // Only the current destination, and only while it is owned, ends the lookup; any other is
        // ignored.
        if (ownsDestination(destination)) {
            cancelMapLocation()
        }
    }

    // Starts a new lookup in the background; any pending one is cancelled first.
    fun locateMap(resolve: suspend () -> MapLocationEvent?) {
        // Cancel first so an earlier lookup cannot overwrite mapLocationEvent after this one
        // starts; it also drops any destination from the earlier lookup.
        cancelMapLocation()
        // Without a scope from the constructor, the lookup runs in this model's own scope.
        lookup = (scope ?: screenModelScope).launch {
            mapLocationEvent = resolve()
        }
    }

    fun ownsDestination(destination: MapLocationDestination) =
        mapLocationDestination === destination && destination.isOwned()

    fun releaseDestination(destination: MapLocationDestination) {
        if (mapLocationDestination === destination) mapLocationDestination = null
    }

    fun setDestination(destination: MapLocationDestination) {
        // A destination is kept only when it was made for the current event; one from an older
        // event is ignored.
        if (mapLocationEvent === destination.event) mapLocationDestination = destination
    }

    /**
     * Called with the root navigator whenever its top screen changes: a map lookup belongs to the
     * main screen, so it is dropped once another screen covers it.
     */
    fun init(navigator: Navigator) {
        if (navigator.lastItem !is MainScreen) cancelMapLocation()
    }

    override fun onDispose() {
    }
}
