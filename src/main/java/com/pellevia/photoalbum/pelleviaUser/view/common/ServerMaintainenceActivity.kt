/*
 * Shows a maintenance screen that only lets the user leave: its button, the toolbar up arrow and
 * the back key all close the whole task with finishAffinity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.common

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pellevia.photoalbum.pelleviaUser.R

class ServerMaintainenceActivity : AppCompatActivity(){

    var toolbar: Toolbar ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_maintainence)

        // Reuses the force-update toolbar id, so the maintenance layout must declare a Toolbar
        // with that id or the cast throws.
        toolbar = findViewById<View>(R.id.force_update_activity_toolbar) as Toolbar
        setSupportActionBar(toolbar!!)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val serverMaintainenceButton: Button = findViewById(R.id.server_maintainence_Button)
        serverMaintainenceButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finishAffinity()
            }
        })

    }

    /**
     * Returns true for any item; only the up arrow finishes the task.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            finishAffinity()
        }
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        super.onBackPressed()
        finishAffinity()
    }

}
