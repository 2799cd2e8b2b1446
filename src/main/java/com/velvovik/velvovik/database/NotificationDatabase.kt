/*
 * Holds one shared Room database over notificationsData, built on the first getInstance call and
 * reused until destroyInstance clears it.
 */
package com.velvovik.velvovik.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database(entities = [NotificationData::class],exportSchema = false, version = 2)
abstract class NotificationDatabase : RoomDatabase() {

   abstract fun notificationDataDao(): NotificationDao

   companion object {
   @Volatile private var instance: NotificationDatabase? = null

   /**
    * The volatile field is checked outside the lock and again inside, so only one thread builds
    * the database. The application context keeps an activity from being held. On a version change
    * with no migration, the table is dropped and recreated, and stored notifications are lost.
    */
   fun getInstance(context: Context): NotificationDatabase? {
   if (instance == null) {
      synchronized(NotificationDatabase::class) {
         if (instance == null) instance = Room.databaseBuilder(
            context.applicationContext,
            NotificationDatabase::class.java,
            "notification.db")
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build()
      }
   }
   return instance
   }

   fun destroyInstance() {
   instance = null
   }
   }
   }
