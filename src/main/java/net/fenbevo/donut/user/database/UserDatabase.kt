/*
 * Abstract Room database exposing a single accessor for its UserDao.
 */
package net.fenbevo.donut.user.database

import androidx.room.RoomDatabase
import app.database.UserDao

abstract class UserDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
}
