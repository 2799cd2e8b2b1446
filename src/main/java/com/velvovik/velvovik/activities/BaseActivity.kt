package com.velvovik.velvovik.activities

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

open class BaseActivity : AppCompatActivity() {

    /**
     * Starts true, so the first online report after opening shows nothing.
     */
    private var connected: Boolean = true
    lateinit var snackbarConnected: Snackbar
    lateinit var snackbarNotConnected: Snackbar
    /**
     * Set only in onResume; reading it before the first resume throws.
     */
    lateinit var InternetConnection:Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialiseSnackBars()

    }

    private fun initialiseSnackBars() {
        snackbarConnected= Snackbar.make(findViewById(android.R.id.content), "Good! You're now connected.", Snackbar.LENGTH_SHORT)
        // Indefinite, so the offline notice stays until code dismisses it.
        snackbarNotConnected= Snackbar.make(findViewById(android.R.id.content),"Sorry! No internet connection.", Snackbar.LENGTH_INDEFINITE)
    }

    override fun onResume() {
        super.onResume()
        // Connectivity is checked on the io scheduler, and results come back on the main thread so
        // showSnack can touch views. A new subscription is made on every resume and disposed in
        // onPause.
        InternetConnection=ReactiveNetwork.observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{showSnack(it!!)}
    }

    override fun onPause() {
        super.onPause()
        InternetConnection.dispose()
    }



    /**
     * The offline notice shows while there is no connection; the connected notice only once a
     * lost connection comes back.
     */
    private fun showSnack(isConnected:Boolean){
        if (!isConnected) {
            snackbarNotConnected.show()
        } else {
            snackbarNotConnected.dismiss()
            if (!connected) snackbarConnected.show()
        }
        connected = isConnected
    }

}
