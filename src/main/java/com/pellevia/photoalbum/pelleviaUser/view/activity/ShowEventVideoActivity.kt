/*
 * Stand-in player: the event videos are YouTube videos, and YouTube is an outside service that is not
 * part of this project, so this screen does not play them. It shows the video's YouTube id and its
 * thumbnail URL, and the user goes back with the toolbar arrow or the back key.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

/**
 * Opened from the event Videos tab and the gallery video strip with the extra "url", which holds
 * the video's YouTube id.
 */
class ShowEventVideoActivity : AppCompatActivity() {
    var videoId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_event_video)
        val toolbar = findViewById<Toolbar>(R.id.show_event_video_toolbar)
        toolbar.title = getString(R.string.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        videoId = intent.getStringExtra("url") ?: ""
        findViewById<TextView>(R.id.show_event_video_id_textView).text = videoId
        findViewById<TextView>(R.id.show_event_video_thumbnail_textView).text =
            AppUtils.getYoutubeThumbnailUrl(videoId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
