/*
 * Opens a PDF whose URL, file name and title arrive as intent extras. If a file of that name is
 * already in the public Downloads folder it is shown; otherwise it is queued with the system
 * download manager. A loading dialog stays up from onCreate until showpdf or the re-download
 * prompt dismisses it. A download-complete receiver set up in onCreate passes the finished file to
 * showpdf, which adds the pager and a share bar to root and saves the file's name, URL and title
 * through the DAO. onDestroy closes the pager adapter and unregisters the receiver that onCreate
 * registered.
 */
package com.velvovik.velvovik.activities

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.velvovik.velvovik.R
import com.velvovik.velvovik.database.PDFData
import com.velvovik.velvovik.database.PdfDao
import com.velvovik.velvovik.database.PdfDatabase
import com.velvovik.velvovik.utils.DownloadBroadcastReceiver

import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter

import kotlinx.android.synthetic.main.activity_material.*
import kotlinx.android.synthetic.main.dialog_confirm.view.*
import kotlinx.android.synthetic.main.share_layout.view.*

import java.io.File

class MaterialActivity : AppCompatActivity() {
    lateinit var receiver: DownloadBroadcastReceiver
    lateinit var intentFilter: IntentFilter
    lateinit var fileName: String
    lateinit var fileTitle: String
    lateinit var url:String
    lateinit var pdfDatabase: PdfDatabase
    lateinit var dao: PdfDao
    lateinit var pdfViewPager: PDFViewPager
    lateinit var loadDialog: AlertDialog
    /**
     * Downloads folder path, set only when both storage permissions are held; the receiver reuses
     * it to rebuild the finished file's location.
     */
    var path: String? = null
    /**
     * Extra marking the file as removed earlier; when the file is also absent, the automatic
     * download becomes a prompt instead.
     */
    var deleted: Boolean = false
    var isDownloaded: Boolean = false
    /**
     * Id returned by enqueue, or -1 until a download is queued; the receiver ignores completions
     * with any other id.
     */
    var downloadId: Long = -1
    /**
     * Single record that showpdf fills just before saving it.
     */
    var pdfData:PDFData=PDFData()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material)
        // The loading dialog is built and shown first so it covers the folder check or the
        // download, and it cannot be cancelled by the user.
        loadDialog = AlertDialog.Builder(this).create()
        val alertLayout = layoutInflater.inflate(R.layout.dialog_loading, null)
        loadDialog.setView(alertLayout)
        loadDialog.setCancelable(false)
        loadDialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        loadDialog.show()
        // These extras are assigned to non-null lateinit properties, so each one must be present
        // in the intent.
        url= intent.getStringExtra("fileUrl")
        fileName = intent.getStringExtra("fileName")
        fileTitle = intent.getStringExtra("title")
        deleted = intent.getBooleanExtra("deleted", false)
        // The !! makes a null database instance throw here, before any file work starts.
        pdfDatabase = PdfDatabase.getInstance(this)!!
        dao = pdfDatabase.pdfDataDao()


        // Files are listed, shown or downloaded only when both read and write permission are
        // granted.
        if(checkPermission()) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
            var file: File? = null
            // Only this candidate's name is compared, so a match means Downloads holds a file
            // named exactly fileName.
            val candidate = File(path + "/" + fileName)

            // The file is only kept when it is already present in the downloads folder
            for (f in File(path).listFiles()?: emptyArray()) {
                if (f.name == candidate.name) {
                    isDownloaded = true
                    file = candidate
                    break
                }
            }

            // There are three outcomes. An absent file marked deleted asks before downloading
            // again, and any other absent file is downloaded at once. A present file is opened,
            // and file was set in the loop, so the !! holds.
            if (!isDownloaded && deleted) {
                loadDialog.dismiss()
                showconfirmation()
            } else if (!isDownloaded) {
                downloadFile()
            } else if (isDownloaded) {
                showpdf(file!!)
            }
        }
        else
        {
            // On API 23 and up, isStoragePermissionGranted returns true if write permission is
            // held, and the activity is recreated to retry. Otherwise it starts a permission
            // request and returns false, and the screen is left through onBackPressed. Below API
            // 23 it always returns true.
            loadDialog.dismiss()
            if(isStoragePermissionGranted())
                recreate()
            else
                this.onBackPressed()
        }


        // The receiver is registered on every path, including the one that leaves the screen, so
        // onDestroy can always unregister it.
        intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Opens the downloaded file once the download manager reports this screen's download as
        // done; a failed or cancelled one asks again, and other downloads are ignored.
        receiver = object : DownloadBroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                super.onReceive(context, intent)
                // Only the download this screen queued counts, for example a finished id 7 is
                // skipped while downloadId is 12.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return
                val cursor = (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query().setFilterById(downloadId))
                // Status comes from the first row of a query filtered by id; an empty cursor
                // counts as not successful.
                val done = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                cursor.close()
                if (!done) {
                    loadDialog.dismiss()
                    showconfirmation()
                    return
                }
                // The download was saved to Downloads under fileName, so the same path locates it.
                val file1 = File(path + "/" + fileName)
                showpdf(file1)
            }
        }
        registerReceiver(receiver, intentFilter)
    }

    /**
     * Prompt for a missing file. Download shows the loading dialog again and queues a new
     * download, while Cancel leaves the screen. The dialog cannot be cancelled, so one button must
     * be pressed.
     */
    private fun showconfirmation() {
        var confirmDialog = AlertDialog.Builder(this).create()
        val alertLayout = layoutInflater.inflate(R.layout.dialog_confirm, null)
        alertLayout.ratetitleTv.text = "Downloads"
        alertLayout.ratedescriptionTv.text = "The file you are trying to open doesn't exist.\nDo you want to download it again?"
        alertLayout.cancelBtn.text = "Cancel"
        alertLayout.clearBtn.text = "Download"

        alertLayout.clearBtn.setOnClickListener {
            confirmDialog.dismiss()
            loadDialog.show()
            downloadFile()
        }
        alertLayout.cancelBtn.setOnClickListener {
            confirmDialog.dismiss()
            onBackPressed()
        }
        confirmDialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        confirmDialog.setView(alertLayout)
        confirmDialog.setCancelable(false)
        confirmDialog.show()
    }

    /**
     * Queues the file at url to be saved as fileName in the public Downloads folder and keeps the
     * returned id for the receiver; it returns without waiting for the transfer.
     */
    private fun downloadFile() {
        val uri= Uri.parse(url)
        val request=DownloadManager.Request(uri)
        request.setTitle(fileName)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName)

        var manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = manager.enqueue(request)
    }

    /**
     * Displays the file in a pager added to root, then adds a share bar pinned to the bottom, and
     * finally inserts the record off the main thread; the Long the insert returns is not used.
     */
    @SuppressLint("StaticFieldLeak")
    private fun showpdf(file: File) {
        loadDialog.dismiss()
        pdfViewPager = PDFViewPager(this, file.absolutePath)
        root.addView(pdfViewPager,FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val shareBar = LayoutInflater.from(this).inflate(R.layout.share_layout, null)
        var params= RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Offers the fixed text to any app that handles text/plain, with a toast when none can
        // take it.
        shareBar.shareBtn.setOnClickListener {
            val content= """Hey! I am learning Math from QuizNest. Its my go to place for Quality Math Resource.

You can also download the app here: http://app.example/get"""
            val shareIntent=Intent(Intent.ACTION_SEND)
            shareIntent.type="text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT,content)
            try{
                startActivity(shareIntent)
            }
            catch(e:ActivityNotFoundException){
                Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
            }
        }
        // Sends the same text the same way, but the intent is limited to one fixed package, so the
        // toast shows when that app is not installed.
        shareBar.whatsappBtn.setOnClickListener {
            val content= """Hey! I am learning Math from QuizNest. Its my go to place for Quality Math Resource.

You can also download the app here: http://app.example/get"""
            val shareIntent=Intent(Intent.ACTION_SEND)
            shareIntent.type="text/plain"
            shareIntent.`package`="com.whatsapp"
            shareIntent.putExtra(Intent.EXTRA_TEXT,content)
            try{
                startActivity(shareIntent)
            }
            catch(e:ActivityNotFoundException){
                Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
            }
        }
        root.addView(shareBar,params)
        pdfData.fileName=fileName
        pdfData.fileUrl=url
        pdfData.title=fileTitle
        // The DAO insert runs in doInBackground so the database work stays off the main thread.
        object: AsyncTask<Void, Void, Long>() {
            override fun doInBackground(vararg p0: Void?): Long {
                return dao.addtolist(pdfData)
            }
        }.execute()


    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is closed only when permissions are held, since only that path can have
        // built the pager.
        if(checkPermission()) {
            try {
                (pdfViewPager.adapter as PDFPagerAdapter).close()
            } catch (ex: Exception) {
                this.onBackPressed()
            }
        }
        unregisterReceiver(receiver)
    }
    /**
     * True only when both read and write external storage are granted.
     */
    private fun checkPermission(): Boolean {
        val p1:Int=ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val p2:Int=ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return p1==PackageManager.PERMISSION_GRANTED && p2==PackageManager.PERMISSION_GRANTED
    }
    /**
     * Unlike checkPermission, this checks write permission alone, and on API 23 and up it requests
     * it with request code 1 when missing.
     */
    fun isStoragePermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                return false
            }
        } else {
            return true
        }
    }
}
