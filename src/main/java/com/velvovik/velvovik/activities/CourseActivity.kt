/*
 * Shows one course as a tabbed screen. It reads the course id from the launching Intent, shows a
 * loading dialog and reads that course's document from the Firestore "learn" collection. The
 * read's callback fills the header and adds one PlaceholderFragment per section to pageAdapter,
 * then attaches the adapter to the ViewPager. An app bar listener swaps tab colours, icons and the
 * title as the header collapses or expands, and it reads the toolbartitle that the callback sets.
 * If the read fails or finds no document, failed() closes the screen.
 */
package com.velvovik.velvovik.activities

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.MenuItem

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.TabLayoutAdapter
import com.velvovik.velvovik.fragments.PlaceholderFragment
import com.velvovik.velvovik.utils.AppBarStateChangeListener

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import kotlinx.android.synthetic.main.activity_course.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast

class CourseActivity : BaseActivity(), AnkoLogger {
    /**
     * Calls on this go through the safe-call operator, so the app bar listener runs even while no
     * menu item is stored here.
     */
    var searchIcon: MenuItem? = null
    /**
     * This is assigned only when the course document loads, and reading it before then throws.
     */
    lateinit var toolbartitle: String

    /**
     * This is assigned at the end of onCreate, after fetchitems() has started the read. The
     * completion callback runs on the main thread afterwards, so the adapter exists by the time
     * sections are added to it.
     */
    lateinit var pageAdapter: TabLayoutAdapter

    lateinit var loadDialog: AlertDialog
    lateinit var course : String
    lateinit var db:FirebaseFirestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        // The id names the document that fetchitems() reads from the learn collection.
        course = intent.getStringExtra("course")

        // Not cancelable, so the screen stays blocked until fetchitems() dismisses it once the read
        // answers.
        loadDialog = AlertDialog.Builder(this).create()
        val dialogView = layoutInflater.inflate(R.layout.dialog_loading, null)
        loadDialog .setView(dialogView)
        loadDialog .setCancelable(false)
        // The transparent window background leaves only the dialog_loading layout visible.
        loadDialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        loadDialog.show()

        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // setup() must come first because fetchitems() reads db, a lateinit that only setup()
        // assigns.
        setup()
        fetchitems()

        // Keep the ViewPager and the tabs in sync.
        container.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))

        // This is the reverse direction: a tapped tab moves the pager.
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(container))


        val listener = object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // The state is matched by name. The expanded header gets light tab colours and
                // icons, and its title is cleared so the header's own title views show. Other
                // states change nothing.
                if (state?.name == "EXPANDED") {
                    tabs.setTabTextColors(ContextCompat.getColor(this@CourseActivity,R.color.white_75),ContextCompat.getColor(this@CourseActivity,R.color.white))
                    tabs.setSelectedTabIndicatorColor(resources.getColor(R.color.white))
                    searchIcon?.setIcon(resources.getDrawable(R.drawable.search_icon_white))
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_white_icon1x)
                    title = ""
                } else if (state?.name == "COLLAPSED") {
                    tabs.setTabTextColors(ContextCompat.getColor(this@CourseActivity,R.color.coolgrey),ContextCompat.getColor(this@CourseActivity,R.color.black))
                    tabs.setSelectedTabIndicatorColor(resources.getColor(R.color.brightcyan))
                    searchIcon?.setIcon(resources.getDrawable(R.drawable.search_icon_gradient))
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_icon1x)
                    // If the bar collapses before the document loads, toolbartitle is still
                    // unassigned and reading it throws, so "Coursely" is shown instead.
                    try {
                        title = toolbartitle
                    }catch(e:Exception){
                        title = "Coursely"
                    }
                }
            }
        }

        htab_appbar.addOnOffsetChangedListener(listener)

        pageAdapter = TabLayoutAdapter(supportFragmentManager)
    }

    //Based on course, fetches the chapters and section for that course from firestore
    private fun fetchitems() {
        val docref = db.collection("learn")
        docref.document(course).get().addOnCompleteListener(object:OnCompleteListener<DocumentSnapshot>{
            override fun onComplete(task: Task<DocumentSnapshot>) {
                if (task.isSuccessful) {
                    val doc = task.result
                    // On failure or a missing document nothing is built and the screen closes.
                    if (doc.exists()) {
                        // These casts throw if either field is missing or is not a string.
                        toolbartitle = doc.get("title") as String
                        val desc = doc.get("description") as String
                        courseToolbarTitle.text = toolbartitle
                        courseToolbarDescription.text = desc
                        val sections = ArrayList<String>()
                        // Every key except title and description holds the chapters of one section tab.
                        val refMap = task.result.data
                        for ((key) in refMap!!) {
                            // Matching uses a prefix, so any key starting with "title" or
                            // "description" is skipped, not only those two exact keys.
                            if(key.startsWith("title")||key.startsWith("description")){
                                continue
                            }
                            sections.add(key)
                        }
                        // Tabs are ordered by the full key, ignoring case, while the label drops
                        // its first two characters. For example, "01Basics" sorts before
                        // "02Algebra" and shows as "Basics".
                        sections.sortWith(Comparator { s1, s2 -> s1.compareTo(s2, ignoreCase = true) })
                        for (section in sections) {
                            // Each section's value is cast to a list of string maps and handed to
                            // the fragment as its chapters.
                            val list = doc.data?.get(section) as ArrayList<HashMap<String, String>>
                            pageAdapter.add(PlaceholderFragment.newInstance(list, "chapters"),section.substring(2) )
                        }
                        // The adapter is attached only after every page is added, and
                        // setupWithViewPager then builds the tabs from the adapter's page titles.
                        container.adapter = pageAdapter
                        tabs.setupWithViewPager(container)
                        loadDialog.dismiss()
                    } else failed()
                } else failed()
            }
         })
    }

    // A failed read or a missing document closes the dialog and the screen.
    private fun failed() {
        loadDialog.dismiss()
        toast("Something Went Wrong Try Again!")
        // Going back here finishes the activity, since nothing else in this class handles the back
        // press.
        onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from outliving the activity's window if the screen
        // closes while it is still showing.
        loadDialog.dismiss()
    }

    fun setup(){
        db= FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()
        // With persistence enabled, the read in fetchitems() can be answered from Firestore's
        // local cache.
        db.firestoreSettings = settings
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This is the up arrow enabled in onCreate, and it acts like the back button. Every
            // other item returns false.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return false
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context sends view inflation in this activity through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
