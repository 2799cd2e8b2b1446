/*
 * Shows a list of items loaded from Firestore in a RecyclerView, with a skeleton placeholder until
 * the data arrives. onCreate picks the source from intent extras: a "title" extra loads a whole
 * collection ordered by position, and otherwise "topic" and "course" name a single document whose
 * "items" array fills the list. Both paths hand lists of string maps to VideosItemsAdapter and
 * then hide the skeleton, while a failed query shows a toast and leaves the screen. setup must run
 * before either fetch because it assigns db. The app bar listener shows toolbartitle as the window
 * title only while the bar is collapsed.
 */
package com.velvovik.velvovik.activities

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.VideosItemsAdapter
import com.velvovik.velvovik.utils.AppBarStateChangeListener

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_videos.*

import org.jetbrains.anko.AnkoLogger

class VideosActivity : BaseActivity(), AnkoLogger {

    lateinit var skeletonScreen: SkeletonScreen
    lateinit var videosAdapter: VideosItemsAdapter
    lateinit var topic: String
    lateinit var course: String
    lateinit var db: FirebaseFirestore
    /**
     * Assigned either from the intent title or once fetchitems finds its document, so it can still
     * be unassigned when the app bar collapses.
     */
    lateinit var toolbartitle: String
    var searchIcon:MenuItem?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)

        // db is lateinit and both fetch paths use it, so this call has to come before them.
        setup()

        videosAdapter = VideosItemsAdapter(ArrayList())
        videosRv.hasFixedSize()
        videosRv.layoutManager = LinearLayoutManager(this)
        videosRv.adapter = videosAdapter


        // Six placeholder rows cover the list until a fetch calls skeletonScreen.hide().
        skeletonScreen = Skeleton.bind(videosRv)
            .adapter(videosAdapter)
            .shimmer(false)
            .angle(20)
            .color(R.color.my_shimmer_color)
            .frozen(true)
            .duration(1200)
            .count(6)
            .load(R.layout.item_skeleton_detailed_card)
            .show()

        // The presence of a title extra selects collection mode, and its absence selects
        // single-document mode.
        if (intent.getStringExtra("title") != null ){
            toolbartitle=intent.getStringExtra("title")
            videosToolbarTitle.text = toolbartitle
            // Only the exact title "Top Reads" maps to the topReads collection, and every other
            // title loads latestFromYoutube.
            when (toolbartitle) {
                "Top Reads" -> {
                    fetchDocuments("topReads")
                    videosToolbarDescription.text = "Latest news and updates from our blog."
                }
                else -> {
                    fetchDocuments("latestFromYoutube")
                    videosToolbarDescription.text = "Here are some of our popular and trending videos."
                }
            }
        }
        else {
            topic = intent.getStringExtra("topic")
            course = intent.getStringExtra("course")
            fetchitems()
        }
        setSupportActionBar(videostoolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        videos_appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // States are matched by enum name, and any state other than these two leaves the
                // indicator and title unchanged.
                if (state?.name ==  "EXPANDED") {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_white_icon1x)
                    this@VideosActivity.title = ""
                }
                else if (state?.name == "COLLAPSED") {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_icon1x)
                    // Reading toolbartitle before it is assigned throws, and the catch turns that
                    // into a toast and a back press.
                    try {
                        this@VideosActivity.title=toolbartitle
                    }
                    catch (e:Exception){
                        Toast.makeText(this@VideosActivity, "Something Went Wrong", Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }

                }
            }
        })
    }

    private fun fetchDocuments(collection: String) {
        // Sorting by "position" descending lists the highest position first.
        db.collection(collection)
            .orderBy("position", Query.Direction.DESCENDING)
            .get().addOnCompleteListener(object : OnCompleteListener<QuerySnapshot>{
                override fun onComplete(task: Task<QuerySnapshot>) {
                    if (task.isSuccessful){
                        val result  = task.result
                        val list = ArrayList<HashMap<String, String>>()
                        for (document in result!!.documents) {
                            // Each document's whole field map is cast to String values without a
                            // check.
                            list.add(document.data as HashMap<String, String>)
                        }
                        // Only topReads results pass the extra "blog" argument to the adapter.
                        if (collection ==  "topReads") {
                            videosAdapter.setItems(list, "blog")
                        }
                        else {
                            videosAdapter.setItems(list)
                        }

                        // The skeleton is hidden only on success, because the failure branch
                        // leaves the activity instead.
                        skeletonScreen.hide()
                    }
                    else {
                        Toast.makeText(this@VideosActivity, "Something Went Wrong Try Again!", Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }
                }

            })
    }

    private fun fetchitems() {
        val reference: CollectionReference = db.collection(topic)
        reference.document(course).get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            override fun onComplete(task: Task<DocumentSnapshot>) {
                if (task.isSuccessful){
                    val result : DocumentSnapshot = task.result!!
                    // A missing document still hides the skeleton, leaving an empty list and the
                    // title unset.
                    if (result.exists()){
                        toolbartitle = result.get("title") as String
                        val description = result.get("description") as String
                        videosToolbarTitle.text = toolbartitle
                        videosToolbarDescription.text = description
                        // The document's "items" field is read as an array of string maps, each
                        // becoming one adapter entry.
                        val list  = result.get("items") as List<HashMap<String, String>>
                        videosAdapter.setItems(list)
                    }
                    skeletonScreen.hide()
                }else {
                    Toast.makeText(
                        this@VideosActivity,
                        "Something Went Wrong Try Again!",
                        Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                }
            }
        })

    }


    fun setup() {
        db = FirebaseFirestore.getInstance()
        // With persistence enabled, queries can be served from Firestore's local cache.
        val settings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db.firestoreSettings = settings
    }




    override  fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Returning true after inflating menu_course makes the menu visible.
        inflater.inflate(R.menu.menu_course, menu)
        return true
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        when (id) {
            // The toolbar's up arrow is handled as a back press, and the item is then still passed
            // to super.
            android.R.id.home -> this@VideosActivity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view inflated
        // in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

}
