/*
 * First screen of the app. It asks for several runtime permissions if any is missing, opens
 * PhoneActivity from the start button and shows the privacy page in a Custom Tab.
 */
package com.velvovik.velvovik.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.text.Html

import com.velvovik.velvovik.R

import kotlinx.android.synthetic.main.activity_getting_started.*

class GettingStarted : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getting_started)

        val perArr = arrayOf(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS)
        if (!hasPermissions(this, perArr)) {
            // The request uses code 1 and is made only when at least one listed permission is not
            // yet granted.
            ActivityCompat.requestPermissions(this, perArr, 1)
        }

        getStartedBtn.setOnClickListener {
            val intent = Intent(this,PhoneActivity::class.java)
            // SINGLE_TOP reuses PhoneActivity instead of stacking a second copy when it is already
            // on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }

        privacyTv.setOnClickListener {
            val customTabsIntent = CustomTabsIntent.Builder().setToolbarColor(Color.parseColor("#1589ee")).build()
            customTabsIntent.launchUrl(this, Uri.parse("http://coursely.example/privacy-policy/"))
        }

        textView4.text = Html.fromHtml("Your best companion for <br/><font color='#1589ee'>Quality Math Resource</font>")
    }

    // none returns true when no permission is found ungranted. With a null context the check is
    // always false, so the result is true and no request is made.
    fun hasPermissions(context: Context?, permissions: Array<out String>): Boolean = permissions.none {
        context != null && ActivityCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }
}
