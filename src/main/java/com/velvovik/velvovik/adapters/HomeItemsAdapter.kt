/*
 * Shows home cards, each a string map, built with an Anko SingleItemCard holding a title and an
 * icon. The list is reordered by numeric "position" whenever a row binds. A tap routes by "type":
 * "course", "videos", "materials" and "non-tabbed materials" open app screens with the item's
 * "target" as the course. A card with no "type" opens its "targetUrl" in a Custom Tab. setItems
 * swaps the list and sets the topic that the videos and materials screens receive.
 */
package com.velvovik.velvovik.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.ChaptersActivity
import com.velvovik.velvovik.activities.CourseActivity
import com.velvovik.velvovik.activities.TopicActivity
import com.velvovik.velvovik.activities.VideosActivity
import com.velvovik.velvovik.ui.SingleItemCard
import com.squareup.picasso.Picasso

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.intentFor

import java.util.Collections

class HomeItemsAdapter(private var items: List<HashMap<String, String>>)
    : RecyclerView.Adapter<HomeItemsAdapter.ItemsViewHolder>() {

    private lateinit var context: Context
    var topic: String = ""

    /**
     * topic becomes the topic passed on to the videos and materials screens.
     */
    fun setItems(items: List<HashMap<String, String>>, topic: String) {
        this.items = items
        this.topic = topic
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        context = parent.context

        // Each holder keeps its own card so bindView can reach that row's textView and imageView
        // through ui.
        val card = SingleItemCard()
        return ItemsViewHolder(card.createView(
                AnkoContext.Companion.create(parent.context, parent, false)), card)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {

        // Sorts the backing list in place by "position" on every bind. A missing or non-numeric
        // value throws, and the click handlers below read the sorted order.
        Collections.sort(items) { one, two -> one["position"]!!.toInt().compareTo(two["position"]!!.toInt()) }

        holder.bindView(items[position])
        // A reused row drops the listener of the item it showed before.
        holder.itemView.setOnClickListener(null)

        when(items[position]["type"]) {

            "course" -> holder.itemView.setOnClickListener {

                val i = it.context.intentFor<CourseActivity>("course" to items[position]["target"])
                // SINGLE_TOP reuses the target activity when it is already on top of the task
                // instead of stacking another copy.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                it.context.startActivity(i)
            }

            "videos" -> holder.itemView.setOnClickListener {
                val i = it.context.intentFor<VideosActivity>("course" to items[position]["target"],
                        "topic" to topic)
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                it.context.startActivity(i)
            }

            "materials" -> holder.itemView.setOnClickListener {

                val i = it.context.intentFor<ChaptersActivity>("course" to items[position]["target"],
                        "topic" to topic)
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                it.context.startActivity(i)
            }

            "non-tabbed materials" -> holder.itemView.setOnClickListener {
                // This case passes the fixed topic "resources" instead of the adapter's topic
                // field.
                val i = it.context.intentFor<TopicActivity>("course" to items[position]["target"],
                        "topic" to "resources")
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                it.context.startActivity(i)
            }

            // Only items with no "type" key reach this case, and such a row gets a listener only
            // if its "targetUrl" is non-empty.
            null -> {
                if (!items[position]["targetUrl"].isNullOrEmpty()) {
                    holder.itemView.setOnClickListener {
                        val builder = CustomTabsIntent.Builder()
                        builder.setToolbarColor(Color.parseColor("#1589ee"))
                        val customTabsIntent = builder.build()

                        var url = items[position]["targetUrl"]!!

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url
                        }

                        customTabsIntent.launchUrl(it.context, Uri.parse(url))
                    }
                }
            }
        }
    }

    inner class ItemsViewHolder(itemView: View, val ui: SingleItemCard): RecyclerView.ViewHolder(itemView) {
        fun bindView(item: HashMap<String, String>) {
            // A missing title shows as the text "null", because toString on a null value gives
            // that string.
            ui.textView.text = item["title"].toString()
            Picasso.with(context).load(item["iconUrl"]).placeholder(R.drawable.default_card_icon)
                    .into(ui.imageView)
        }
    }
}
