/*
 * Sets up process-wide services when the app starts and handles push notifications. onCreate
 * builds the Prefs object, installs the security provider, starts Drift and OneSignal, sets the
 * default font, clears shown notifications and opens the notification database. The companion
 * object then exposes the app instance, the database and the DAO to other code. When a push
 * arrives, the received handler copies its payload into a NotificationData record, inserts it on a
 * background thread, keeps the new row id in position and sends a broadcast. When the user opens a
 * push, the opened handler starts the screen named by its type and marks the row in position as
 * seen.
 */
package com.velvovik.velvovik

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.support.customtabs.CustomTabsIntent

import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.auth.FirebaseAuth
import com.velvovik.velvovik.activities.ChaptersActivity
import com.velvovik.velvovik.activities.HighlightsActivity
import com.velvovik.velvovik.activities.RankActivity
import com.velvovik.velvovik.activities.SplashActivity
import com.velvovik.velvovik.activities.VideoPlayerActivity
import com.velvovik.velvovik.activities.VideosActivity
import com.velvovik.velvovik.activities.quizr.QuizrrHome
import com.velvovik.velvovik.database.NotificationDao
import com.velvovik.velvovik.database.NotificationData
import com.velvovik.velvovik.database.NotificationDatabase
import com.velvovik.velvovik.utils.MyPreferenceManager
import com.velvovik.velvovik.utils.Prefs
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

import drift.com.drift.Drift

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import java.net.URISyntaxException

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.intentFor

import kotlin.lazy

/**
 * Read on first access; throws if Mathongo.prefs is still null then.
 */
val prefs: Prefs by lazy {
    // The !! turns a missing Prefs into an exception on first read, so this value can only be read
    // after onCreate has assigned Mathongo.prefs; once read, it stays cached even if
    // Mathongo.prefs changes later.
    Mathongo.prefs!!
}

/**
 * Android creates one instance of this class per process before any other component, which is why
 * the companion object can hand it out.
 */
class Mathongo :Application() , AnkoLogger{

    companion object {
        /**
         * Returns myApp, which is lateinit and set in onCreate, so a call before that point throws
         * UninitializedPropertyAccessException.
         */
        @Synchronized
        fun getInstance(): Mathongo {
            return myApp
        }
        /**
         * Assigned only in onCreate, after the library setup calls.
         */
        lateinit var myApp: Mathongo
        lateinit var notificationDatabase: NotificationDatabase
        /**
         * Taken from notificationDatabase in onCreate and used by both notification handlers on
         * background threads.
         */
        lateinit var dao: NotificationDao

        /**
         * Set in the initializer and again in onCreate; the notification handlers have no Context
         * of their own, so they use it to start activities and send broadcasts.
         */
        private var instance: Mathongo? = null
        /**
         * Filled by the received handler, which replaces it with a fresh object for each push.
         */
        var notificationData = NotificationData()
        /**
         * Row id returned by the most recent insert, written on the main thread in onPostExecute;
         * it stays null until an insert completes.
         */
        var position: Long? = null

        /**
         * Built on the first call to getPreferenceManager, not at startup.
         */
        var myPreferenceManager: MyPreferenceManager? = null


        // The quiz server; the system property "velvovik.server" points runs elsewhere.
        val PRODUCTION: String get() = System.getProperty("velvovik.server", "http://203.0.113.10:4000/")
        var DEVELOPER: String = "http://203.0.113.20:4000/"
        /**
         * Assigned at the very start of onCreate; the top-level prefs reads it.
         */
        var prefs: Prefs? = null


        @JvmStatic
        fun getPreferenceManager(): MyPreferenceManager? {
            if (myPreferenceManager == null) {
                // Passes the app from getInstance, so this needs onCreate to have set myApp first.
                myPreferenceManager = MyPreferenceManager(getInstance())
            }
            return myPreferenceManager
        }


    }
    init {
        // Makes instance non-null from construction, before onCreate runs.
        instance = this
    }

    /**
     * One shared connection; it is null until the first getSocket call and again after disconnect.
     */
    private var socket: Socket? = null
     /**
      * The same Options object is reused for every connection, so each new query replaces the
      * earlier one.
      */
     var options = IO.Options()





    /**
     * If a socket already exists, it is returned and the token passed in is ignored. Only the
     * first call after a disconnect opens a connection with the given token; for a token abc the
     * query becomes token=abc, and the socket connects to PRODUCTION.
     */
    fun getSocket(string:String): Socket{

        if (socket == null){
             try{

                 options.query = "token="+string
                 socket = IO.socket(PRODUCTION,options)
                 socket!!.connect()
                info("scoket"+socket)
                return socket!!

             }catch (e:URISyntaxException){

             }

        }

        return socket!!
    }


