/*
 * Fragment that shows the resource categories stored in Firestore. A vertical RecyclerView is
 * wired to a TopicAdapter that starts empty, and a shimmering skeleton placeholder covers it. The
 * fragment reads the single document "resources" in the "home" collection. When the read succeeds,
 * its "categories" list goes into the adapter and the skeleton is hidden.
 */
package com.velvovik.velvovik.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ethanhua.skeleton.Skeleton
import com.google.firebase.firestore.FirebaseFirestore
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.TopicAdapter

class ResourcesFragment : Fragment() {
    lateinit var db: FirebaseFirestore
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_resources, container, false)

        db = FirebaseFirestore.getInstance()

        // This is called once per view creation, so every new view starts its own Firestore read.
        fetchResources(view)
        return view
    }

    private fun fetchResources(view: View) {
        val resourcesRecyclerView = view.findViewById<RecyclerView>(R.id.resourcesRv)

        val resourcesAdapter = TopicAdapter(
                arrayListOf()
        )

        with(resourcesRecyclerView) {
            hasFixedSize()
            layoutManager = LinearLayoutManager(this@ResourcesFragment.context, RecyclerView.VERTICAL, false)
            adapter = resourcesAdapter
        }

        // The skeleton shows 6 placeholder rows from item_skeleton_home, with a shimmer at a
        // 20-degree angle that lasts 1200 ms. It stays up until hide is called.
        val skeletonScreen = Skeleton.bind(resourcesRecyclerView)
                .adapter(resourcesAdapter)
                .shimmer(true)
                .angle(20)
                .frozen(true)
                .duration(1200)
                .count(6)
                .load(R.layout.item_skeleton_home)
                .show()

        db.collection("home")
                .document("resources")
                .get()
                .addOnCompleteListener {
                    // On a failed read nothing is changed, so the skeleton stays on screen.
                    if (it.isSuccessful) {
                        val response = it.result!!.data
                        // If the document has no data, `response?.get` yields null, and the cast
                        // to a non-null List then throws.
                        val topics = response?.get("categories") as List<HashMap<String, String>>
                        // The "resources" string is the type the adapter receives alongside the
                        // topic list.
                        resourcesAdapter.setItems(topics, "resources")
                        skeletonScreen.hide()
                    }
                }

    }
}
