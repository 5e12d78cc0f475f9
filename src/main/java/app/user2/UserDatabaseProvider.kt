/*
 * Hands out one shared Room database for the user store. It is built lazily under a lock and
 * rebuilt whenever a different application context asks. The builder registers the single version
 * 1 to 2 migration defined here.
 */
package app.user2

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import net.fenbevo.donut.user.database.UserDatabase

object UserDatabaseProvider {
    private lateinit var instance: net.fenbevo.donut.user.database.UserDatabase
    /** The application the database was opened for (one a process on a device; one a test here). */
    private var openedFor: Context? = null

    /**
     * Moves schema version 1 to 2 by adding a non-null text column named user to the User table.
     * Existing rows take the column's declared default, which SQLite requires when adding a NOT
     * NULL column.
     */
    val migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE User ADD COLUMN user TEXT NOT NULL DEFAULT \"\"")
        }
    }

    fun getDatabase(context: Context): net.fenbevo.donut.user.database.UserDatabase {
        synchronized(UserDatabase::class.java) {
            // The database is rebuilt when none exists yet, or when the caller's application
            // context is a different object from the recorded one, such as a new test application.
            // Both the check and the assignments sit inside the lock, so concurrent callers don't
            // build two instances.
            if (!this::instance.isInitialized || openedFor !== context.applicationContext) {
                openedFor = context.applicationContext
                instance = Room
                    .databaseBuilder(
                        context.applicationContext,
                        net.fenbevo.donut.user.database.UserDatabase::class.java,
                        "user"
                    )
                    .addMigrations(migration)
                    .build()
            }
        }
        return instance
    }
}
