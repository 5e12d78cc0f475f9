package property

import androidx.compose.runtime.snapshots.SnapshotStateMap

/** A property of the selection as the page reports it, under its key (such as "fontFamily"). */
sealed interface Property {
    val key: String
}

/** A property with a value picked from options; [isMixed] when the selection holds several values. */
data class OptionProperty(
    override val key: String,
    val value: Any?,
    val options: List<String>,
    val isMixed: Boolean = false,
) : Property

/** The page's notice that the property under [targetKey] no longer applies to the selection. */
data class RemovedProperty(val targetKey: String) : Property {
    override val key: String get() = targetKey
}

/** The selection's properties by key. */
interface PropertyMap {
    operator fun get(key: String): Property?

    val keys: Set<String>
}

/** A [PropertyMap] over Compose snapshot state, so a panel that reads it follows each change. */
class SnapshotPropertyMap(private val map: SnapshotStateMap<String, Property>) : PropertyMap {
    override fun get(key: String): Property? = map[key]

    override val keys: Set<String> get() = map.keys
}
