/*
 * Lets the user retry a connection. The button checks for an active, connected network and either
 * shows a custom toast or restarts HomeActivity as a fresh task. Pressing Back closes the whole
 * task instead of returning to an earlier screen.
 */
package com.velvovik.velvovik.activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.widget.Toast

import com.velvovik.velvovik.R

import kotlinx.android.synthetic.main.activity_no_internet.*
import kotlinx.android.synthetic.main.toast_layout.*
import kotlinx.android.synthetic.main.toast_layout.view.*

class NoInternetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet)
        button3.setOnClickListener {
            if(!isNetworkAvailable(this@NoInternetActivity))
            {
                showToast("Oops. We couldn’t connect to internet.")
            }
            else
            {
                val intent=Intent(this@NoInternetActivity,HomeActivity::class.java)
                // CLEAR_TASK together with NEW_TASK drops the existing back stack, so HomeActivity
                // becomes the only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }
    private fun showToast(message:String){
        val inflater=layoutInflater
        // The toast view comes from its own layout, with the text set on toastTv before it is
        // shown.
        val toastLayout=inflater.inflate(R.layout.toast_layout,toast_layout_root)
        toastLayout.toastTv.text=message
        val toast=Toast(applicationContext)
        // Places the toast at the bottom, offset upward by 20 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 20)
        toast.duration=Toast.LENGTH_SHORT
        toast.view=toastLayout
        toast.show()
    }

    override fun onBackPressed() {
        // finishAffinity finishes this activity and those below it with the same affinity, leaving
        // the app.
        finishAffinity()
    }

    fun isNetworkAvailable(context: Context):Boolean{
        val connectionManager=context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false when there is no active network, and true only when the active one reports
        // connected.
        if(connectionManager.activeNetworkInfo != null ){
            val networkInfo=connectionManager.activeNetworkInfo
            if(networkInfo.isConnected)
                return true
        }
        return false
    }
}
