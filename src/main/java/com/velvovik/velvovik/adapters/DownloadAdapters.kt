/*
 * Lists downloaded PDF records and lets the user open one or delete it from the device.
 * onCreateViewHolder keeps the parent's context, and onBindViewHolder uses it to fetch the
 * PdfDatabase instance and its PdfDao before binding the row and its open handler. ItemsViewHolder
 * fills the numbered row and, through a confirmation dialog, calls deleteFiles. That method
 * removes the file, the database row and the list entry together. The dao used in deleteFiles is
 * the one set during binding, so deletion relies on a bind having run, which any visible row
 * implies.
 */
package com.velvovik.velvovik.adapters

import android.content.Context
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.MaterialActivity
import com.velvovik.velvovik.database.PDFData
import com.velvovik.velvovik.database.PdfDao
import com.velvovik.velvovik.database.PdfDatabase
import com.lightfire.gradienttextcolor.GradientTextView

import java.io.File

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.singleTop

class DownloadAdapters (private var items: MutableList<PDFData>): RecyclerView.Adapter<DownloadAdapters.ItemsViewHolder>(), AnkoLogger{
    /**
     * Assigned in each onCreateViewHolder call, and onBindViewHolder needs it before it touches
     * the database.
     */
    private lateinit var context: Context
    lateinit var pdfDatabase: PdfDatabase
    lateinit var dao: PdfDao

    /**
     * The list is cast rather than copied, so the caller's list must really be mutable, because
     * deleteFiles later calls removeAt on it.
     */
    fun setItems(items: List<PDFData>) {
        this.items = items as MutableList<PDFData>
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        context = parent.context
        return ItemsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.single_item_list, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        pdfDatabase = PdfDatabase.getInstance(context)!!
        dao = pdfDatabase.pdfDataDao()
        holder.bindView(items[position], position)
        // Opening passes the stored URL, title and file name, plus a "deleted" flag set to true,
        // to MaterialActivity.
        holder.itemView.setOnClickListener {v ->
            v.context.startActivity(v.context.intentFor<MaterialActivity>(
                    "fileUrl" to items[position].fileUrl,
                    "title" to items[position].title,
                    "fileName" to items[position].fileName,
                    "deleted" to true ).singleTop())
        }
    }

    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item:PDFData?, position: Int) {

            val number = if (position < 9){
                "0" + (position +1).toString()
            } else {
                (position +1).toString()
            }

            itemView.findViewById<GradientTextView>(R.id.numbertextView).text = number
            itemView.findViewById<TextView>(R.id.itemtitletextView).text = item?.title
            // The row icon becomes a delete button with its own click listener, separate from the
            // row's open handler.
            itemView.findViewById<AppCompatImageButton>(R.id.itemImagView).isClickable = true
            itemView.findViewById<AppCompatImageButton>(R.id.itemImagView).setBackgroundResource(R.drawable.ic_delete)

            itemView.findViewById<AppCompatImageButton>(R.id.itemImagView).setOnClickListener {

                val confirmDialog = AlertDialog.Builder(it.context).create()

                val inflater = it.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                val thisView = inflater.inflate(R.layout.dialog_confirm, null)

                thisView.findViewById<TextView>(R.id.ratetitleTv).text = "Confirmation"
                thisView.findViewById<TextView>(R.id.ratedescriptionTv).text = "The file will be removed from your downloads.\nAre you sure?"
                thisView.findViewById<Button>(R.id.clearBtn).text = "Delete"
                thisView.findViewById<Button>(R.id.cancelBtn).text = "Cancel"
                thisView.findViewById<Button>(R.id.clearBtn).setOnClickListener {
                    deleteFiles(item!!.fileName, position)
                    confirmDialog.dismiss()
                }
                thisView.findViewById<Button>(R.id.cancelBtn).setOnClickListener {
                    confirmDialog.dismiss()
                }


                confirmDialog.window.setBackgroundDrawableResource(android.R.color.transparent)
                confirmDialog.setView(thisView)
                // The dialog is not cancelable, so only the Delete or Cancel button closes it.
                confirmDialog.setCancelable(false)
                confirmDialog.show()

            }
        }

        /**
         * Deletes by file name from the public Downloads directory. The database row and list
         * entry are removed only when the file delete succeeds, so a failed delete leaves the row
         * shown. With five rows, deleting position 2 leaves four, and the range change rebinds new
         * positions 2 and 3, the two rows that moved up.
         */
        fun deleteFiles(fileName: String, position: Int) {
            val path : String = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).toString()

            val file : File = File(path, fileName)
            if (file.delete()) {
                dao.deleteFile(fileName)
                items.removeAt(position)
                notifyItemRemoved(position)
                // Rebind the following rows so their numbers and stored positions stay current
                notifyItemRangeChanged(position, items.size - position)
            }
        }
    }
}
