/*
 * Shows the notifications stored in NotificationDatabase in a list and lets the user delete them
 * all. onCreate gets the DAO from the database singleton, loads every row into the adapter, and
 * shows either the list or an empty view. The menu action opens a confirmation dialog. Its clear
 * button empties the table through the DAO and then leaves the screen.
 */
package com.velvovik.velvovik.activities

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.NotificationItemsAdapter
import com.velvovik.velvovik.database.NotificationDao
import com.velvovik.velvovik.database.NotificationDatabase
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_notifications.*
import org.jetbrains.anko.AnkoLogger

class NotificationsActivity:AppCompatActivity(),AnkoLogger{
    lateinit var dao:NotificationDao
    lateinit var notificationDatabase:NotificationDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_icon1x)
        // The !! makes onCreate throw if getInstance returns null, so dao and notificationDatabase
        // are always set before any menu or dialog code reads them.
        notificationDatabase= NotificationDatabase.getInstance(applicationContext)!!
        dao=notificationDatabase.notificationDataDao()
        val notificationItemsAdapter=NotificationItemsAdapter(arrayListOf())
        // Reversed layout stacked from the end so the newest notification is shown first
        val layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        notificationList.layoutManager=layoutManager
        notificationList.adapter=notificationItemsAdapter
        // This is set after the adapter is attached and before the items are loaded, so the first
        // layout pass already starts from the end.
        layoutManager.stackFromEnd=true
        notificationItemsAdapter.setItems(dao.getAllNotification())

        // This runs the query again instead of reusing the list given to the adapter. It decides
        // which of the list and the empty view is visible; the other is set to GONE.
        if(dao.getAllNotification().isNotEmpty()){
            notificationList.visibility=View.VISIBLE
            emptyView_notificationlist.visibility=View.GONE
        }else{
            notificationList.visibility=View.GONE
            emptyView_notificationlist.visibility=View.VISIBLE

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.notification_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // The handler returns true even when there is nothing to clear, so the tap is consumed
            // and no dialog appears.
            R.id.ation_notifications -> {
                if(dao.getAllNotification().isNotEmpty())
                    showconfirmation()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showconfirmation(){
        val dialog:AlertDialog=AlertDialog.Builder(this).create()
        val dialogBody= layoutInflater.inflate(R.layout.dialog_confirm,null)
        dialogBody.findViewById<Button>(R.id.clearBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The table is cleared and then the activity is left, so the adapter never has to
                // show the emptied list.
                dao.nukeTable()
                onBackPressed()
            }
        })
        dialogBody.findViewById<Button>(R.id.cancelBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        // The transparent window background lets dialog_confirm's own background show instead of
        // the default dialog frame.
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(dialogBody)
        // Back presses and outside taps cannot close the dialog, so only the clear and cancel
        // buttons can.
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump intercept the views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
