/*
 * Room row for the pdfdata table, keyed by file URL, with a no-argument constructor that sets
 * every column to an empty string.
 */
package com.velvovik.velvovik.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "pdfdata")
data class PDFData(

    @ColumnInfo(name = "fileName")
    var fileName: String,

    @PrimaryKey
    @ColumnInfo(name = "fileUrl")
    var fileUrl: String,

    @ColumnInfo(name = "fileTitle")
    var title: String
) {
    constructor() : this("", "", "")
}
