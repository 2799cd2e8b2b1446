/*
 * Binds stored notification rows and handles taps. A tap first opens the target. It then marks the
 * row seen, both in the Room table and on the in-memory item, and rebinds that position. External
 * links go to a Custom Tab. Other known types map to an activity with their extras, and unknown
 * types open nothing but are still marked seen. setItems swaps the whole list and redraws every
 * row.
 */
package com.velvovik.velvovik.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.ChaptersActivity
import com.velvovik.velvovik.activities.HighlightsActivity
import com.velvovik.velvovik.activities.RankActivity
import com.velvovik.velvovik.activities.VideoPlayerActivity
import com.velvovik.velvovik.activities.VideosActivity
import com.velvovik.velvovik.activities.quizr.QuizrrHome
import com.velvovik.velvovik.database.NotificationData
import com.velvovik.velvovik.database.NotificationDatabase

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor

/**
 * Stored notifications; unseen ones are bold. A tap opens what the notification points to, by
 * type as the push opened-handler does, and marks that row seen.
 */
class NotificationItemsAdapter(private var items: List<NotificationData>) :
    RecyclerView.Adapter<NotificationItemsAdapter.ItemsViewHolder>(), AnkoLogger {

    fun setItems(items: List<NotificationData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        return ItemsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.single_notification_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        holder.bindView(items[position])
        // position is captured at bind time and items is read again on tap, so the item used is
        // whatever sits at that index in the current list.
        holder.itemView.setOnClickListener {
            val item = items[position]
            open(it.context, item)
            // item.id must be non-null here, since !! throws otherwise.
            NotificationDatabase.getInstance(it.context)!!.notificationDataDao().updateseen(item.id!!)
            // Updating the in-memory copy too lets the rebind draw it as seen without reloading
            // from the database.
            item.seen = true
            notifyItemChanged(position)
        }
    }

    private fun open(context: Context, item: NotificationData) {
        // Yields the intent to start, or null when nothing more should start. External links are
        // launched directly, and unknown types are ignored.
        val intent = when (item.type) {
            "external" -> {
                var url = item.url
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://$url"
                }
                CustomTabsIntent.Builder().setToolbarColor(Color.parseColor("#1589ee")).build()
                    .launchUrl(context, Uri.parse(url))
                null
            }
            "chapters", "resources" -> context.intentFor<ChaptersActivity>("topic" to item.topic,
                "course" to item.course, "fragmentPosition" to item.fragmentPosition)
            "highlights" -> context.intentFor<HighlightsActivity>()
            "video" -> context.intentFor<VideoPlayerActivity>("videoId" to item.videoId,
                "title" to item.videotitle, "description" to item.description)
            "videoListing" -> context.intentFor<VideosActivity>("topic" to item.topic, "course" to item.course)
            "quiz" -> context.intentFor<QuizrrHome>()
            "rank_predictor" -> context.intentFor<RankActivity>()
            else -> null
        }
        if (intent != null) {
            // SINGLE_TOP keeps a tap from stacking a duplicate of a screen already on top.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }

    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item: NotificationData) {
            val title = itemView.find<TextView>(R.id.titletextView)
            title.text = item.title
            // Seen drives both weight and background: unseen rows are bold on a tinted background,
            // seen ones normal on white.
            title.setTypeface(null, if (item.seen) Typeface.NORMAL else Typeface.BOLD)
            itemView.setBackgroundColor(Color.parseColor(if (item.seen) "#ffffff" else "#e4eef7"))
            // An empty thumbnailUrl becomes null, so Picasso shows the placeholder; Picasso
            // rejects an empty path string.
            Picasso.with(itemView.context).load(item.thumbnailUrl.takeIf { it.isNotEmpty() }).placeholder(R.drawable.default_thumbnail)
                .into(itemView.find<ImageView>(R.id.notificationImageView))
        }
    }
}
