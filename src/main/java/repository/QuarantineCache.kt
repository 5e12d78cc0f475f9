package repository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The files the server has taken out of reach (reported, under review), by id, with the reason given. */
class QuarantineCache {
    private val _entries = MutableStateFlow<Map<String, String>>(emptyMap())
    val entries: StateFlow<Map<String, String>> = _entries.asStateFlow()

    fun isQuarantined(id: String) = id in entries.value

    /** Records what a listing said about its files: quarantined ones in, the others out. */
    fun update(statuses: Map<String, String?>) = _entries.update { current ->
        val (quarantined, clear) = statuses.entries.partition { it.value != null }
        current - clear.map { it.key }.toSet() + quarantined.associate { it.key to it.value!! }
    }
}
