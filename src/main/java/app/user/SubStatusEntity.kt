/*
 * Room row with a validity flag, an expiry time and a last fetch time. The primary key defaults to
 * 0.
 */
package app.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SubStatusEntity(
    val isValid: Boolean,
    val expireTime: Long,
    val lastFetched: Long,

    @PrimaryKey
    val id: Int = 0
)
