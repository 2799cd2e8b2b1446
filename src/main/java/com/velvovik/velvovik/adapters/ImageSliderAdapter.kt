/*
 * Pages through slides described as string maps, inflating one image card per page and routing
 * taps by each slide's "type" value. Before each page is built, the whole list is sorted in place
 * by the integer "position" key, so list indices follow that order rather than the order supplied.
 * A tap opens an external URL in a Custom Tab, or asks the optional FragmentChangeListner to show
 * packages, or starts VideoPlayerActivity, HighlightsActivity, RankActivity or QuizrrHome. Pages
 * are added to and removed from the container here, and the view itself is returned as the page
 * key.
 */
package com.velvovik.velvovik.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.velvovik.velvovik.FragmentChangeListner
import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.HighlightsActivity
import com.velvovik.velvovik.activities.RankActivity
import com.velvovik.velvovik.activities.VideoPlayerActivity
import com.velvovik.velvovik.activities.quizr.QuizrrHome
import com.squareup.picasso.Picasso

import java.util.Collections

import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor

class ImageSliderAdapter(
    var list: List<HashMap<String, String>>,
    var mContext: Context,
    val fragmentChangeListner: FragmentChangeListner?
) :
    PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The inflated view doubles as the key returned by instantiateItem, so an equality check
        // is enough.
        return view == obj
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Sort the slides by their "position" value

        Collections.sort(list, object : Comparator<HashMap<String, String>> {
            override fun compare(p0: HashMap<String, String>, p1: HashMap<String, String>): Int {
                // Every slide needs a numeric "position" string: a missing key fails the !! and a
                // non-numeric one fails toInt, both during page creation. Values "2", "10" and "1"
                // sort as 1, 2, 10 because they are compared as Ints, not as strings.
                val positionFirst: Int = p0["position"]!!.toInt()
                val positionSecond: Int = p1["position"]!!.toInt()
                return positionFirst.compareTo(positionSecond)
            }

        })

        val view: View = LayoutInflater.from(mContext).inflate(R.layout.image_slider, container, false)
        // Because the list was just sorted, page 0 shows the slide with the smallest position
        // value.
        Picasso.with(mContext).load(list[position]["imgUrl"]).placeholder(R.drawable.default_slider)
            .into(view.find<ImageView>(R.id.courseCoverImgView))


        // Set click event listener

        view.setOnClickListener {
            // A type that matches none of the branches below leaves the tap with no action.
            if (list[position]["type"] == "external") {

                var url = list[position]["target"]!!
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://$url"
                }
                val intentBuilder = CustomTabsIntent.Builder().setToolbarColor(Color.parseColor("#1589ee"))
                val customTabsIntent:CustomTabsIntent = intentBuilder.build()
                customTabsIntent.launchUrl(mContext, Uri.parse(url))

            } else if (list[position]["type"] == "package") {
                // If the listener is null, a package slide does nothing.
                fragmentChangeListner?.setPackagesFragment()
            } else if (list[position]["type"] == "video") {
                // Video slides supply their own videoId, title and description keys, and these
                // become the same extras the home thumbnails send.
                val intent = mContext.intentFor<VideoPlayerActivity>(
                    "videoId" to list[position]["videoId"],
                    "title" to list[position]["title"],
                    "description" to list[position]["description"]
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                mContext.startActivity(intent)
            } else if (list[position]["type"] == "highlights") {
                val intent = mContext.intentFor<HighlightsActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                mContext.startActivity(intent)
            } else if (list[position]["type"] == "rank_predictor") {
                val intent = mContext.intentFor<RankActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                mContext.startActivity(intent)

            } else if (list[position]["type"] == "quiz") {
                val intent = mContext.intentFor<QuizrrHome>()
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                mContext.startActivity(intent)
            }
        }
        // The adapter itself must attach the page to the container, because the pager does not add
        // the returned object.
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // This undoes the addView from instantiateItem, and the cast expects the root of the
        // image_slider layout to be a CardView.
        container.removeView(view as CardView)

    }


}
