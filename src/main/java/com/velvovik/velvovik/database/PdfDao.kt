/*
 * Reads and writes pdfdata rows. Inserting a row whose fileUrl already exists replaces it. The
 * deletes remove rows matching a file name, or every row.
 */
package com.velvovik.velvovik.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface PdfDao {

    @Insert(onConflict= OnConflictStrategy.REPLACE)
    fun addtolist(pdfs: PDFData): Long

    @Query("SELECT * FROM pdfdata")
    fun getAllNotification(): List<PDFData>

    @Query("DELETE FROM pdfdata where fileName =:file ")
    fun deleteFile(file: String) : Unit

    @Query("DELETE FROM pdfdata")
    fun nukeTable() : Unit

}
