/*
 * Lists bookmarked videos as numbered rows, each showing a two-digit index, the title and a play
 * button background. Tapping a row opens VideoPlayerActivity with the bookmark's videoId, title
 * and description. FLAG_ACTIVITY_SINGLE_TOP means a player already on top of the task is reused
 * rather than stacked again. setItems swaps the whole list and redraws every row.
 */
package com.velvovik.velvovik.adapters

import android.content.Intent
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.VideoPlayerActivity
import com.velvovik.velvovik.utils.Bookmarks
import com.lightfire.gradienttextcolor.GradientTextView

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor

class MaterialItemsAdapter(private var items: ArrayList<Bookmarks>) :
    RecyclerView.Adapter<MaterialItemsAdapter.ItemsViewHolder>(), AnkoLogger {

    fun setItems(items: ArrayList<Bookmarks>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        return ItemsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.single_item_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        holder.bindView(items[position],position)

        // The lambda reads items[position] when tapped, so it follows the current list rather than
        // the one in place at bind time.
        holder.itemView.setOnClickListener {
            val intent = it.context.intentFor<VideoPlayerActivity>(
                "videoId" to items[position].videoId,
                "title" to items[position].title,
                "description" to items[position].description
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            it.context.startActivity(intent)
        }

    }

    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item: Bookmarks?,position:Int) {
            // Numbers are one-based and zero-padded below ten: position 0 shows "01", position 8
            // shows "09", and position 9 shows "10".
            val number = if(position<9){
                "0${position.plus(1)}"
            }else{
                "${position.plus(1)}"
            }
            itemView.find<GradientTextView>(R.id.numbertextView).text = number
            // A null item gives a null title instead of an exception, and the row number is still
            // shown.
            itemView.find<TextView>(R.id.itemtitletextView).text = item?.title

            // The play icon is set as the background on every bind, so a recycled row always shows
            // it.
            itemView.find<AppCompatImageButton>(R.id.itemImagView).backgroundResource = R.drawable.play_btn_circular

        }
    }
}
