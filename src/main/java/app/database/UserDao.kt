package app.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.user.DeviceStatusEntity
import app.user.SubStatusEntity
import app.user.UserEntity
import kotlinx.coroutines.flow.Flow

/**
 * The signed-in user and the two statuses fetched for it. Each table keeps one row (id 0), so an
 * insert replaces the stored one. The implementation is UserDao_Impl (written the way Room
 * generates it, since the build runs no annotation processor).
 */
@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)

    @Query("DELETE FROM user")
    suspend fun deleteUser()

    @Query("SELECT * FROM user LIMIT 1")
    fun getUser(): Flow<UserEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDeviceStatus(status: DeviceStatusEntity)

    @Query("DELETE FROM device_status")
    suspend fun deleteDeviceStatus()

    @Query("SELECT * FROM device_status LIMIT 1")
    fun getDeviceStatus(): Flow<DeviceStatusEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSubStatus(status: SubStatusEntity)

    @Query("DELETE FROM sub_status")
    suspend fun deleteSubStatus()

    @Query("SELECT * FROM sub_status LIMIT 1")
    fun getSubStatus(): Flow<SubStatusEntity?>
}
