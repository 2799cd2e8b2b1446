/*
 * Shows the signed-in user's bookmarks in a list that updates live from Firestore. onCreateView
 * inflates the layout, attaches the adapter and registers a snapshot listener on the user's
 * bookmarks collection ordered by bookmarkedOn. Each snapshot rebuilds the whole item list and
 * swaps the list for an empty-state view when nothing comes back. The registration is kept in a
 * field so onDestroyView can remove it.
 */
package com.velvovik.velvovik.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.MaterialItemsAdapter
import com.velvovik.velvovik.utils.Bookmarks

import kotlinx.android.synthetic.main.fragment_bookmark.view.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class BookmarkFragment : Fragment(), AnkoLogger {
    lateinit var db: FirebaseFirestore
    /**
     * Created once per fragment instance and reused when the view is recreated; each snapshot
     * hands it a fresh list through setItems.
     */
    private val materialsAdapter = MaterialItemsAdapter(arrayListOf())
    lateinit var uid: String
    lateinit var viewLayout: View
    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var registration: ListenerRegistration

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewLayout = inflater.inflate(R.layout.fragment_bookmark, container, false)
        // The uid becomes a path segment, so each user's bookmarks live under their own
        // users/uid/bookmarks collection.
        uid = FirebaseAuth.getInstance().uid.toString()
        db = FirebaseFirestore.getInstance()
        viewLayout.bookmarksItemsRecyclerView.adapter = materialsAdapter
        viewLayout.bookmarksItemsRecyclerView.layoutManager = LinearLayoutManager(context)

        // The listener fires on the first load and again on every change, with the newest
        // bookmarks first, until the view is destroyed.
        registration = db.collection("users/"+uid+"/bookmarks")
                .orderBy("bookmarkedOn", Query.Direction.DESCENDING)
                .addSnapshotListener(EventListener<QuerySnapshot> { snapshot, e ->

                    // A failed listen delivers no snapshot
                    if (snapshot == null) return@EventListener
                    // Rebuilt from scratch on every snapshot, so the adapter always gets the full
                    // current result set rather than only the changes.
                    val result = arrayListOf<Bookmarks>()
                    for (document in snapshot.documents) {
                        val bookmarkedItem = document.toObject(Bookmarks::class.java)!!
                        result.add(bookmarkedItem)
                    }
                    materialsAdapter.setItems(result)
                    // Example: when a user's last bookmark is deleted, the next snapshot has zero
                    // documents, so the list is hidden and the empty-state layout is shown.
                    if(result.size == 0){
                        viewLayout.bookmarksItemsRecyclerView.visibility = View.GONE
                        viewLayout.findViewById<RelativeLayout>(R.id.emptyView_bookmarkslist).visibility = View.VISIBLE
                    }else{
                        viewLayout.bookmarksItemsRecyclerView.visibility = View.VISIBLE
                        viewLayout.findViewById<RelativeLayout>(R.id.emptyView_bookmarkslist).visibility = View.GONE
                    }
                })

        return viewLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further snapshots, whose handler would otherwise keep touching views that no
        // longer exist.
        registration.remove()
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        super.setUserVisibleHint(isVisibleToUser)
        // Only logs the new visibility flag; loading is not tied to it.
        info { isVisibleToUser.toString() }
    }
}
