/*
 * Shows one of two lists in a shared RecyclerView, chosen by whether the launching intent carries
 * a "title" extra. With the extra, it reads saved entries from the local PdfDao through
 * DownloadAdapters and swaps between the list and an empty-state layout. Without it, it queries
 * the Firestore "home/highlights/items" collection and fills HighlightsItemsAdapter once the query
 * completes. The toolbar's up arrow and the system back both end the screen the same way.
 */
package com.velvovik.velvovik.activities

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.DownloadAdapters
import com.velvovik.velvovik.adapters.HighlightsItemsAdapter
import com.velvovik.velvovik.database.PdfDao
import com.velvovik.velvovik.database.PdfDatabase

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.toast

class HighlightsActivity : AppCompatActivity(), AnkoLogger{
    /**
     * Only one branch of onCreate sets these: db is set only for highlights, dao and pdfDatabase
     * only for downloads, so reading the other branch's field throws
     * UninitializedPropertyAccessException.
     */
    lateinit var db : FirebaseFirestore
    lateinit var dao : PdfDao
    lateinit var pdfDatabase : PdfDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_highlights)

        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_icon1x)

        // Only whether the extra is present matters; its value is never used.
        val check = intent.getStringExtra("title")

        if (check != null) {
            findViewById<TextView>(R.id.toolbar_title).text = "Downloads"
            pdfDatabase = PdfDatabase.getInstance(this)!!
            dao = pdfDatabase.pdfDataDao()
            fetchDownloads()
        } else{
            db = FirebaseFirestore.getInstance()

            // The adapter starts empty so the list can be shown at once, and the completion
            // listener fills it later.
            val adapter = HighlightsItemsAdapter(ArrayList())
            val lm = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)

            findViewById<RecyclerView>(R.id.highlightsRv).layoutManager = lm
            findViewById<RecyclerView>(R.id.highlightsRv).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.highlightsRv).adapter = adapter

            // Descending order puts the highest position first, so positions 1, 5, 3 show as 5, 3,
            // 1.
            db.collection("home/highlights/items")
                .orderBy("position", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                    override fun onComplete(task: Task<QuerySnapshot>) {
                        if (task.isSuccessful) {
                            val itemsList : ArrayList<HashMap<String,String>> = ArrayList()
                            // Each document's field map is cast to String values and added in
                            // query order, which keeps the descending sort.
                            for (doc in task.result!!.documents) {
                                itemsList.add(doc.data as HashMap<String, String>)
                            }
                            info { itemsList }
                            adapter.setItems(itemsList)
                        } else {
                            // On a failed query the user gets a toast and the activity closes
                            // instead of showing an empty list.
                            toast("Something Went Wrong Try Again!")
                            onBackPressed()
                        }
                    }
                })
        }
    }

    private fun fetchDownloads() {
        val adapter = DownloadAdapters(ArrayList())
        val lm = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)

        findViewById<RecyclerView>(R.id.highlightsRv).layoutManager = lm
        findViewById<RecyclerView>(R.id.highlightsRv).adapter = adapter

        // The download list is loaded at once from the DAO, with no async listener as in the
        // Firestore branch.
        adapter.setItems(dao.getAllNotification())

        // An empty result hides the RecyclerView and shows the empty-state layout, and a non-empty
        // result does the reverse.
        if (dao.getAllNotification().isNotEmpty()) {
            findViewById<RecyclerView>(R.id.highlightsRv).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.emptyView_notificationlist).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.highlightsRv).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.emptyView_notificationlist).visibility = View.VISIBLE
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * The home id comes from the up arrow enabled in onCreate; returning false for other items
     * leaves them to default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> false
    }
}
