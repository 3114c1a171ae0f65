/*
 * Shows the albums of one event in a vertical list and opens the selected album in CurlActivity. A
 * new instance is built by getEvenId, which stores the event id as an argument. onCreateView reads
 * that id and calls fillPage, which turns database cursors into ViewEventAlbumsModel items through
 * fillModelClass and hands them to a ViewEventAlbumsAdapter. The adapter calls back into this
 * fragment for taps and cover bitmaps. The shared InvitationConfig flag is set to true in onResume
 * and cleared after a launch, so at most one CurlActivity starts until the fragment resumes again.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewEventAlbumsAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewEventAlbumsModel
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ProgressDialogHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity

/**
 * Acts as the adapter's AlbumActionListener, so album taps and bitmap requests from list rows
 * arrive at the overrides below.
 */
class EventsAlbumFragment : Fragment(), ViewEventAlbumsAdapter.AlbumActionListener {
    var dbHelper: DatabaseHelper? = null
    var adapter: ViewEventAlbumsAdapter? = null
    var view1: View? = null
    var mContext: Context? = null
    /**
     * Null until onCreateView reads the "eventId" argument, and fillModelClass dereferences it
     * with !!, so loading must happen after that.
     */
    var eventId: Int? = null
    var eventDetailsActivity: EventDetailsActivity? = null

    var customProgressDialog: ProgressDialogHelper? = null
    var progressThread: Thread? = null

