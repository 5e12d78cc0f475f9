// STAND-IN: the driftbeacon analytics client and the crash reporter are outside services that no
// registry serves and that can't be reached here. This replacement keeps the events of the running
// process on the device (a bounded list) and sends nothing.
package analytics

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.slf4j.LoggerFactory
import preference.PreferenceDataSource

/** The client's write key. */
class DriftConfig(val writeKey: String)

enum class AnalyticsRegion(val label: String) { Cn("cn"), Global("global") }

/** An event as recorded: its name and properties. */
data class AnalyticsEvent(val name: String, val properties: Map<String, Any?>)

/** The recorded events; [updates] is their number. */
class EventStore(private val capacity: Int = 500) {
    private val events = ArrayDeque<AnalyticsEvent>()
    private val _updates = MutableStateFlow(0)
    val updates: Flow<Int> = _updates.asStateFlow()

    @Synchronized
    fun add(event: AnalyticsEvent) {
        if (events.size == capacity) events.removeFirst()
        events.addLast(event)
        _updates.update { events.size }
    }

    @Synchronized
    fun snapshot(): List<AnalyticsEvent> = events.toList()
}

/** A usage session: it starts when [run] runs. */
class AnalyticsSession(private val client: AnalyticsClient) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    var job: Job? = null

    suspend fun run() = client.track("session_start", mapOf("origin" to client.sessionOriginRef.value))
}

class AnalyticsClient(val config: DriftConfig, private val preferences: PreferenceDataSource) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val store = EventStore()
    val session = AnalyticsSession(this)
    /** What started the session (a link, a notification), when known. */
    val sessionOriginRef = MutableStateFlow<String?>(null)

    fun track(name: String, properties: Map<String, Any?> = emptyMap()) = store.add(AnalyticsEvent(name, properties))

    fun onStoreUpdate(count: Int) = LoggerFactory.getLogger("Bagel:Driftbeacon").debug("$count events kept on the device")
}

/** Records crashes of the process for the signed-in user; here it only remembers the user. */
class CrashAnalytics {
    @Volatile
    var userId: String? = null
        private set

    fun register(userId: String) {
        this.userId = userId
    }
}

object AnalyticsRegistry {
    val client = atomic<AnalyticsClient?>(null)
    val crashAnalyticsRegistered = atomic(0)
}
