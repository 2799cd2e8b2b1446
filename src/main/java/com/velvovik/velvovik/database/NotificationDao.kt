/*
 * Room access to the notificationsData table, where seen is stored as 0 or 1 for getCount and
 * updateseen to match. addtolist uses REPLACE, so a notification with an existing id overwrites
 * that row.
 */
package com.velvovik.velvovik.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface NotificationDao {

    /**
     * Returns the row id of the stored notification.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addtolist(notification: NotificationData): Long

    @Query("SELECT * FROM notificationsData")
    fun getAllNotification(): List<NotificationData>

    /**
     * Number of notifications not yet seen.
     */
    @Query("SELECT COUNT(*) FROM notificationsData WHERE seen = 0")
    fun getCount(): Int

    /**
     * An id with no row changes nothing and raises no error.
     */
    @Query("UPDATE notificationsData SET seen = 1 WHERE id = :id")
    fun updateseen(id: Long)

    /**
     * Deletes every row, seen or unseen.
     */
    @Query("DELETE FROM notificationsData")
    fun nukeTable()
}