    /**
     * Builds one model per row of the album cursor. Each model combines the album columns, the
     * cover image name and extension looked up by cover_image_id, and the event sharing columns
     * read from the second cursor. When there are no albums, it shows the warning layout instead
     * of the list and returns an empty list.
     */
    private fun fillModelClass(): List<ViewEventAlbumsModel> {

        val albumData = ArrayList<ViewEventAlbumsModel>()
        val cursor = dbHelper?.getAlbumsOfEvent(eventId!!)
        val cursor2 = dbHelper?.getEventSharingDetails(eventId!!)
        AppUtils.logMessage("Dumping Errors in EventsAlbumFragment", DatabaseUtils.dumpCursorToString(cursor))
        try {
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            do {
                var myAlbum: ViewEventAlbumsModel
                val albumName = cursor.getString(cursor.getColumnIndex("album_name"))
                val albumType = cursor.getInt((cursor.getColumnIndex("album_type")))
                // The cover image id is resolved twice, once for the file name and once for the
                // extension, and !! throws if either lookup yields null.
                val albumImageName = dbHelper?.getImageName(cursor.getInt(cursor.getColumnIndex("cover_image_id")))!!
                val imageExtension = dbHelper?.getImageExtension(cursor.getInt(cursor.getColumnIndex("cover_image_id")))!!
                val albumId = cursor.getInt(cursor.getColumnIndex("album_id"))
                val lastUpdatedAt = cursor.getInt(cursor.getColumnIndex("updated_at"))
                val themeMusicFileName = cursor.getString(cursor.getColumnIndex("music"))
                val orientation = cursor.getString(cursor.getColumnIndex("album_orientation_type"))
                val albumSize = cursor.getString(cursor.getColumnIndex("album_image_size"))

                val eventsRandomId=cursor2!!.getString(cursor2.getColumnIndex("random_id"))
                val eventsPassCode=cursor2.getInt(cursor2.getColumnIndex("passcode"))
                val eventsUrl=cursor2.getString(cursor2.getColumnIndex("url"))
                val eventType=cursor2.getInt(cursor2.getColumnIndex("event_type"))
                // This local non-null copy shadows the field for the rest of the loop body.
                val eventId= eventId!!


                myAlbum = ViewEventAlbumsModel(albumName,albumType, albumImageName,  imageExtension,albumId, lastUpdatedAt, themeMusicFileName,orientation,albumSize,eventsRandomId,eventsPassCode,eventsUrl,eventType,eventId)
                albumData.add(myAlbum)
            } while (cursor.moveToNext())
        }else{
            view1!!.findViewById<ConstraintLayout>(R.id.album_frag_warning_layout).visibility=View.VISIBLE
            view1!!.findViewById<RecyclerView>(R.id.rv_view_my_album).visibility= View.GONE
        }
        } finally {
            try {
                cursor?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                cursor2?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return albumData
    }

    private fun fillPage() {
        // The layout manager is attached before the adapter so the RecyclerView can lay out rows
        // as soon as it has data.
        view1!!.findViewById<RecyclerView>(R.id.rv_view_my_album)?.layoutManager = LinearLayoutManager(mContext)
        adapter = ViewEventAlbumsAdapter(mContext!!, fillModelClass(),this)
        view1!!.findViewById<RecyclerView>(R.id.rv_view_my_album).adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE stops the window content from appearing in screenshots and in the
        // recent-apps preview while album covers are shown.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        dbHelper = DatabaseHelper(mContext)
        view1 = inflater.inflate(R.layout.fragment_events_album, container, false)
        // This cast throws if another activity hosts the fragment. getBitmapListener relies on
        // this reference to decrypt images.
        eventDetailsActivity = activity as EventDetailsActivity
        customProgressDialog = ProgressDialogHelper(mContext!!,"")
        val bundle = arguments
        // Without arguments eventId stays null and fillPage fails. The fragment is meant to be
        // created through getEvenId, which always supplies the id.
        if (bundle != null) {
            eventId = bundle.getInt("eventId")
        }
        fillPage()

        return view1
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // This re-arms album opening each time the fragment resumes, for example when the user
        // returns from CurlActivity.
        InvitationConfig.instance.invitationEnabled=true
        AppUtils.logMessage("OnResumeEventAlbumFragment","OnResume")
    }

    companion object {
        fun getEvenId(eventId: Int): EventsAlbumFragment {
            val myFragment = EventsAlbumFragment()
            val args = Bundle()
            args.putInt("eventId", eventId)
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * Re-queries the database and pushes the fresh list into the existing adapter. Before
     * onCreateView the adapter is null, so the safe call skips the whole call, including the
     * query.
     */
    fun restartAlbumAdapter(){
        adapter?.updateAlbums(fillModelClass())
    }


    /**
     * Forwards the album and event fields to CurlActivity as intent extras under fixed keys.
     */
    fun goToCurlActivity(albumId: Int, name: String, albumType: Int, albumLastUpdatedAt: Int, music: String, orientation: String, size: String, eventsRandomId:String, eventPassCode:Int, eventsUrl:String, eventType:Int, eventId:Int) {
         AppUtils.logMessage("OnResumeEventAlbumFragment",InvitationConfig.instance.invitationEnabled.toString())
        // Launches only when the shared flag is set. For example, two taps within one second post
        // two delayed runnables. The first starts the activity and clears the flag, and the second
        // then finds it false and does nothing.
        if (InvitationConfig.instance.invitationEnabled) {
            val intent = Intent(mContext, CurlActivity::class.java)
            intent.putExtra("album_id", albumId)
            intent.putExtra("album_name", name)
            intent.putExtra("music", music)
            intent.putExtra("album_size", size)
            intent.putExtra("album_type", albumType)
            intent.putExtra("updated_at", albumLastUpdatedAt)
            intent.putExtra("orientation", orientation)

            intent.putExtra("eventsRandomId",eventsRandomId)
            intent.putExtra("eventsPasscode",eventPassCode)
            intent.putExtra("eventsUrl",eventsUrl)
            intent.putExtra("eventType",eventType)
            intent.putExtra("eventId",eventId)
            startActivity(intent)
            InvitationConfig.instance.invitationEnabled = false
            AppUtils.logMessage("CurlActivityEnters", "Enters")
        }
    }


    /**
     * Shows a "preparing" toast right away, then waits 1000 ms before starting the launch.
     */
    override fun albumClickListener( albumId: Int, albumName: String, albumType: Int, albumLastUpdatedAt: Int, music: String, orientation: String, albumSize: String, eventsRandomId:String, eventsPasscode:Int, eventsUrl:String, eventType:Int, eventId:Int) {
        ToastMessages.showPlainToast(mContext!!,mContext!!.getString(R.string.preparing_your_album))

        // Handler() binds to the looper of the calling thread, here the one delivering adapter
        // callbacks, so the runnable runs on that same thread.
        val handler = Handler()
        handler.postDelayed(Runnable {
                // Skips the launch if the fragment was detached during the delay, because
                // startActivity and mContext need an attached fragment.
                if (isAdded) {
                    goToCurlActivity( albumId, albumName, albumType, albumLastUpdatedAt, music, orientation, albumSize, eventsRandomId,eventsPasscode, eventsUrl,eventType,eventId)
                }
        }, 1000)

    }

    override fun getBitmapListener(imageName: String): Bitmap {
        // Album images are decrypted by the host activity, so this returns the bitmap it
        // produces.
        return eventDetailsActivity!!.getDecryptedImageBitmap(imageName)
    }

    inner class DownloadAlbumMusic : AsyncTask<String, Int, Boolean>() {
        override fun doInBackground(vararg params: String): Boolean {
            Looper.prepare()
            customProgressDialog!!.showDialog()
            Looper.loop()
            return false
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            super.onPostExecute(aBoolean)
        }
    }


}