    /**
     * Must only be called after getSocket has created a socket, because the !! throws when none
     * exists.
     */
    fun disconnect(){
        socket!!.disconnect();
        socket!!.close()
        // Clearing the field is what lets the next getSocket call connect again, possibly with a
        // new token.
        socket = null;
    }




    override fun onCreate() {
        // Assigned before super.onCreate so that anything reading the top-level prefs during
        // startup finds it set.
        prefs = Prefs(applicationContext)

        super.onCreate()

        instance = this



        // Updates the platform security provider through Google Play services; the call blocks and
        // throws if the provider cannot be installed.
        ProviderInstaller.installIfNeeded(this)
        Drift.setupDrift(this, "YOUR_DRIFT_EMBED_ID")

        //One signal Notification

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationReceivedHandler(ExampleNotificationReceivedHandler())
                .setNotificationOpenedHandler(ExampleNotificationOpenedHandler())
                .init()

        // myApp is set only here, after the setup calls above, so getInstance must not be reached
        // from within them.
        myApp = this

        // Every inflated view gets Roboto Medium unless its fontPath attribute names another font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Roboto-Medium.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())

        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes this app's notifications still showing in the tray each time the process starts.
        notificationManager.cancelAll()

        // The !! makes startup fail if the database instance is null.
        notificationDatabase = NotificationDatabase.getInstance(applicationContext)!!
        dao = notificationDatabase.notificationDataDao()



    }

