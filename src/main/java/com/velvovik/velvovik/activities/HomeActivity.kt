/*
 * Hosts the main signed-in screen: a four-page view pager driven by bottom buttons and a
 * navigation drawer, plus a toolbar menu whose notification icon reflects a local count. On
 * creation it loads the user's document from Firestore, which fills the drawer header, subscribes
 * to a messaging topic, and signs the user in to the quiz API, signing them up if that API returns
 * 404. About 2.5 seconds later it reads a server document that may trigger a blocking update
 * prompt or a share or rate prompt. A broadcast receiver registered only while resumed rebuilds
 * the menu so the notification icon is recounted. Once the account is known to exist, stopping or
 * destroying the screen writes a server timestamp to the user's lastActive field.
 */
package com.velvovik.velvovik.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.velvovik.velvovik.FragmentChangeListner
import com.velvovik.velvovik.Mathongo
import com.velvovik.velvovik.R
import com.velvovik.velvovik.activities.quizr.QuizrrHome
import com.velvovik.velvovik.adapters.ViewPagerAdapter
import com.velvovik.velvovik.database.NotificationDao
import com.velvovik.velvovik.database.NotificationDatabase
import com.velvovik.velvovik.models.User
import com.velvovik.velvovik.rest.ApiClients
import com.velvovik.velvovik.rest.ApiInterface
import com.squareup.picasso.Picasso

import drift.com.drift.Drift

import io.github.mthli.slice.Slice

import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.dialog_logout.view.*
import kotlinx.android.synthetic.main.dialog_update.view.*
import kotlinx.android.synthetic.main.rate_dialog.view.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.browse
import org.jetbrains.anko.info
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own drawer listener, bottom-button click listener and FragmentChangeListner, so
 * pages can be switched from the drawer, the bottom bar or any caller holding the listener.
 */
class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, FragmentChangeListner, View.OnClickListener,AnkoLogger {

    /**
     * Stays empty until fetchUser reads the name field; the drawer header and the chat message
     * both read it.
     */
    private var userName: String = ""
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * inside that window closes the app.
     */
    private var doubleBackToExitPressedOnce: Boolean = false

