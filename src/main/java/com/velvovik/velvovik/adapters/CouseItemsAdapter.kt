/*
 * Shows a list of course entries, each a string map, in a RecyclerView, and sends a tap to one of
 * three screens chosen by the type string. setItems swaps in a new list and type. Then
 * onBindViewHolder sorts the list by its "position" entry, fills the row through ItemsViewHolder,
 * sets the row icon and installs the click handler for that type. The list and the type are shared
 * state that each click handler reads again, so a tap uses whatever the list holds at that moment.
 */
package com.velvovik.velvovik.adapters

import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.ChaptersActivity
import com.velvovik.velvovik.activities.MaterialActivity
import com.velvovik.velvovik.activities.VideoPlayerActivity
import com.lightfire.gradienttextcolor.GradientTextView

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.singleTop

class CouseItemsAdapter(private var items: ArrayList<HashMap<String, String>>?, private var type:String) : RecyclerView.Adapter<CouseItemsAdapter.ItemsViewHolder>() ,AnkoLogger{

    fun setItems(items: ArrayList<HashMap<String, String>>, type: String) {
        this.items = items
        this.type = type

        notifyDataSetChanged()
        info (type)
        // Unknown types are shown as materials
        if (type != "chapters" && type != "Materials" && type != "Lectures") {
            this.type = "Materials"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        return ItemsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.single_item_list, parent, false))
    }

    /**
     * A null list gives zero rows, so the adapter can exist before any data is handed to it.
     */
    override fun getItemCount(): Int {
        return if(items != null){
            items!!.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {

        // The sort runs in place on every bind, so row order follows the numeric "position" entry,
        // not insertion order. Each item must hold a "position" value that parses as an Int, or
        // binding throws.
        items?.sortBy { it["position"]!!.toInt() }
        holder.bindView(items!![position], position)

        when (type) {
            "Lectures" -> {
                holder.itemView.findViewById<AppCompatImageButton>(R.id.itemImagView).setBackgroundResource(R.drawable.play_btn_circular)
                // The handler looks up items by the bound position when tapped. It passes the
                // whole sorted list as playlist and that index as selectedpos, alongside the video
                // id, title and description.
                holder.itemView.setOnClickListener {v ->
                    v.context.startActivity(v.context.intentFor<VideoPlayerActivity>(
                            "videoId" to items!![position]["videoId"],
                            "title" to items!![position]["title"],
                            "description" to items!![position]["description"],
                            "playlist" to items,
                            "selectedpos" to position).singleTop())
                }
            }

            "Materials" -> {
                holder.itemView.findViewById<AppCompatImageButton>(R.id.itemImagView).setBackgroundResource(R.drawable.download_btn_circular)
                holder.itemView.setOnClickListener {v ->
                    v.context.startActivity(v.context.intentFor<MaterialActivity>(
                            "fileUrl" to items!![position]["url"],
                            "fileName" to items!![position]["fileName"],
                            "title" to items!![position]["title"] ).singleTop())
                }
            }

            else -> {
                holder.itemView.findViewById<AppCompatImageButton>(R.id.itemImagView).setBackgroundResource(R.drawable.start_btn_circular)
                holder.itemView.setOnClickListener {v ->
                    v.context.startActivity(v.context.intentFor<ChaptersActivity>("chapter" to items!![position]["target"]).singleTop())
                }
            }
        }
    }

    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item: HashMap<String, String>?, position: Int) {

            // Numbers are one-based and padded to two digits: position 0 shows "01", position 8
            // shows "09" and position 9 shows "10".
            val number = if (position < 9){
                "0" + (position +1).toString()
            } else {
                (position +1).toString()
            }

            itemView.findViewById<GradientTextView>(R.id.numbertextView).text = number
            itemView.findViewById<TextView>(R.id.itemtitletextView).text = item?.get("title")


        }
    }
}
