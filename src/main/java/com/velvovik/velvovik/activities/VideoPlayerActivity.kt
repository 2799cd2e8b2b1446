/*
 * videoId is the state shared by play and bookmark: play sets it, and bookmark reads it. A
 * bookmark therefore targets whatever played last, including a playlist pick. The playlist adapter
 * starts empty and is filled only when the intent carries a list. Taps on the list come back
 * through onItemClick, which moves the selection and calls play.
 */
package com.velvovik.velvovik.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.webkit.WebChromeClient

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.velvovik.velvovik.R
import com.velvovik.velvovik.adapters.PlaylistItemsAdapter

import kotlinx.android.synthetic.main.activity_video_player.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast

/**
 * Plays a YouTube video (extras videoId, title, description) in a WebView. With a "playlist" and
 * "selectedpos", the list is shown and a tapped entry becomes the playing one. The bookmark button
 * stores the video under users/{uid}/bookmarks.
 */
class VideoPlayerActivity : AppCompatActivity(), PlaylistItemsAdapter.OnItemClickListener, AnkoLogger {

    /**
     * Built before onCreate with no list; onCreate gives it items via setItems only when a
     * playlist extra exists.
     */
    private val playlistAdapter = PlaylistItemsAdapter(null, this)
    /**
     * Empty until play runs; a missing videoId extra keeps it empty, so both the embed URL and the
     * bookmark path end without an id.
     */
    var videoId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        videoWebView.settings.javaScriptEnabled = true
        videoWebView.webChromeClient = WebChromeClient()

        playlistRv.layoutManager = LinearLayoutManager(this)
        playlistRv.adapter = playlistAdapter
        // The cast is unchecked. A missing extra gives null and the list stays empty. A missing
        // selectedpos defaults to 0, the first entry.
        val playlist = intent.getSerializableExtra("playlist") as ArrayList<HashMap<String, String>>?
        if (playlist != null) {
            playlistAdapter.setItems(playlist, this, intent.getIntExtra("selectedpos", 0))
        }
        play(intent.getStringExtra("videoId"), intent.getStringExtra("title"), intent.getStringExtra("description"))

        bookmarkBtn.setOnClickListener { bookmark() }
    }

    private fun play(id: String?, title: String?, description: String?) {
        videoId = id ?: ""
        videoTitle.text = title
        videoDescription.text = description
        // The id is appended to the embed path; e.g. id abc loads the embed page for abc.
        videoWebView.loadUrl("https://www.youtube.com/embed/$videoId")
    }

    /**
     * The tapped position goes back to the adapter before playing, so the highlighted entry
     * follows the tap.
     */
    override fun onItemClick(item: HashMap<String, String>, list: ArrayList<HashMap<String, String>>, pos: Int) {
        playlistAdapter.setItems(list, this, pos)
        play(item["videoId"], item["title"], item["description"])
    }

    /**
     * The document id is the video id, so bookmarking the same video twice overwrites its entry
     * and refreshes bookmarkedOn instead of adding a duplicate.
     */
    private fun bookmark() {
        val map = HashMap<String, Any>()
        map["videoId"] = videoId
        map["title"] = videoTitle.text.toString()
        map["description"] = videoDescription.text.toString()
        // Firestore fills this in from the server clock when the write lands, not from the device.
        map["bookmarkedOn"] = FieldValue.serverTimestamp()
        FirebaseFirestore.getInstance().document("users/${FirebaseAuth.getInstance().uid}/bookmarks/$videoId")
                .set(map).addOnCompleteListener {
                    // A failed write is silent; only success shows a toast.
                    if (it.isSuccessful) toast("Bookmarked")
                }
    }
}
