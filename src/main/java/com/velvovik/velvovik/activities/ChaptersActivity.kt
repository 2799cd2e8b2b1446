/*
 * Shows one chapter or course document from Firestore as a set of swipeable tabs, one tab per list
 * stored in that document. onCreate reads the intent, shows a blocking loading dialog, initialises
 * Firestore through setup and then starts the asynchronous read in fetchitems. When the read
 * answers, fetchitems fills the toolbar texts and pageAdapter, binds the pager and tabs, and
 * closes the dialog; a failure goes to failed instead. An app-bar listener restyles the tabs and
 * toolbar as the header collapses or expands, using the title that the read stored.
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
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.TabLayoutAdapter
import com.velvovik.velvovik.fragments.PlaceholderFragment
import com.velvovik.velvovik.utils.AppBarStateChangeListener

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import kotlinx.android.synthetic.main.activity_chapters.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.toast

class ChaptersActivity : BaseActivity(),AnkoLogger {

    lateinit var db: FirebaseFirestore
    var chapter: String?=null
    lateinit var pageAdapter:TabLayoutAdapter
    lateinit var loadDialog:AlertDialog
    /**
     * Collection name for the read; it stays "chapters" unless the intent supplies a course with
     * its own topic.
     */
    var topic:String = "chapters"
    /**
     * Tab index to open once the tabs exist; it comes from the intent and defaults to 0.
     */
    var fragmentPosition = 0
    /**
     * Assigned only inside the read callback, so any access before a successful read throws.
     */
    lateinit var toolbartitle:String    //variable to hold tool bar title fetched from database
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapters)
        chapter=intent.getStringExtra("chapter")
        // Without a "chapter" extra, the screen is opened for a course, and the collection name
        // comes from "topic".
        if(chapter==null){
            chapter=intent.getStringExtra("course")
            topic=intent.getStringExtra("topic")
        }
        info("$chapter$topic")
        fragmentPosition=intent.getIntExtra("fragmentPosition",0)
        loadDialog = AlertDialog.Builder(this).create()
        val dialogView = layoutInflater.inflate(R.layout.dialog_loading, null)
        loadDialog.setView(dialogView)
        // Not cancelable, so the loading view stays until fetchitems dismisses it once the read
        // answers.
        loadDialog.setCancelable(false)
        loadDialog.window.setBackgroundDrawableResource(
                android.R.color.transparent)
        loadDialog.show()
        setSupportActionBar(chapterToolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must run before fetchitems, because db is lateinit and fetchitems reads it at once.
        setup()
        fetchitems()
        // These two listeners keep pager swipes and tab clicks in step in both directions.
        chapterContainer.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(chapterTabs))
        chapterTabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(chapterContainer))



        chapter_appbar.addOnOffsetChangedListener(object: AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {

                // Compares the state's name as text; a null state matches neither branch, so
                // nothing changes.
                if(state?.name.equals("EXPANDED")){
                    chapterTabs.setTabTextColors(ContextCompat.getColor(this@ChaptersActivity, R.color.white_75),  ContextCompat.getColor(this@ChaptersActivity, R.color.white))
                    chapterTabs.setSelectedTabIndicatorColor(resources.getColor(R.color.white))
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_white_icon1x)
                    // Blank while expanded, since the large title and description views already
                    // show the text.
                    title = ""

                } else if(state?.name.equals("COLLAPSED")){
                    chapterTabs.setTabTextColors(ContextCompat.getColor(this@ChaptersActivity, R.color.coolgrey),  ContextCompat.getColor(this@ChaptersActivity, R.color.black))
                    chapterTabs.setSelectedTabIndicatorColor(resources.getColor(R.color.brightcyan))
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_icon1x)

                    // If the header collapses before the read has assigned toolbartitle, the
                    // access throws and the fallback title is used.
                    try {
                        title = toolbartitle
                    }
                    catch (e:Exception){
                        title = "Lessonbook"
                    }

                }
            }
        })
        //setup an adapter with no initial values
        pageAdapter = TabLayoutAdapter(supportFragmentManager)
    }

    /**
     * Reads document chapter from collection topic; chapter must be non-null here, or the !!
     * throws before any request is made.
     */
    private fun fetchitems(){
        val collectionRef:CollectionReference = db.collection(topic)
        val docRef: DocumentReference = collectionRef.document(chapter!!)

        // Task listeners added without an executor run on the main thread, so this callback can
        // only run after onCreate has returned and pageAdapter has been assigned.
        docRef.get().addOnCompleteListener (object : OnCompleteListener<DocumentSnapshot> {
            override fun onComplete(task:Task<DocumentSnapshot>) {

                if(task.isSuccessful){      //if task isn't successful, means exception has occurred in the process
                    val document = task.result
                    if(document.exists()){      //ensure document (chapter in our case) exists
                        toolbartitle = document.get("title") as String     //title is set only if the document exists
                        val descString: String = document.get("description") as String
                        chapterToolbarTitle.text = toolbartitle
                        chapterToolbarDescription.text = descString
                        //transforming into arraylists et. al
                        val topics : MutableList<String> = mutableListOf()
                        // obtaining chapter or course objects and labels as arrayList

                        for ((key, value) in task.result.data!!){
                            info(key)
                            if(topic=="chapters"){
                                if(!(key.startsWith("title") || key.startsWith("description"))){
                                    topics.add(key)
                                }
                            }else{
                                if(!(key.startsWith("title") || key.startsWith("description"))){
                                    topics.add(key)
                                }
                            }
                        }
                        //sorting the topics list alphabetically before proceeding to getting tablayout page titles
                        topics.sortWith(Comparator { s1, s2 -> s1.compareTo(s2, ignoreCase = true) })
                        //obtaining each array using key document.data[topics[i]] as an arraylist of hashmaps

                        for(label in topics){
                            // Each key's value is read as a list of string maps.
                            val topicsArrayList : ArrayList<HashMap<String,String>> = document.data?.get(label) as ArrayList<HashMap<String,String>>     //as we defined chapters as arraylist of hashmap we need to get it as type same as said.
                            info("$topicsArrayList")
                            // The first two characters of a key are dropped for the tab label, so
                            // "01Basics" shows as "Basics"; each key needs at least two
                            // characters.
                            pageAdapter.add(PlaceholderFragment.newInstance(topicsArrayList,label.substring(2)),label.substring(2))
                        }
                        chapterContainer.adapter = pageAdapter
                        // Three tabs or fewer fill the width; with four or more, the tab strip
                        // scrolls.
                        if(pageAdapter.count<=3) chapterTabs.tabMode = TabLayout.MODE_FIXED else chapterTabs.tabMode = TabLayout.MODE_SCROLLABLE

                        // Rebuilds the tabs from the adapter's page titles, so this must follow
                        // the adapter assignment.
                        chapterTabs.setupWithViewPager(chapterContainer)

                        info("$fragmentPosition")
                        chapterContainer.currentItem = fragmentPosition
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
        onBackPressed()
    }

    /**
     * Closes the dialog if the activity is destroyed while the read is still pending, so its
     * window is not left attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadDialog.dismiss()
    }

    /**
     * Wraps the base context with ViewPump so that every view inflation for this activity passes
     * through its interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    private fun setup(){
        //setup firebase
        db = FirebaseFirestore.getInstance()
        //Initialize firebase cache
        val settings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        db.firestoreSettings = settings
    }

    /**
     * Only the toolbar's up arrow is handled, and it acts like the back button; every other item
     * returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            android.R.id.home ->{
                onBackPressed()
                return true
            }
        }
        return false
    }


}
