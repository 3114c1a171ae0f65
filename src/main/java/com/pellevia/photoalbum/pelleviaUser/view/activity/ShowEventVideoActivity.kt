package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pellevia.photoalbum.pelleviaUser.R

/**
 * Plays an event video in the screen. Opened from the event Videos tab and the gallery video strip
 * with the extra "url", which holds the video's YouTube id; a WebView loads YouTube's embed player
 * for that id. The user goes back with the toolbar arrow or the back key.
 */
class ShowEventVideoActivity : AppCompatActivity() {
    var videoId: String = ""
    private lateinit var player: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_event_video)
        val toolbar = findViewById<Toolbar>(R.id.show_event_video_toolbar)
        toolbar.title = getString(R.string.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        videoId = intent.getStringExtra("url") ?: ""
        player = findViewById(R.id.show_event_video_webView)
        // the embed player runs on JavaScript; the chrome client lets it play video
        player.settings.javaScriptEnabled = true
        player.webChromeClient = WebChromeClient()
        player.loadUrl("https://www.youtube.com/embed/$videoId")
    }

    // the video stops with the screen
    override fun onPause() {
        player.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        player.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
