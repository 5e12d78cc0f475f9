package net.fenbevo.bagel.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import coroutines.CoroutineScope
import coroutines.Job
import coroutines.launch
import functions.ProgressCallback
import location.MapLocationDestination
import location.MapLocationEvent
import model.Disposable
import navigation.CoroutineScopes

class MainScreenModel(private val scope: CoroutineScope? = null) : Disposable {

    var mapLocationEvent by mutableStateOf<MapLocationEvent?>(null)

    var mapLocationDestination by mutableStateOf<MapLocationDestination?>(null)
        private set

    private var lookup: Job? = null

    fun cancelMapLocation() {
        lookup?.cancel(null)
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
    fun locateMap(resolve: ProgressCallback) {
        // Cancel first so an earlier lookup cannot overwrite mapLocationEvent after this one
        // starts; it also drops any destination from the earlier lookup.
        cancelMapLocation()
        // Without a scope from the constructor, the lookup runs in the scope CoroutineScopes gives
        // for this model.
        lookup = (scope ?: CoroutineScopes.scopeOf(this)).launch {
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

    override fun onDispose() {
    }
}
