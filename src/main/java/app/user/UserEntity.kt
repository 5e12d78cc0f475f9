/*
 * Room row with the user's profile fields, token and region flag. The primary key defaults to 0,
 * so rows built without an id share that key.
 */
package app.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserEntity(
    val name: String,
    val user: String,
    val email: String,
    val token: String,
    val uid: String,
    val isCn: Boolean,

    @PrimaryKey
    val id: Int = 0
)
