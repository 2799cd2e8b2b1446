/*
 * Shows a list of Latest items as thumbnail cards, each with a title and an image loaded by
 * Picasso. The adapter keeps the list it was given until setItems replaces it and redraws every
 * row. Each bound row gets a click listener. Items with a non-empty videoId open
 * VideoPlayerActivity with the id, title and description as extras, and the rest open their url in
 * a Chrome Custom Tab. The context field is captured in onCreateViewHolder, so binding and web
 * clicks depend on a holder having been created first.
 */
package com.velvovik.velvovik.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.VideoPlayerActivity
import com.velvovik.velvovik.utils.Latest
import com.squareup.picasso.Picasso

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor

class HomeThumbnailAdapter(private var items: List<Latest>) :
    RecyclerView.Adapter<HomeThumbnailAdapter.ItemsViewHolder>(), AnkoLogger {
    /**
     * Set from the parent on each onCreateViewHolder call; reading it before any holder exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    fun setItems(items: List<Latest>) {
        this.items = items
        // No per-item change information is kept, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        context = parent.context
        return ItemsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_thumbnail, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        holder.bindView(items[position])
        // An empty videoId marks the item as a web link rather than a video.
        if (items[position].videoId != ""){
            holder.itemView.setOnClickListener {
                // The lambda reads items[position] when tapped, so after setItems it uses whatever
                // item now sits at that index.
                val intent = it.context.intentFor<VideoPlayerActivity>(
                    "videoId" to items[position].videoId,
                    "title" to items[position].title,
                    "description" to items[position].description
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                it.context.startActivity(intent)
            }
        }
        else{
            holder.itemView.setOnClickListener {
                var url = items[position].url
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://$url"
                }
                val intentBuilder = CustomTabsIntent.Builder().setToolbarColor(Color.parseColor("#1589ee"))
                val customTabsIntent:CustomTabsIntent = intentBuilder.build()
                customTabsIntent.launchUrl(context, Uri.parse(url))
            }
        }
    }

    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item: Latest) {
            itemView.find<TextView>(R.id.title).text = item.title
            Picasso.with(context).load(item.thumbnailUrl).placeholder(R.drawable.home_horizontal_scroller_thumbnail)
                .into(itemView.find<ImageView>(R.id.thumbnailImgView))
        }
    }
}
