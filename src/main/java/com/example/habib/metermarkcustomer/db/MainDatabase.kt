/*
 * Room database holding news, customer type and tap size pairs, and their tariff slabs, reached
 * through one process-wide instance. getDatabase builds it on the first call; newsDao and
 * tariffDao give access to the tables.
 */
package com.example.habib.metermarkcustomer.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.habib.metermarkcustomer.db.entities.CustomerTapType
import com.example.habib.metermarkcustomer.db.entities.News
import com.example.habib.metermarkcustomer.db.entities.TariffDetail

@Database(entities = [News::class, CustomerTapType::class, TariffDetail::class], version = 1, exportSchema = false)
abstract class MainDatabase : RoomDatabase() {

    abstract fun newsDao(): NewsDao

    abstract fun tariffDao(): TariffDao

    companion object {
        @Volatile
        private var instance: MainDatabase? = null

        fun getDatabase(context: Context): MainDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, MainDatabase::class.java, "main_database")
                .fallbackToDestructiveMigration()
                .build().also { instance = it }
        }
    }
}
