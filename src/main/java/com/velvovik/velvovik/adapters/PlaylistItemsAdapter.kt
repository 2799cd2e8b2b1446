/*
 * Lists playlist entries in a RecyclerView, with a separate layout for the first, middle and last
 * rows, so that the list reads as one card with rounded ends and edge shadows drawn through Slice.
 * Each row shows a two-digit number and the entry's title. The row at selectedpos is highlighted
 * with a pause icon, and the other rows show a play icon. setItems supplies the list, a context
 * and the selected index together, and a tap reports the entry, the full list and its index to the
 * OnItemClickListener given to the constructor.
 */
package com.velvovik.velvovik.adapters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.velvovik.R
import io.github.mthli.slice.Slice
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.item_playlist_center.view.*
import org.jetbrains.anko.AnkoLogger

class PlaylistItemsAdapter(
        private var items: ArrayList<HashMap<String, String>>?,
        private var listener: PlaylistItemsAdapter.OnItemClickListener
) : RecyclerView.Adapter<PlaylistItemsAdapter.ItemsViewHolder>(), AnkoLogger {

    private val VIEW_TYPE_TOP = 1
    private val VIEW_TYPE_CENTER = 2
    private val VIEW_TYPE_BOTTOM = 3

    lateinit var context: Context

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until setItems
     * sets another index.
     */
    var selectedpos: Int = 0

    fun setItems(items: ArrayList<HashMap<String, String>>, videoPlayerActivity: Context, selectedpos : Int) {
        this.items = items
        this.context = videoPlayerActivity

        this.selectedpos = selectedpos

        notifyDataSetChanged()
    }

    /**
     * With 5 items, position 0 is top, 4 is bottom, and 1 to 3 are center; a single item matches 0
     * first and so gets the top layout.
     */
    override fun getItemViewType(position: Int): Int {

        return when (position) {
            0 -> VIEW_TYPE_TOP
            itemCount - 1 -> VIEW_TYPE_BOTTOM
            else -> VIEW_TYPE_CENTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        return if (viewType == VIEW_TYPE_TOP) {

            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_playlist_top, parent, false)
            ItemsViewHolder(view)
        } else if (viewType == VIEW_TYPE_CENTER) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_playlist_center, parent, false)
            ItemsViewHolder(view)
        } else {

            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_playlist_bottom, parent, false)
            ItemsViewHolder(view)
        }
    }

    /**
     * A null list counts as empty, so nothing is bound until setItems supplies a list.
     */
    override fun getItemCount() = if (items != null) items!!.size else 0

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        holder.bindView(items!![position], position)
        val viewType = getItemViewType(position)
        // Slice draws on the holder's frame, so the corner and shadow settings below are applied
        // again on each bind to match the row's current place.
        val slice = Slice(holder.getFrame())

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The listener gets the position captured at this bind, not a freshly computed
                // adapter position.
                listener.onItemClick(items!![position], items!!, position)
            }
        })

        // First item gets rounded top corners, last item rounded bottom corners
        slice.elevation = 2f
        if (viewType == VIEW_TYPE_TOP) {
            slice.radius = 8f
            slice.showLeftTopRect(false)
            slice.showRightTopRect(false)
            slice.showRightBottomRect(true)
            slice.showLeftBottomRect(true)
            slice.showTopEdgeShadow(true)
            slice.showBottomEdgeShadow(false)
        } else if (viewType == VIEW_TYPE_BOTTOM) {
            slice.radius = 8f
            slice.showLeftTopRect(true)
            slice.showRightTopRect(true)
            slice.showRightBottomRect(false)
            slice.showLeftBottomRect(false)
            slice.showTopEdgeShadow(false)
            slice.showBottomEdgeShadow(true)
        } else {

            slice.radius = 0f
            slice.showTopEdgeShadow(false)
            slice.showBottomEdgeShadow(false)
        }
    }


    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(item: HashMap<String, String>?, position: Int) {

            // Numbers are one-based and padded to two digits: position 0 shows "01", 8 shows "09"
            // and 9 shows "10".
            val pos: String = if (position < 9) {
                ("0" + (position + 1).toString())
            } else {
                ((position + 1).toString())
            }

            itemView.numbertextView.text = pos
            itemView.itemtitletextView.text = item?.get("title")
            // The play icon is set on every bind so that a recycled row that was selected loses
            // its pause icon; the selected branch below then replaces it.
            itemView.itemImagView.setBackgroundResource(R.drawable.play_btn_circular);

            if (selectedpos == position) {
                itemView.clickableLayout.setBackgroundColor(Color.parseColor("#e4eef7"));
                itemView.itemtitletextView.setTextColor(Color.parseColor("#1589ee"));
                itemView.itemImagView.setBackgroundResource(R.drawable.pause_btn);
            } else {
                itemView.clickableLayout.setBackgroundColor(Color.WHITE)
                itemView.itemtitletextView.setTextColor(Color.parseColor("#323b43"))
            }
        }

        fun getFrame(): FrameLayout {
            return itemView.frame
        }
    }

    /**
     * Implemented by the owner of the list to react when a row is tapped.
     */
    interface OnItemClickListener {
        fun onItemClick(item: HashMap<String, String>, list: ArrayList<HashMap<String, String>>, pos:Int)
    }
}
