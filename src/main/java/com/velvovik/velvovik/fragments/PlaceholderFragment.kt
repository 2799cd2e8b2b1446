/*
 * Fragment that shows a list of course items, each a map of string keys to string values. The list
 * and a type string come in through the argument bundle that newInstance builds. In onCreateView
 * the list is read from the arguments and the views are looked up. A CouseItemsAdapter is created
 * empty and attached to the RecyclerView, then filled with the list and the type.
 */
package com.velvovik.velvovik.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.CouseItemsAdapter

import org.jetbrains.anko.AnkoLogger

/**
 * Shows a list of course items passed in through the arguments.
 */
class PlaceholderFragment : Fragment(), AnkoLogger {

    private lateinit var list: ArrayList<HashMap<String, String>>
    lateinit var courseItemsRecyclerView: RecyclerView

    lateinit var itemsAdapter: CouseItemsAdapter
    lateinit var emptyView: RelativeLayout

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_course, container, false)

        // The arguments must come from newInstance; if the fragment has no argument bundle, the
        // `!!` throws. The cast is unchecked, so a wrong type only fails later, when the elements
        // are used.
        list = arguments!!.getSerializable(ARG_LIST) as ArrayList<HashMap<String, String>>

        courseItemsRecyclerView = rootView.findViewById(R.id.courseItemsRecyclerView)
        emptyView = rootView.findViewById(R.id.emptySeachView)

        // The adapter starts with an empty list, and setupItems gives it the real items and type.
        itemsAdapter = CouseItemsAdapter(
                arrayListOf(), "type"
        )

        // This must run after the RecyclerView, the adapter and the list are all assigned, because
        // reading a lateinit property before it is set throws.
        setupItems()

        return rootView
    }

    private fun setupItems() {
        with(courseItemsRecyclerView) {
            layoutManager = LinearLayoutManager(this@PlaceholderFragment.context)
            adapter = itemsAdapter
        }

        // The type comes straight from the bundle; if the key is missing, getString returns null.
        itemsAdapter.setItems(list, arguments!!.getString(ARG_TYPE))

    }

    companion object {
        private const val ARG_LIST = "section_list"
        private const val ARG_TYPE = "section_type"

        /**
         * Storing both values in the argument bundle, rather than in fields, lets the framework
         * restore them when it recreates the fragment.
         */
        fun newInstance(
                sectionItems: ArrayList<HashMap<String, String>>,
                type: String
        ): PlaceholderFragment {
            return PlaceholderFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_LIST, sectionItems)
                    putString(ARG_TYPE, type)
                }
            }
        }
    }
}
