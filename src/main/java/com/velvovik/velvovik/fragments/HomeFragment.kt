/*
 * Builds a slider and three horizontal lists from Firestore. onCreateView attaches empty adapters
 * first, then fills each from its own asynchronous read. One dashboard document feeds the slider
 * and the category cards, and two collections feed the thumbnail rows. A failed read leaves only
 * its own section empty. db is set here before showLatest runs, which relies on it.
 */
package com.velvovik.velvovik.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.velvovik.velvovik.FragmentChangeListner
import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.VideosActivity
import com.velvovik.velvovik.adapters.HomeItemsAdapter
import com.velvovik.velvovik.adapters.HomeThumbnailAdapter
import com.velvovik.velvovik.adapters.ImageSliderAdapter
import com.velvovik.velvovik.utils.Latest

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.intentFor

/**
 * Page 0 of the home pager: the slider and category cards of home/dashboard, then the latest
 * videos and the top reads, newest position first.
 */
class HomeFragment : Fragment(), AnkoLogger {

    lateinit var db: FirebaseFirestore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        db = FirebaseFirestore.getInstance()

        val cardsAdapter = HomeItemsAdapter(arrayListOf())
        with(view.findViewById<RecyclerView>(R.id.homeCardsRv)) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = cardsAdapter
        }
        db.collection("home").document("dashboard").get().addOnCompleteListener {
            // A failed read or missing document leaves the slider without an adapter and the cards
            // empty.
            if (it.isSuccessful && it.result!!.exists()) {
                // The hosting activity switches pages for "package" slides; the view's context is
                // that activity even after the fragment is detached.
                view.findViewById<ViewPager>(R.id.homeSlider).adapter = ImageSliderAdapter(
                        it.result!!.get("slider") as List<HashMap<String, String>>, view.context, view.context as FragmentChangeListner)
                // The casts are unchecked, since generics are erased. slider and categories must
                // hold lists of string maps, or a later use of an element fails.
                cardsAdapter.setItems(it.result!!.get("categories") as List<HashMap<String, String>>, "dashboard")
            }
        }
        // One helper serves both rows; only the list, button, collection and title differ.
        showLatest(view, R.id.latestRv, R.id.latestViewAll, "latestFromYoutube", "Latest Videos")
        showLatest(view, R.id.topReadsRv, R.id.topReadsViewAll, "topReads", "Top Reads")
        return view
    }

    /**
     * title is what VideosActivity switches on: "Top Reads" lists topReads, anything else the
     * latest videos.
     */
    private fun showLatest(view: View, listId: Int, viewAllId: Int, collection: String, title: String) {
        val thumbnailAdapter = HomeThumbnailAdapter(listOf())
        with(view.findViewById<RecyclerView>(listId)) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = thumbnailAdapter
        }
        // Highest position first; e.g. positions 3, 7, 5 display as 7, 5, 3.
        db.collection(collection).orderBy("position", Query.Direction.DESCENDING).get().addOnCompleteListener {
            if (it.isSuccessful) {
                thumbnailAdapter.setItems(it.result!!.documents.map { document -> document.toObject(Latest::class.java)!! })
            }
        }
        view.findViewById<View>(viewAllId).setOnClickListener {
            // requireContext throws if the fragment is no longer attached when the button is
            // tapped.
            startActivity(requireContext().intentFor<VideosActivity>("title" to title))
        }
    }
}
