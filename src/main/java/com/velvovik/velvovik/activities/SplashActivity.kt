package com.velvovik.velvovik.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import org.jetbrains.anko.AnkoLogger

/**
 * Entry screen that, after a short delay, opens the home screen or the getting-started flow, or
 * waits for a retry when offline.
 */
class SplashActivity : AppCompatActivity(), AnkoLogger {

    lateinit var db: FirebaseFirestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Access a Cloud Firestore instance from your Activity
        db = FirebaseFirestore.getInstance()
        scheduleSplashScreen()
    }

    private fun scheduleSplashScreen() {

        val splashScreenDuration = getSplashScreenDuration()

        // Schedule a handler on the main thread with a
        // time delay of the splash screen duration to launch our application
        Handler().postDelayed({

            // The connection check comes first, so neither screen opens without a network, even
            // for a signed-in user.
            if (isNetworkAvailable(this)) {
                if (FirebaseAuth.getInstance().currentUser == null) {

                    // Launch our GettingStartedActivity
                    startActivity(Intent(this@SplashActivity, GettingStarted::class.java))

                    // Finish the splash activity so it can't be returned to
                    finish()
                } else if (FirebaseAuth.getInstance().currentUser != null) {

                    // Launch our HomeActivity
                    startActivity(Intent(this@SplashActivity, HomeActivity::class.java))

                    // Finish the splash activity so it can't be returned to
                    finish()
                }
            } else {

                // The snackbar is indefinite so it stays until tapped; Try Again reruns the whole
                // schedule, including the delay and the network check.
                Snackbar.make(
                    findViewById(android.R.id.content), "Sorry! No internet connection.",
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setAction(
                        "Try Again"
                    ) {
                        scheduleSplashScreen()
                    }
                    .setActionTextColor(Color.parseColor("#1589ee"))
                    .show()

            }

        }, splashScreenDuration)
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, and a present but
        // unconnected network also counts as offline.
        if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo.isConnected) return true
        return false

    }

    private fun getSplashScreenDuration(): Long {
        // The delay is in milliseconds.
        return 500
    }
}
