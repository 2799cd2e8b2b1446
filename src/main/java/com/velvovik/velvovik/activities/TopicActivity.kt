/*
 * Shows one topic's header and category list, loaded from the Firestore "home" document whose id
 * comes in the "topic" intent extra. onCreate sets up the secure window, toolbar and collapsing
 * app bar, calls setup for Firestore, attaches an empty TopicAdapter behind a skeleton
 * placeholder, then calls fetchitems. The fetch callback fills the header texts and adapter and
 * hides the skeleton. toolbartitleText is shared with the app bar listener but is only assigned by
 * a successful fetch, so the listener must handle it being unset.
 */
package com.velvovik.velvovik.activities

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.WindowManager
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.TopicAdapter
import com.velvovik.velvovik.utils.AppBarStateChangeListener
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_topic.*
import org.jetbrains.anko.AnkoLogger

class TopicActivity : BaseActivity(), AnkoLogger {

    lateinit var toolbartitleText: String
    lateinit var topic: String
    lateinit var course: String
    lateinit var topicAdapter: TopicAdapter
    lateinit var skeletonScreen: SkeletonScreen
    lateinit var db: FirebaseFirestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_topic)
        topic = intent.getStringExtra("topic")
        setSupportActionBar(toolbarTopic)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        topicappbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // State names are compared as strings; any state other than EXPANDED or COLLAPSED
                // leaves the icon and title as they are.
                if (state?.name == "EXPANDED") {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_white_icon1x)
                    title = ""
                } else if (state?.name == "COLLAPSED") {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_icon1x)
                    // The title may not be loaded yet
                    try {
                        // Reading an unassigned lateinit throws
                        // UninitializedPropertyAccessException, which the catch turns into the
                        // fallback title.
                        title = toolbartitleText
                    } catch (e: Exception) {
                        title = "Acmelearn"
                    }
                }
            }
        })

        // Must run before fetchitems, which reads the lateinit db.
        setup()
        // A "course" extra is stored as well; the topic's list loads either way.
        if (intent.getStringExtra("course") != null) {
            course = intent.getStringExtra("course")
        }
        topicAdapter = TopicAdapter(ArrayList<HashMap<String, String>>())
        topicrecyclerView.layoutManager = LinearLayoutManager(this)
        topicrecyclerView.adapter = topicAdapter
        // Six detailed-card placeholders cover the list until fetchitems calls hide.
        skeletonScreen = Skeleton.bind(topicrecyclerView)
                .adapter(topicAdapter)
                .shimmer(false)
                .angle(20)
                .frozen(true)
                .duration(1200)
                .count(6)
                .load(R.layout.item_skeleton_detailed_card)
                .show()
        fetchitems()
    }

    fun setup() {
        db = FirebaseFirestore.getInstance()
        val fbSettings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()
        db.setFirestoreSettings(fbSettings)
    }

    private fun fetchitems() {
        val ref = db.collection("home")
        // If the task fails or the document does not exist, nothing is set: the skeleton stays and
        // toolbartitleText remains unassigned.
        ref.document(topic).get().addOnCompleteListener {
            if (it.isSuccessful) {
                val document = it.result!!
                if (document.exists()) {
                    toolbartitleText = document["title"] as String
                    val toolbarDescText = document["description"] as String
                    toolbartitle.text = toolbartitleText
                    toolbardescription.text = toolbarDescText
                    // Categories are cast to a list of string maps, and the topic id is passed
                    // along with them.
                    topicAdapter.setItems(document["categories"] as ArrayList<HashMap<String, String>>, topic)
                    skeletonScreen.hide()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Wrapping the base context routes this activity's view inflation through ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
