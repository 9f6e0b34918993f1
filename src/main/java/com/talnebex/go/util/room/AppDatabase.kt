/*
 * Provides two process-wide DAOs, each from its own Room database file built from the same
 * AppDatabase schema. Each getter builds its database on the first call and keeps only the DAO for
 * later calls.
 */
package com.talnebex.go.util.room

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import com.talnebex.go.login.model.FPUserDao
import com.talnebex.go.submit_flight_plan.dao.SFPDataDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun dataDao(): SFPDataDao
    abstract fun userDao(): FPUserDao

    companion object {
        private const val databaseName = "flight_plan"
        private const val UserDatabaseName = "fp_users"

        /**
         * Cached for the process and null until the matching getter first runs.
         */
        private var sfpDataDao: SFPDataDao? = null
        private var userDataDao: FPUserDao? = null

        /**
         * Synchronized so that two threads making the first call at the same time cannot build the
         * database twice.
         */
        @Synchronized
        fun getSFPInstance(context: Context): SFPDataDao {
            context.run {
                if (sfpDataDao == null) {
                    // When the version changes and no migration is given, Room drops and recreates
                    // the tables, losing the stored rows.
                    val db = Room.databaseBuilder(this,
                            AppDatabase::class.java, databaseName)
                            .fallbackToDestructiveMigration()
                            .build()

                    sfpDataDao = db.dataDao()
                }
            }

            return sfpDataDao!!
        }

        @Synchronized
        fun getUserDatabase(context: Context): FPUserDao {
            context.run {
                if (userDataDao == null) {
                    val db = Room.databaseBuilder(this,
                            AppDatabase::class.java, UserDatabaseName)
                            .fallbackToDestructiveMigration()
                            .build()

                    userDataDao = db.userDao()
                }
            }

            return userDataDao!!
        }
    }
}
