/*
 * Lists string-keyed item maps as rows with a title and thumbnail, opening a video player or a web
 * page on tap. The type set through setItems, defaulting to videos, decides which: videos rows
 * start the player, and every other type treats rows as links read from their url entry. Because
 * each bind first sorts the list by numeric position, the player receives that sorted list along
 * with the tapped index.
 */
package com.velvovik.velvovik.adapters

import android.content.Context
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
import com.squareup.picasso.Picasso

import java.util.Collections
import java.util.HashMap

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.singleTop

class VideosItemsAdapter(private var items: List<HashMap<String, String>>) : RecyclerView.Adapter<VideosItemsAdapter.ItemsViewHolder>(), AnkoLogger {

    private lateinit var context: Context
    var type: String = "videos"

    fun setItems(items: List<HashMap<String, String>>, type: String = "videos") {
        this.items = items
        this.type = type
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosItemsAdapter.ItemsViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_notification_item, parent, false)
        return ItemsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VideosItemsAdapter.ItemsViewHolder, position: Int) {
        // In-place sort by the integer position entry before indexing; an item without a numeric
        // position makes this throw.
        Collections.sort(items, { a, b -> Integer.parseInt(a["position"]!!).compareTo(Integer.parseInt(b["position"]!!)) })

        holder.bindView(items[position])

        holder.itemView.setOnClickListener {
            if (type == "videos") {
                // The whole sorted list goes along as the playlist, with selectedpos holding the
                // tapped row's index in it.
                it.context.startActivity(it.context.intentFor<VideoPlayerActivity>(
                        "videoId" to items[position]["videoId"],
                        "title" to items[position]["title"],
                        "description" to items[position]["description"],
                        "playlist" to items,
                        "selectedpos" to position
                ).singleTop())
            } else {
                var url = items[position]["url"]!!
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url
                }

                // use Custom Tabs to load url in app
                val customTabsIntent = CustomTabsIntent.Builder().setToolbarColor(Color.parseColor("#1589ee")).build()
                customTabsIntent.launchUrl(it.context, Uri.parse(url))
            }
        }

    }

    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item: HashMap<String, String>) {
            val titleTextView = itemView.findViewById<TextView>(R.id.titletextView)
            // toString turns a missing title into the text null rather than an empty view.
            titleTextView.text = item["title"].toString()

            val imageView = itemView.findViewById<ImageView>(R.id.notificationImageView)
            Picasso
                    .with(context)
                    .load(item["thumbnailUrl"])
                    .placeholder(R.drawable.default_thumbnail)
                    .into(imageView)
        }

    }

}
