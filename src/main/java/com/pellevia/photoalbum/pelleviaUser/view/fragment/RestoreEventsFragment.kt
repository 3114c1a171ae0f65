/*
 * Shows the events that the helper database reports as deleted, lets the user tick some or all of
 * them, and restores the ticked ones. Event IDs to restore collect in toBeRestoreList, fed by the
 * adapter through the listener callbacks and by the select-all check box. The restore button
 * writes each collected ID to both the helper database and the Room DAO. It then reloads the list
 * through fillPage, which also switches to the empty-state layout when nothing is left.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.DeletedEventsAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.RestoreEventsListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RestoreEventsFragment : Fragment(), RestoreEventsListener {
    var mContext: Context? = null
    var dbHelper: DatabaseHelper? = null
    var restoreRecyclerView: RecyclerView? = null
    /**
     * Event IDs chosen for restore, in the order they were added; being a list, it can hold the
     * same ID more than once.
     */
    var toBeRestoreList: ArrayList<Int> = ArrayList<Int>()
    var layout: View? = null
    var pelleviaDao: AlbumDao?=null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for onCreateView, which builds the database helper, the Room DAO and the layout
        // manager from it.
        mContext = context
    }

    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays while the
        // screen is shown.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        layout = inflater.inflate(R.layout.restore_events_fragment, container, false)
        dbHelper = DatabaseHelper(mContext)
        pelleviaDao=PelleviaDB.getDatabase(mContext!!).photoDao()
        restoreRecyclerView = layout!!.findViewById<RecyclerView>(R.id.restore_listrecylerView)
        // fillPage needs layout to be inflated already, since an empty result hides the list and
        // shows the no-data layout.
        val adapter = DeletedEventsAdapter(fillPage(), this)
        restoreRecyclerView!!.setLayoutManager(LinearLayoutManager(mContext))
        restoreRecyclerView!!.setAdapter(adapter)

        layout!!.findViewById<CheckBox>(R.id.restore_list_item_imageCheck_checkBox).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // When checked, every row is rebuilt as ticked and the selection is reset to all
                // IDs, e.g. deleted events 3 and 7 give [3, 7]. When unchecked, rows are rebuilt
                // unticked and each ID is removed once.
                if (layout!!.findViewById<CheckBox>(R.id.restore_list_item_imageCheck_checkBox).isChecked) {
                    val newList: ArrayList<AlbumsList> = ArrayList<AlbumsList>()
                    toBeRestoreList.clear()
                    for (data in fillPage()) {
                        newList.add(AlbumsList(data.eventId, data.name, true))
                        toBeRestoreList.add(data.eventId)
                    }
                    adapter.updateList(newList)
                } else {
                    val newList: ArrayList<AlbumsList> = ArrayList<AlbumsList>()
                    for (data in fillPage()) {
                        newList.add(AlbumsList(data.eventId, data.name, false))
                        toBeRestoreList.remove(data.eventId)
                    }
                    adapter.updateList(newList)
                }

            }
        })



        layout!!.findViewById<Button>(R.id.restore_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                for (eventID in toBeRestoreList) {
                    AppUtils.logMessage("upDateEventDeletedStatus", eventID.toString())
                    // Each ID is written to the helper database first and then to Room, one ID at
                    // a time, with the main thread blocked for each Room call.
                    dbHelper!!.updateEventDeleteStatus(eventID, 0)
                    // Waits until the Room update has finished before continuing
                    runBlocking {
                        withContext(Dispatchers.IO)
                                {
                                    pelleviaDao!!.updateAlbumCoverImage(
                                        eventID,
                                        0
                                    )
                                }
                    }
                }
                // Reloads from the helper database so that restored events drop out of the
                // adapter.
                adapter.replaceList(fillPage())
            }
        })

        return layout
    }

    private fun fillPage(): java.util.ArrayList<AlbumsList> {
        val album_list: java.util.ArrayList<AlbumsList>? =
            dbHelper?.getDeletedEventsList()
        AppUtils.logMessage("cursorgetallDeltedEvents", album_list.toString())
        // The !! throws when dbHelper is null or returns null. An empty list is still returned
        // after the empty-state swap, and nothing here makes the list layout visible again.
        if (album_list!!.size > 0)
        {
            return album_list
        } else {
            val listHome: ConstraintLayout = layout!!.findViewById<ConstraintLayout>(R.id.restore_list_constraintLayout)!!
            listHome.setVisibility(View.GONE)
            val noPhotoAvailable: ConstraintLayout =
                layout!!.findViewById<ConstraintLayout>(R.id.restore_list_no_data_availble_layout)
            noPhotoAvailable.setVisibility(View.VISIBLE)
            return album_list
        }
    }

    override fun addedToCheckedListForRestoreEvents(position: Int) {

        // The value passed by the adapter is stored as given, in the same list as the event IDs
        // collected by select-all.
        toBeRestoreList.add(position)
        AppUtils.logMessage("toBeRestoreList",toBeRestoreList.toString())
    }

    override fun removeUnCheckedRestoreDeletedEvents(position: Int) {
        // Because the list holds Int elements, remove takes the value rather than an index and
        // drops only its first occurrence.
        toBeRestoreList.remove(position)
        AppUtils.logMessage("RemovedtoBeRestoreList",toBeRestoreList.toString())
    }

}
