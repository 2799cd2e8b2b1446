/*
 * Shows packages read from two Firestore documents in the packages collection. The first entry of
 * primePackages drives a banner image that opens its target in a Custom Tab when tapped, or is
 * hidden when flagged invisible. The items of nonPrimePackages feed a vertical RecyclerView
 * through PackageItemsAdapter. Both reads are one-time gets whose callbacks run after onCreateView
 * has returned the view, so the list starts empty and fills in later.
 */
package com.velvovik.velvovik.fragments

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.firebase.firestore.FirebaseFirestore
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.PackageItemsAdapter
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_packages.view.*

import java.util.HashMap

class PackagesFragment : Fragment() {
    lateinit var db: FirebaseFirestore
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val viewLayout = inflater.inflate(R.layout.fragment_packages, container, false)
        db = FirebaseFirestore.getInstance()
        val docRef = db.collection("packages").document("primePackages")
        docRef.get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Only the first map of the items array is used, through its isVisible,
                        // imageUrl and target keys.
                        var items= task.result.get("items") as List<HashMap<String, Any>>
                        if (items.get(0).get("isVisible") as Boolean) {
                            // The view's own context stays set after the fragment is detached.
                            val picasso = Picasso.with(viewLayout.context).load(items.get(0).get("imageUrl") as String)
                            picasso.placeholder(R.drawable.prime_package_default)
                            picasso.into(viewLayout.findViewById<ImageView>(R.id.primeImgView))
                            viewLayout.findViewById<ImageView>(R.id.primeImgView).setOnClickListener {
                                var target:String = items.get(0).get("target") as String
                                if(!target.startsWith("http://") && !target.startsWith("https://")){
                                    target = "http://" + target
                                }
                                // Opens the target in a Custom Tab with a fixed toolbar colour,
                                // using the fragment's context at the moment of the tap.
                                var customTabsIntent = CustomTabsIntent.Builder()
                                        .setToolbarColor(Color.parseColor("#1589ee"))
                                        .build()
                                customTabsIntent.launchUrl(context,Uri.parse(target))
                            }
                        }
                        else{
                            // Hides the banner when isVisible is false; GONE also releases the
                            // space it took in the layout.
                            viewLayout.findViewById<ImageView>(R.id.primeImgView).visibility = View.GONE
                        }
                    }
                }


        val packageRef = db.collection("packages").document("nonPrimePackages")
        packageRef.get()
                .addOnCompleteListener { }
        // Starts empty so the RecyclerView can be wired up right away; the get below supplies the
        // rows once it completes.
        val adapter = PackageItemsAdapter(mutableListOf())
        viewLayout.packageRv.hasFixedSize()
        viewLayout.packageRv.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        viewLayout.packageRv.adapter = adapter

        db.collection("packages").document("nonPrimePackages").get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        var document = task.result.data

                        // Each item is a map of string keys to string values, passed to the
                        // adapter as it comes from Firestore.
                        var items = document?.get("items") as List<HashMap<String, String>>
                        adapter.setItems(items)
                    }
                }

        return viewLayout
    }

}
