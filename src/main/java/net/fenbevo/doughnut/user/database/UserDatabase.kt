/*
 * Declares a Room database with a single DAO accessor, userDao, which Room implements.
 */
package net.fenbevo.doughnut.user.database

import androidx.room.RoomDatabase
import dao.UserDao

abstract class UserDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
}