    lateinit var dialogView: View
    var pagerAdapter: ViewPagerAdapter? = null
    /**
     * Both are false until fetchUser copies them from the user document; fetchModals checks them
     * to skip prompts already acted on.
     */
    var hasRated = false
    var hasShared = false
    private lateinit var emailId: String
    lateinit var standard: String
    private var notificationReceiver: BroadcastReceiver? = null
    /**
     * Holds the text of each checkbox currently toggled on through getCheckBox.
     */
    private val optionList = mutableListOf<String>()
    private var filter: IntentFilter? = null
    lateinit var updateDialog: AlertDialog
    lateinit var rateDialog: AlertDialog
    lateinit var logoutDialog: AlertDialog
    private lateinit var notificationDatabase: NotificationDatabase
    lateinit var dao: NotificationDao
    lateinit var db: FirebaseFirestore
    /**
     * Becomes true only after the user document is found, and gates the lastActive writes in
     * onStop and onDestroy, so a user with no document is not written to.
     */
    private var account = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        // Ties the drawer to the toolbar; syncState then sets the indicator to match the drawer's
        // current open or closed state.
        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()


        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_icon)
        nav_view.setNavigationItemSelectedListener(this)

        // Clearing the tint list lets drawer icons keep their own drawable colours.
        nav_view.itemIconTintList = null
        pagerAdapter = ViewPagerAdapter(supportFragmentManager)
        main_view_pager.adapter = pagerAdapter
        // Keeps all four pages alive off screen, so switching tabs does not recreate their
        // fragments.
        main_view_pager.offscreenPageLimit = 4

        Slice(bottom_nav).setElevation(2F)

        homeBtn.setOnClickListener(this)
        resourcesBtn.setOnClickListener(this)
        bookmarksBtn.setOnClickListener(this)
        packagesBtn.setOnClickListener(this)
        quizrBtn.setOnClickListener(this)
        trackerBtn.setOnClickListener(this)

        // Matches only the custom action "com.hello.notification"; the receiver using it is
        // registered in onResume and removed in onPause.
        filter = IntentFilter()
        filter!!.addAction("com.hello.notification")

        // Any matching broadcast rebuilds the options menu, which recounts notifications and
        // resets the toolbar icon.
        notificationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshNotificationIcon()
            }
        }

        notificationDatabase = NotificationDatabase.getInstance(applicationContext)!!
        // The dao comes from the Mathongo application-level database, not from the
        // notificationDatabase field fetched on the line above.
        dao = Mathongo.notificationDatabase.notificationDataDao()

        db = FirebaseFirestore.getInstance()
        fetchUser()

        // fetchModals runs 2500 ms after onCreate; if fetchUser has not completed by then,
        // hasRated and hasShared are still false and both prompts are still eligible.
        Handler().postDelayed({
            fetchModals()
        }, 2500)

        driftChatBtn.setOnClickListener {
            Drift.showConversationActivity()
        }
        // Menu items at positions 1 and 2 get the menu_new layout as an action view shown beside
        // their titles.
        nav_view.menu.getItem(1).setActionView(R.layout.menu_new)
        nav_view.menu.getItem(2).setActionView(R.layout.menu_new)
    }

    private fun fetchModals() {

        // Reads forcedUpdate, rate and share from the basic/modals document; a failed read shows
        // nothing.
        db.document("basic/modals").get().addOnCompleteListener {
            // A screen that is closing or gone shows no prompt.
            if (it.isSuccessful && !isFinishing && !isDestroyed) {
                val forcedUpdate = it.result["forcedUpdate"] as String
                val rate = it.result["rate"] as Boolean
                val share = it.result["share"] as Boolean

                // At most one prompt appears, in this priority: update, then share, then rate.
                // With a newer forcedUpdate and share true, only the update dialog is shown.
                if (checkUpdate(forcedUpdate)) {
                    showUpdate()
                } else if (share && !hasShared) {
                    showRate("shared")
                } else if (rate && !hasRated) {
                    showRate("rate")
                }

            }
        }
    }

    /**
     * pref names both the Firestore document holding the prompt texts (basic/shared or basic/rate)
     * and which action the blue button takes.
     */
    private fun showRate(pref: String) {
        rateDialog = AlertDialog.Builder(this).create()
        val rateView = layoutInflater.inflate(R.layout.rate_dialog, null)

        // The dialog is shown straight away below, empty, and its texts, image and button actions
        // are filled in when this read completes.
        db.document("basic/$pref").get().addOnCompleteListener {
            // Without its texts the prompt is closed again.
            if (!it.isSuccessful) {
                rateDialog.dismiss()
                return@addOnCompleteListener
            }
            rateView.ratetitleTv.text = it.result["title"] as String
            rateView.ratedescriptionTv.text = it.result["description"] as String
            rateView.rategreyBtn.text = it.result["greyBtnText"] as String
            if (pref == "rate")
                Picasso.with(this).load(it.result["dialogImg"] as String).placeholder(R.drawable.star_icon_circular).into(rateView.dialogImg)
            else
                Picasso.with(this).load(it.result["dialogImg"] as String).placeholder(R.drawable.share_circular).into(rateView.dialogImg)

            rateView.rateblueBtn.text = it.result["blueBtnText"] as String

            rateView.rategreyBtn.setOnClickListener {
                rateDialog.dismiss()
            }

            val map = HashMap<String, Any>()
            // Merges a single flag into users/<uid> so other user fields are kept, then opens the
            // store page for "rate" or the share chooser otherwise; it does not close the dialog.
            rateView.rateblueBtn.setOnClickListener {
                if (pref == "rate") {
                    map["hasRated"] = true
                    db.document("users/${FirebaseAuth.getInstance().uid}").set(map, SetOptions.merge())
                    browse("https://play.google.com/store/apps/details?id=com.velvovik.velvovik")
                } else {
                    map["hasShared"] = true
                    db.document("users/${FirebaseAuth.getInstance().uid}").set(map, SetOptions.merge())
                    shareApp()
                }
            }
        }
        // The window background is made transparent so the inflated layout supplies the dialog's
        // visible shape.
        rateDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        rateDialog.setView(rateView)
        rateDialog.setCancelable(false)
        rateDialog.show()
    }

    /**
     * The dialog cannot be cancelled and its only button opens the store page, so it stays on
     * screen for the rest of the activity's life.
     */
    private fun showUpdate() {
        updateDialog = AlertDialog.Builder(this).create()
        val updateView = layoutInflater.inflate(R.layout.dialog_update, null)
        updateView.updateBtn.setOnClickListener {
            browse("https://play.google.com/store/apps/details?id=com.velvovik.velvovik")
        }

        updateDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        updateDialog.setView(updateView)
        updateDialog.setCancelable(false)
        updateDialog.show()
    }

    /**
     * The completion listener does nothing when the read fails; only a successful read decides
     * between signing out and loading the profile.
     */
    private fun fetchUser() {
        val mAuth = FirebaseAuth.getInstance()
        db.document("users/${mAuth.uid}")
                .get()
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        // A signed-in user without a document is signed out and sent to
                        // SplashActivity, and this activity finishes.
                        if (!it.result.exists()) {
                            account = false
                            FirebaseAuth.getInstance().signOut()
                            startActivity(Intent(this, SplashActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                            })
                            finish()
                        } else {
                            // account is set before the fields are read, so the lastActive writes
                            // are enabled from here on.
                            account = true
                            userName = it.result["name"] as String
                            emailId = it.result.getString("email")!!
                            standard = it.result.getString("standard")!!
                            hasRated = it.result.getBoolean("hasRated")!!
                            hasShared = it.result.getBoolean("hasShared")!!

                            val instance = FirebaseMessaging.getInstance()
                            // The topic is the class name with all whitespace removed, e.g. "Class
                            // 11" becomes "Class11".
                            instance.subscribeToTopic(standard.replace("\\s".toRegex(), ""))

                            val contact = it.result.getString("mobileNumber")!!
                            val location  = it.result.getString("location")!!

                            // Sign-in uses the mobile number and Firebase uid; onFailure is empty,
                            // so a network error leaves the quiz account untouched.
                            ApiClients.getClient().create(ApiInterface::class.java).signin(contact, FirebaseAuth.getInstance().uid).enqueue(object : Callback<JsonObject> {
                                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                                    // Only 404 (no such quiz user) leads to signUp; every other
                                    // response, including other errors, is just logged.
                                    if (response.code() == 404) {
                                        info("api${response.message()}")
                                        saveToQuizrrDB(userName, emailId, standard, location, contact)
                                    } else {
                                        info("api${response.message()}")
                                    }
                                }

                                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                                }
                            })

                            // Header view 0 is the drawer header; it shows the user's name and
                            // class.
                            nav_view.getHeaderView(0).findViewById<TextView>(R.id.nav_username).text = userName
                            nav_view.getHeaderView(0).findViewById<TextView>(R.id.nav_userClass).text = standard

                            Drift.registerUser(mAuth.uid, emailId)
                        }

                    }
                }


    }

    fun feedbackCampaign() {

    }


    /**
     * Registers the user with the quiz API using the profile fields read in fetchUser, with the
     * Firebase uid as identifier.
     */
    internal fun saveToQuizrrDB(firstName: String, email: String, classInfo: String, city: String, mobileNumber: String) {
        ApiClients.getClient().create(ApiInterface::class.java).signUp(mobileNumber,
                FirebaseAuth.getInstance().uid,
                email,
                city,
                firstName,
                classInfo).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                info("api${response.message()}")
                // Runs on any HTTP response, including error codes, so the uid is stored as
                // access_token whether or not sign-up succeeded.
                Mathongo.getPreferenceManager()!!.putString("access_token", FirebaseAuth.getInstance().uid)
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
            }
        })

    }


    /**
     * Unlike the other prompts this dialog keeps the default cancelable setting, so back or an
     * outside tap also closes it.
     */
    private fun showLogout() {
        logoutDialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.dialog_logout, null)

        view.logoutBtn.setOnClickListener {
            FirebaseAuth.getInstance().signOut()

            // Logout mirrors the missing-document path in fetchUser: sign out, open
            // SplashActivity, finish this activity.
            startActivity(Intent(this, SplashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            finish()
        }
        view.skipLogoutBtn.setOnClickListener {
            logoutDialog.dismiss()
        }
        logoutDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        logoutDialog.setView(view)
        logoutDialog.show()
    }

    /**
     * Sends plain text through ACTION_SEND; when no app can handle it, a toast is shown instead of
     * crashing.
     */
    internal fun shareApp() {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! I am learning Math from Numera. Its my go to place for Quality Math Resource.\n\nYou can also download the app here: http://link.example/app")
        try {
            startActivity(sendIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Compares the dotted numbers in order. Against an installed "3.0.0", "3.1.0" returns true and
     * "2.9.0" false, so only a newer server version triggers the update dialog.
     */
    private fun checkUpdate(serverApiVersion: String): Boolean {

        // "3.0.0" is the value compared against the server version when the package lookup below
        // throws.
        var versionName = "3.0.0"
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        try {
            versionName = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        info(serverApiVersion + versionName)
        // Each dotted part becomes an int, with non-numeric parts counted as 0: "3.1.0-beta" gives
        // 3, 1, 0.
        val server = serverApiVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val installed = versionName.split(".").map { it.toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, so "3.1" and "3.1.0" compare equal and the method
        // returns false.
        for (i in 0 until maxOf(server.size, installed.size)) {
            val serverPart = server.getOrElse(i) { 0 }
            val installedPart = installed.getOrElse(i) { 0 }
            if (serverPart != installedPart) return serverPart > installedPart
        }
        return false
    }

    /**
     * Four buttons switch pages in place; the quiz and tracker buttons open other activities, the
     * tracker one with SINGLE_TOP.
     */
    override fun onClick(v: View) {
        when {
            v.id == R.id.homeBtn -> {
                setHomeFragment()
            }
            v.id == R.id.bookmarksBtn -> {
                setBookmarkFragment()
            }
            v.id == R.id.resourcesBtn -> {
                setResourcesFragment()
            }
            v.id == R.id.quizrBtn -> {
                startActivity<HighlightsActivity>("title" to "Downloads")
            }
            v.id == R.id.packagesBtn -> {
                setPackagesFragment()
            }
            v.id == R.id.trackerBtn -> {
                startActivity(intentFor<TopicActivity>("topic" to "prepTracker").apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                })
            }
        }
    }

    /**
     * Each click toggles the checkbox's text in optionList: the first click adds it, the next
     * removes it.
     */
    private fun getCheckBox(check: CheckBox): View.OnClickListener {

        return View.OnClickListener {
            if (!optionList.contains(check.text as String)) {
                optionList.add(check.text as String)
            } else {
                optionList.remove(check.text as String)
            }
        }
    }

    /**
     * Each set*Fragment method picks a pager page (0 home, 1 resources, 2 courses, 3 bookmarks),
     * sets the toolbar title and swaps the bottom icons between gradient and grey.
     */
    override fun setHomeFragment() {
        main_view_pager.currentItem = 0
        toolbar_title.text = "Home"
        homeImgView.setImageDrawable(resources.getDrawable(R.drawable.home_icon_gradient))
        bookmarksImgView.setImageDrawable(resources.getDrawable(R.drawable.bookmark_icon_grey))
        resourcesImgView.setImageDrawable(resources.getDrawable(R.drawable.file_copy_icon_grey))
        packagesImgView.setImageDrawable(resources.getDrawable(R.drawable.ic_courses))
    }

    override fun setBookmarkFragment() {
        main_view_pager.currentItem = 3
        toolbar_title.text = "Bookmarks"
        homeImgView.setImageDrawable(resources.getDrawable(R.drawable.home_icon_grey))
        bookmarksImgView.setImageDrawable(resources.getDrawable(R.drawable.bookmark_icon_gradient))
        resourcesImgView.setImageDrawable(resources.getDrawable(R.drawable.file_copy_icon_grey))
        packagesImgView.setImageDrawable(resources.getDrawable(R.drawable.ic_courses))
    }

    override fun setPackagesFragment() {
        main_view_pager.currentItem = 2
        toolbar_title.text = "Courses"
        homeImgView.setImageDrawable(resources.getDrawable(R.drawable.home_icon_grey))
        bookmarksImgView.setImageDrawable(resources.getDrawable(R.drawable.bookmark_icon_grey))
        resourcesImgView.setImageDrawable(resources.getDrawable(R.drawable.file_copy_icon_grey))
        // packagesImgView gets the same ic_courses drawable in every tab method, so only the other
        // three icons show which page is active.
        packagesImgView.setImageDrawable(resources.getDrawable(R.drawable.ic_courses))
    }

    override fun setResourcesFragment() {
        main_view_pager.currentItem = 1
        toolbar_title.text = "Study Materials"
        homeImgView.setImageDrawable(resources.getDrawable(R.drawable.home_icon_grey))
        bookmarksImgView.setImageDrawable(resources.getDrawable(R.drawable.bookmark_icon_grey))
        resourcesImgView.setImageDrawable(resources.getDrawable(R.drawable.file_copy_icon_gradient))
        packagesImgView.setImageDrawable(resources.getDrawable(R.drawable.ic_courses))
    }


    override fun onResume() {
        super.onResume()
        // Pairs with onPause; after resuming, the menu is rebuilt so the notification icon matches
        // any changes made while paused.
        registerReceiver(notificationReceiver, filter)
        refreshNotificationIcon()
    }

    /**
     * invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which is where the
     * notification count is read.
     */
    private fun refreshNotificationIcon() {
        invalidateOptionsMenu()
    }

    override fun onPause() {
        super.onPause()
        // Broadcasts sent while paused are not received; onResume makes up for that by refreshing
        // once.
        unregisterReceiver(notificationReceiver)
    }

    override fun onStop() {
        super.onStop()
        // Writes a server-side timestamp to lastActive; update, unlike set, only changes this
        // field.
        if (account) {
            val stampUpdate = HashMap<String, Any>()
            stampUpdate["lastActive"] = FieldValue.serverTimestamp()
            db.document("users/${FirebaseAuth.getInstance().uid}").update(stampUpdate)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeats the onStop write, so a screen that is stopped and then destroyed writes
        // lastActive twice.
        if (account) {
            val stampUpdate = HashMap<String, Any>()
            stampUpdate["lastActive"] = FieldValue.serverTimestamp()
            db.document("users/${FirebaseAuth.getInstance().uid}").update(stampUpdate)
        }
    }

    /**
     * Fills a fresh DisplayMetrics from the default display of the given context's window manager.
     */
    fun getDeviceMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics
    }


    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            // The drawer takes priority: back closes an open drawer before the exit logic runs.
            if (doubleBackToExitPressedOnce) {
                finishAffinity()
                return
            }
            this.doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
            // Resets the flag after 2000 ms, so two presses further apart only show the toast
            // again.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    @SuppressLint("StaticFieldLeak")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        val notificationItem = menu.findItem(R.id.ation_notifications)
        // The count runs off the main thread; onPostExecute then sets the icon on the main thread.
        val task = object : AsyncTask<Void, Void, Int>() {
            override fun doInBackground(vararg voids: Void): Int {
                info(dao.getCount().toString())
                return dao.getCount()
            }

            override fun onPostExecute(result: Int) {
                // A count of 0 gives the plain gradient icon; any stored notification gives the
                // active icon.
                if (result == 0) {
                    notificationItem.icon = resources.getDrawable(R.drawable.notification_icon_gradient)
                } else {
                    notificationItem.icon = resources.getDrawable(R.drawable.notification_icon_active)
                }
            }
        }
        task.execute()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Only the notifications item is handled here; every other item goes to the superclass,
        // which also receives the home button used by the drawer toggle.
        if (id == R.id.ation_notifications) {
            startActivity<NotificationsActivity>()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.nav_quiz -> {
                startActivity(intentFor<QuizrrHome>().apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                })
            }
            item.itemId == R.id.nav_home -> setHomeFragment()
            item.itemId == R.id.nav_bookmarks -> setBookmarkFragment()
            item.itemId == R.id.nav_rank -> startActivity<RankActivity>("title" to "Downloads")
            item.itemId == R.id.nav_downloads -> startActivity<HighlightsActivity>("title" to "Downloads")
            item.itemId == R.id.nav_packages -> setPackagesFragment()
            // Both the packages and courses items open the same page 2.
            item.itemId == R.id.nav_courses -> setPackagesFragment()
            item.itemId == R.id.nav_prepTracker -> startActivity(intentFor<TopicActivity>("topic" to "prepTracker").apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            item.itemId == R.id.nav_share -> shareApp()
            item.itemId == R.id.nav_logout -> showLogout()
            item.itemId == R.id.nav_whatsApp -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage("com.whatsapp")
                // The message embeds userName, which fetchUser fills in; before that it is empty.
                intent.data = Uri.parse("https://wa.me/910000000000?text=Hello.%20This%20is%20$userName%20and%20I%20have%20messaged%20you%20from%20the%20Numera%20app.")
                // The chat link is started only if an activity in the set package can handle it;
                // otherwise a toast asks the user to install the app.
                if (packageManager.resolveActivity(intent, 0) != null) {
                    startActivity(intent)
                } else {
                    toast("Please install whatsApp")
                }
            }
        }
        // Every item closes the drawer and reports as handled, including ones that matched no
        // branch.
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }
}
