/*
 * Shows highlight entries, each a string map, as image tiles, and on tap opens a video player, a
 * chapters screen or a Custom Tab in browser style, chosen by the item's "type". The item list is
 * sorted by "position" during binding, so row order follows that value. The view holder and the
 * click handlers both use the context captured when rows are created.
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

import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.ChaptersActivity
import com.velvovik.velvovik.activities.VideoPlayerActivity
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_highlights.view.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.intentFor

class HighlightsItemsAdapter(private var items: MutableList<HashMap<String, String>>)
    : RecyclerView.Adapter<HighlightsItemsAdapter.ItemsViewHolder>(), AnkoLogger {

    /**
     * Set in onCreateViewHolder, which RecyclerView runs before any bind, then used by bindView
     * for Picasso and by every click handler.
     */
    private lateinit var context: Context

    fun setItems(items: MutableList<HashMap<String, String>>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        context = parent.context
        return ItemsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout
                .item_highlights, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {

        // Sorts the shared list in place by numeric "position" on every bind, so an index always
        // means sorted order. A map missing "position", or with a non-numeric one, throws here.
        items.sortWith(Comparator { one, two -> one["position"]!!.toInt().compareTo(two["position"]!!.toInt()) })

        holder.bindView(items[position])
        // A reused row drops the listener of the item it showed before.
        holder.itemView.setOnClickListener(null)

        // Any other type, or no type, leaves the row with the null listener set above.
        when(items[position]["type"]) {

            "video" -> holder.itemView.setOnClickListener {
                // The handler reads items[position] when tapped, not when bound, so it uses
                // whatever map sits at that index at that moment.
                context.startActivity(context.intentFor<VideoPlayerActivity>("videoId" to items[position]["videoId"],
                        "title" to items[position]["title"],
                        "description" to items[position]["description"]))

            }

            "resources" -> holder.itemView.setOnClickListener {
                context.startActivity(context.intentFor<ChaptersActivity>("topic" to items[position]["topic"],
                        "course" to items[position]["course"]))
            }

            "external" -> holder.itemView.setOnClickListener {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(Color.parseColor("#1589ee"))
                val customTabsIntent = builder.build()

                var url = items[position]["url"]!!

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url
                }

                customTabsIntent.launchUrl(context, Uri.parse(url))
            }

        }

    }

    inner class ItemsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindView(item: HashMap<String, String>) {
            val loadRequest = Picasso.with(context).load(item["thumbnailUrl"]).placeholder(R.drawable.prime_package_default)
            loadRequest.into(itemView.highlightImgView)
        }
    }
}
