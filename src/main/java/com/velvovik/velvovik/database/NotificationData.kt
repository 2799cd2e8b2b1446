/*
 * Room row for the notificationsData table: one notification's display text, seen flag, link and
 * video or course details, with a no-argument constructor that builds an empty, unseen row at
 * fragment position 0.
 */
package com.velvovik.velvovik.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "notificationsData")
data class NotificationData(

    @PrimaryKey (autoGenerate = true)
    var id: Long?,

    @ColumnInfo(name = "thumbnailUrl")
    var thumbnailUrl: String,

    @ColumnInfo(name = "title")
    var title: String,

    @ColumnInfo(name = "seen")
    var seen: Boolean,

    @ColumnInfo(name = "type")
    var type: String,

    @ColumnInfo(name = "externalLink")
    var url: String,

    @ColumnInfo(name = "topic")
    var topic: String,

    @ColumnInfo(name = "course")
    var course: String,

    @ColumnInfo(name = "videotitle")
    var videotitle: String,

    @ColumnInfo(name = "videoId")
    var videoId: String,

    @ColumnInfo(name = "description")
    var description: String,

    @ColumnInfo(name = "fragmentPosition")
    var fragmentPosition: Int
) {
    constructor() : this(null, "", "", false, "","","","","","","",0)
}
