/*
 * Shows a list of packages, each held as a string map, in a RecyclerView. The rows are ordered by
 * their numeric "position" value, and each row shows a thumbnail, a title, a description and an
 * optional coloured tag. Tapping a row opens a dialog with two buttons, which close it and open
 * the row's "courseDetailsUrl" or "courseLoginUrl" in a Chrome custom tab. The context kept from
 * onCreateViewHolder is shared with the inner view holder, which uses it for image loading.
 */
package com.velvovik.velvovik.adapters

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.velvovik.velvovik.R
import com.squareup.picasso.Picasso
import java.util.Collections
import java.util.HashMap
import kotlinx.android.synthetic.main.single_package_layout.view.*
import org.jetbrains.anko.AnkoLogger

class PackageItemsAdapter(
        private var items: List<HashMap<String, String>>
) : RecyclerView.Adapter<PackageItemsAdapter.ItemsViewHolder>(), AnkoLogger {

    /**
     * Replaces the whole list and asks for a full redraw; the new list is sorted when its rows are
     * bound, not here.
     */
    fun setItems(items: List<HashMap<String, String>>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * RecyclerView creates a holder before it binds one, so this is assigned before bindView reads
     * it for Picasso.
     */
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.single_package_layout, parent, false)
        return ItemsViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        // Sorts the list in place on every bind so that items[position] follows the numeric
        // "position" field: values "3", "1", "2" become 1, 2, 3, and row 0 shows the item whose
        // value is 1. The list must be mutable at runtime for this sort, a missing key throws at
        // !!, and a non-numeric value throws in parseInt.
        Collections.sort(items) { one, two ->
            Integer.parseInt(one["position"]!!).compareTo(Integer.parseInt(two["position"]!!))
        }

        holder.bindView(items[position])

        // The handlers below read items[position] when clicked, using the position captured at
        // this bind and whatever list is current at that moment.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                //Initialise Course Click Alert Dialog
                val dialogBuilderClicked = AlertDialog.Builder(view.context)
                // The dialog is created before its buttons are wired so that their handlers can
                // dismiss it.
                val dialogClicked = dialogBuilderClicked.create()
                val inflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val dialogViewClicked = inflater.inflate(R.layout.dialog_course_clicked, null)

                //Initialise dialog buttons
                dialogViewClicked.findViewById<Button>(R.id.courseDetailsButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialogClicked.dismiss()

                        val url: String? = items[position]["courseDetailsUrl"]
                        // An absent or empty URL opens nothing, though the dialog has already been
                        // closed.
                        if (url != null && url.isNotEmpty()) {

                            var updatedUrl: String = url
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                updatedUrl = "http://" + url
                            }

                            var customTabsIntent = CustomTabsIntent.Builder().setToolbarColor(Color.parseColor("#1589ee")).build()
                            customTabsIntent.launchUrl(view.context, Uri.parse(updatedUrl))
                        }
                    }
                })
                dialogViewClicked.findViewById<Button>(R.id.loginBtn).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialogClicked.dismiss()

                        var url: String? = items[position]["courseLoginUrl"]
                        // Same rules as the details button: nothing opens for an absent or empty
                        // value, and a missing scheme becomes http.
                        if (url != null && url.isNotEmpty()) {

                            var updatedUrl: String = url
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                updatedUrl = "http://" + url
                            }

                            //Open login page in custom tabs
                            var customTabsIntent = CustomTabsIntent.Builder().setToolbarColor(Color.parseColor("#1589ee")).build()
                            customTabsIntent.launchUrl(view.context, Uri.parse(updatedUrl))
                        }
                    }
                })

                // A transparent window background lets the inflated layout's own background show
                // in place of the default dialog frame.
                dialogClicked.window.setBackgroundDrawableResource(android.R.color.transparent)
                dialogClicked.setView(dialogViewClicked)
                dialogClicked.setCancelable(true)
                dialogClicked.show()


            }
        })
    }

    inner class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are recycled, so every view is set on each bind to replace what the row showed
         * before.
         */
        fun bindView(item: HashMap<String, String>) {
            //Bind views

            Picasso.with(context)
                    .load(item["thumbnailUrl"])
                    .placeholder(R.drawable.non_prime_package_default)
                    .into(itemView.packageImgView)
            itemView.packageTitle.text = item["title"]
            itemView.packageDescritpion.text = item["description"]

            if (item["hasTag"] as Boolean) {
                itemView.tagBackground.visibility = View.VISIBLE
                itemView.packageTag.text = item["tagText"]
                // Color.parseColor throws IllegalArgumentException for a tagColor that is neither
                // a known colour name nor in #RRGGBB or #AARRGGBB form.
                itemView.tagBackground.setBackgroundColor(Color.parseColor(item["tagColor"]))
            } else {
                // The tag is hidden explicitly because a recycled row that showed a tag earlier
                // would otherwise keep showing it.
                itemView.tagBackground.visibility = View.GONE
            }
        }
    }
}