    /**
     * Runs when the user taps a push. For a signed-in Firebase user and a payload with data, it
     * opens the screen named by the type field and then updates the database on a background
     * thread. Activities are started from the Application context, so each intent carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    @SuppressLint("StaticFieldLeak")
    class ExampleNotificationOpenedHandler : OneSignal.NotificationOpenedHandler , AnkoLogger{


        override fun notificationOpened(result: OSNotificationOpenResult) {
            val data = result.notification.payload.additionalData;
            val auth = FirebaseAuth.getInstance()
            // For signed-out users or pushes without additional data, nothing happens, not even
            // the seen update.
            if (auth.currentUser!=null  &&  data!=null){
                // optString gives an empty string when type is missing; that matches no branch, so
                // no screen opens, but the seen update below still runs.
                val type = data.optString("type")
                when (type) {
                    "external" -> {
                        val url = data.optString("url")
                        var webpage: Uri = Uri.parse(url)

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            webpage = Uri.parse("http://$url")
                        }
                        val builder = CustomTabsIntent.Builder();
                        builder.setToolbarColor(Color.parseColor("#1589ee"))
                        val customTabsIntent = builder.build()
                        // Replaces the intent's flags with NEW_TASK, which is needed because the
                        // tab is launched from a non-activity context.
                        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        customTabsIntent.launchUrl(instance, webpage)
                    }
                    "none" -> {

                        instance!!.startActivity(instance!!.intentFor<SplashActivity>().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    "resources" -> {
                        val course = data.optString("target")
                        // This local position hides the companion one; it is the index passed on
                        // as fragmentPosition, and optInt gives 0 when the key is absent.
                        val position = data.optInt("fragmentPosition")
                        info(position.toString())
                        instance!!.startActivity(instance!!.intentFor<ChaptersActivity>("topic" to "resources", "course" to course, "fragmentPosition" to position).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    "chapters" -> {
                        val course = data.optString("target")
                        val position = data.optInt("fragmentPosition")
                        info(position.toString())
                        instance!!.startActivity(instance!!.intentFor<ChaptersActivity>("topic" to "chapters", "course" to course, "fragmentPosition" to position).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    "highlights" -> {
                        instance!!.startActivity(instance!!.intentFor<HighlightsActivity>().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

                    }

                    "video" -> {

                        // Missing keys come through as empty strings rather than null.
                        val videoId= data.optString("videoId")
                        val title =data.optString("title")
                        val description =data.optString("description")
                        instance!!.startActivity(instance!!.intentFor<VideoPlayerActivity>("videoId" to videoId,"title" to title,"description" to description).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

                    }
                    "videoListing" -> {
                        val topic= data.optString("topic")
                        val course =data.optString("course")

                        instance!!.startActivity(instance!!.intentFor<VideosActivity>("topic" to topic,"course" to course).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    "quiz" -> {
                        instance!!.startActivity(instance!!.intentFor<QuizrrHome>().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    "rank_predictor" -> {
                        instance!!.startActivity(instance!!.intentFor<RankActivity>().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }




                // Marks the last stored notification as seen
                object : AsyncTask<Void, Void, Void>() {

                    override fun doInBackground(vararg params: Void): Void? {

                        try {
                            // A none push only opens the splash screen and marks nothing seen.
                            if(type!="none")
                                // Uses the companion position, the id of the last inserted record;
                                // if no insert has finished, it is null and the exception goes to
                                // the catch below.
                                dao.updateseen(position!!)
                        } catch (e: Exception) {
                            // Database errors are logged and dropped here; the message may be
                            // null, hence the fallback text.
                            info(e.localizedMessage ?: "null")
                        }

                        return null
                    }
                }.execute()
            }
        }

    }




    /**
     * Runs when a push arrives and, for a signed-in user, stores a record of it whose fields
     * depend on the type.
     */
    class ExampleNotificationReceivedHandler : OneSignal.NotificationReceivedHandler {
        override fun notificationReceived(notification: OSNotification) {

            // A push without data has no type, so nothing is stored.
            val data = notification.payload.additionalData ?: return
            // Each push gets a record of its own.
            notificationData = NotificationData()
            val title = notification.payload.title
            val notificationbody = notification.payload.body
            var thumbnailUrl = data.optString("thumbnail")
            // A payload with no thumbnail key, or an empty one, is stored with the thumbnail
            // default.
            if (thumbnailUrl.isEmpty()) {
                thumbnailUrl = "default"
            }
            val type = data.optString("type")
            val auth = FirebaseAuth.getInstance()
            // Pushes are not stored for signed-out users, and an unknown type matches no branch
            // and stores nothing.
            if (auth.currentUser!=null  &&  type!=null) {
                when (type) {
                    "external" -> {
                        notificationData.title = title
                        notificationData.thumbnailUrl = thumbnailUrl
                        notificationData.type = type
                        notificationData.url = data.optString("url")
                        addtoDatabase()


                    }
                    "chapters" -> {

                        notificationData.title = title
                        notificationData.thumbnailUrl = thumbnailUrl
                        notificationData.type = type
                        // topic is fixed to the type, while course comes from the target key;
                        // these are the same values the opened handler passes to ChaptersActivity.
                        notificationData.topic = "chapters"
                        notificationData.course = data.optString("target")
                        notificationData.fragmentPosition = data.optInt("fragmentPosition")
                        addtoDatabase()
                    }
                    "resources" -> {
                        notificationData.title = title
                        notificationData.thumbnailUrl = thumbnailUrl
                        notificationData.type = type
                        notificationData.topic = "resources"
                        notificationData.course = data.optString("target")
                        notificationData.fragmentPosition = data.optInt("fragmentPosition")
                        addtoDatabase()
                    }
                    "highlights" -> {
                        notificationData.title = title
                        notificationData.thumbnailUrl = thumbnailUrl
                        notificationData.type = type
                        addtoDatabase()
                    }
                    "video" -> {

                        notificationData.title = title
                        notificationData.thumbnailUrl = thumbnailUrl
                        notificationData.type = type
                        notificationData.videoId = data.optString("videoId")
                        // videotitle holds the payload's title key, separate from the push title
                        // kept in title.
                        notificationData.videotitle = data.optString("title")
                        notificationData.description = data.optString("description")
                        addtoDatabase()

                    }
                    "videoListing" -> {

                        notificationData.title = title
                        notificationData.thumbnailUrl = thumbnailUrl
                        notificationData.type = type
                        // For videoListing, topic and course come straight from the payload keys
                        // of the same names.
                        notificationData.topic = data.optString("topic")
                        notificationData.course = data.optString("course")
                        addtoDatabase()

                    }
                    "quiz" -> {
                        notificationData.title = title
                        notificationData.thumbnailUrl = thumbnailUrl
                        notificationData.type = type
                        addtoDatabase()
                    }
                    "rank_predictor" -> {
                        notificationData.title = title
                        notificationData.thumbnailUrl = thumbnailUrl
                        notificationData.type = type
                        addtoDatabase()
                    }
                }
            }


        }
        /**
         * Inserts the current record on a background thread, then on the main thread saves its row
         * id into position and broadcasts com.hello.notification so that listeners can refresh.
         */
        @SuppressLint("StaticFieldLeak")
        private fun addtoDatabase(){
            // Captured before the task starts, so a later push that replaces notificationData
            // cannot change what this task inserts.
            val record = notificationData
            object : AsyncTask<Void, Void, Long>() {

                override fun onPostExecute(result: Long?) {
                    // Each insert overwrites position, so when two pushes arrive, the row id of
                    // the insert that finishes last wins.
                    position = result
                    val intent = Intent()
                    intent.action = "com.hello.notification"
                    instance!!.sendBroadcast(intent)

                }

                override fun doInBackground(vararg params: Void): Long {
                    // addtolist returns the new row id, which becomes the result handed to
                    // onPostExecute.
                    return dao.addtolist(record)
                }


            }.execute()
        }

    }


}
