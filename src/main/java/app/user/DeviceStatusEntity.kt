/*
 * Room row for a device status string and its last fetch time. Unless an id is given, every row
 * uses primary key 0.
 */
package app.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DeviceStatusEntity(
    val status: String,
    val lastFetched: Long,

    @PrimaryKey
    val id: Int = 0
)
