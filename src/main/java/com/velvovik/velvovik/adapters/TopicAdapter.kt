/*
 * Shows string-keyed item maps as cards with a title, description and icon, and makes each card
 * open a screen or a web page. setItems swaps in new data and sets the topic passed on to the
 * videos and materials screens, then forces a full rebind. Each bind sorts the list by numeric
 * position, fills the card and picks a click action from the item's type.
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
import com.velvovik.velvovik.activities.ChaptersActivity
import com.velvovik.velvovik.activities.CourseActivity
import com.velvovik.velvovik.activities.VideosActivity
import com.squareup.picasso.Picasso

import java.util.Collections
import java.util.HashMap

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.singleTop

class TopicAdapter(private var items: List<HashMap<String, String>>) : RecyclerView.Adapter<TopicAdapter.ItemsViewHolder>() {

    /**
     * Taken from the parent in onCreateViewHolder and read by Picasso in bindView, so it is set
     * before any holder can be bound.
     */
    private lateinit var context: Context
    /**
     * Sent as the topic extra only for videos and materials items; course items ignore it.
     */
    var topic: String = ""

    fun setItems(items: List<HashMap<String, String>>, topic: String) {
        this.items = items
        this.topic = topic
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicAdapter.ItemsViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_detailed_item_card, parent, false)
        return ItemsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TopicAdapter.ItemsViewHolder, position: Int) {
        // Sorts the shared list in place on every bind so the row index selects items by ascending
        // numeric position, e.g. entries 10 and 2 order as 2 then 10 rather than by text; every
        // item needs a position entry holding an integer, or this throws.
        Collections.sort(items, { a, b -> Integer.parseInt(a["position"]!!).compareTo(Integer.parseInt(b["position"]!!)) })

        holder.bindView(items[position])
        // A reused row drops the listener of the item it showed before.
        holder.itemView.setOnClickListener(null)

        // Any type string other than the three below leaves the row with no click listener.
        when (items[position]["type"]) {
            "course" -> {
                holder.itemView.setOnClickListener {
                    it.context.startActivity(it.context.intentFor<CourseActivity>("course" to items[position]["target"]).singleTop())
                }
            }

            "videos" -> {
                holder.itemView.setOnClickListener {
                    it.context.startActivity(it.context.intentFor<VideosActivity>("course" to items[position]["target"], "topic" to topic).singleTop())
                }
            }

            "materials" -> {
                holder.itemView.setOnClickListener {
                    it.context.startActivity(it.context.intentFor<ChaptersActivity>("course" to items[position]["target"], "topic" to topic).singleTop())
                }
            }

            // items without a type open their external link
            null -> {
                // A typeless item whose targetUrl is missing or empty stays unclickable.
                if (items[position]["targetUrl"].isNullOrEmpty() == false) {
                    holder.itemView.setOnClickListener {
                        var url = items[position]["targetUrl"]!!
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url
                        }

                        // use Custom Tabs to load url in app
                        val customTabsIntent = CustomTabsIntent.Builder().setToolbarColor(Color.parseColor("#1589ee")).build()
                        customTabsIntent.launchUrl(it.context, Uri.parse(url))
                    }
                }
            }
        }
    }

    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Missing keys yield null, which clears the text views, while the image shows the
         * placeholder until Picasso loads the icon.
         */
        fun bindView(item: HashMap<String, String>?) {
            val titleTextView = itemView.findViewById<TextView>(R.id.titletextView)
            titleTextView.text = item?.get("title")

            val descTextView = itemView.findViewById<TextView>(R.id.descriptiontextView)
            descTextView.text = item?.get("description")

            val imageView = itemView.findViewById<ImageView>(R.id.imageView)
            Picasso
                    .with(context)
                    .load(item?.get("iconUrl"))
                    .placeholder(R.drawable.dashboard_icon_gradient)
                    .into(imageView)
        }

    }



}
