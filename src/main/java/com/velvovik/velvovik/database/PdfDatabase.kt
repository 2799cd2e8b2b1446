/*
 * Holds one shared Room database for pdfdata rows, built on the first getInstance call and reused
 * until destroyInstance clears the reference.
 */
package com.velvovik.velvovik.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database(entities = [PDFData::class],exportSchema = false, version = 1)
abstract class PdfDatabase: RoomDatabase() {

    abstract fun pdfDataDao(): PdfDao

    companion object {
    @Volatile private var instance: PdfDatabase? = null

    fun getInstance(context: Context): PdfDatabase? {
    if (instance == null) {
        // Locks on the NotificationDatabase class, the same monitor
        // NotificationDatabase.getInstance uses, so a first build of either database waits for the
        // other.
        synchronized(NotificationDatabase::class) {
            if (instance == null) instance = Room.databaseBuilder(
                context.applicationContext,
                PdfDatabase::class.java,
                "pdf.db"
            )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
    }
    return instance
}

    /**
     * Only drops the reference, so the next getInstance builds a new database.
     */
    fun destroyInstance() {
        instance = null
    }
    }
}
