/*
 * Shows a full-screen dialog listing the albums given to setInstance, and on OK hands the events
 * stored as downloadable to the listener. The caller must call setInstance and then listenerObject
 * before showing it, since onCreateView needs both the companion items and a listener. The
 * select-all checkbox writes to or deletes from the database through DatabaseHelper. The OK
 * handler then reads back what is stored there, so the database is the state the two actions
 * share. onResume and configuration changes size the window to the display width.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.AlbumListAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import kotlinx.android.synthetic.main.fragment_album_list_selection.view.*

class ExistingAlbumListSelectionFragment : DialogFragment(){

    // Arguments are held in the companion object, not in a Bundle, so they are shared by every
    // instance and stay set after the dialog closes; a fragment recreated by the system has no
    // listener and closes without reading them (after process death they are null).
    companion object {
        var items: ArrayList<AlbumsList>? = null
        var userAlbums: UserEvent? = null
        var position: Int? = null

        /**
         * Returns a fresh fragment with no arguments of its own; the values stored here replace
         * any left by an earlier call.
         */
        fun setInstance(
            items: ArrayList<AlbumsList>,
            userAlbums: UserEvent,
            position: Int
        ): ExistingAlbumListSelectionFragment {
            this.items = items
            this.userAlbums = userAlbums
            this.position = position
            return ExistingAlbumListSelectionFragment()
        }
    }


    var view1: View? = null
    var mContext: Context? = null
    // Filled from the cursor when OK is pressed; the cast to ArrayList in that handler works
    // because mutableListOf creates an ArrayList.
    var albumNamesList: MutableList<AlbumsList> = mutableListOf<AlbumsList>()
    var dbHelper: DatabaseHelper? = null
    var albumsNamesInCursor: Cursor? = null

    var listener: AlbumSelectionListener? = null
    // Must be called before the view is created, or onCreateView dismisses the dialog at once.
    fun listenerObject(listener: AlbumSelectionListener) {
        this.listener = listener
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // setView runs first so the window width follows the new display size.
        setView()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = RelativeLayout(activity)
        v.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

        // mContext is set in onAttach, which the fragment lifecycle runs before onCreateDialog.
        // DialogFragment swaps the placeholder RelativeLayout for the view from onCreateView.
        val dailog = Dialog(mContext!!)
        dailog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dailog.setContentView(v)
        dailog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dailog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)

        return dailog

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the screen that set the arguments gives a listener; a dialog the system restores
        // has none, so it closes.
        if (listener == null) {
            dismiss()
            return null
        }
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        view1 = inflater.inflate(R.layout.fragment_album_list_selection, container, false)
        dbHelper = DatabaseHelper(mContext!!)
        AppUtils.logMessage("UserLogin11 :", "available existing albums");
        // Reused across cursor rows; each row overwrites both before its AlbumsList is added.
        var id = 0;
        var name = "";
        val mAdapter = AlbumListAdapter(mContext!!, items!!)
        view1!!.albums_list_recylerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view1!!.albums_list_recylerView.adapter = mAdapter
        view1!!.ok_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // With two stored rows, two AlbumsList entries with the flag false are passed to
                // the listener together with userAlbums, and the dialog closes. With zero rows a
                // toast asks the user to select an event and the dialog stays open.
                albumsNamesInCursor = dbHelper?.getDownloadableEvents()
                if (albumsNamesInCursor?.count!! > 0) {
                    AppUtils.logMessage("ExistingAlbumListSelectionFragment :", "if1");
                    if (albumsNamesInCursor!!.moveToFirst())
                        do {
                            id = albumsNamesInCursor!!.getInt(albumsNamesInCursor!!.getColumnIndex("event_id"))
                            name = albumsNamesInCursor!!.getString(albumsNamesInCursor!!.getColumnIndex("event_image"))
                            albumNamesList.add(AlbumsList(id, name, false));
                            AppUtils.logMessage("SetPasswordDialogFragment (cursor): ", "id:$id , name:$name")
                        } while (albumsNamesInCursor!!.moveToNext())

                    listener?.getAlbum(albumNamesList as ArrayList<AlbumsList>,userAlbums!!)
                    dismiss()
                } else {
                    ToastMessages.presenter.showAlertToast(mContext!!,getString(R.string.please_select_your_event))
                    AppUtils.logMessage("ExistingAlbumListSelectionFragment :", "else")

                }
                // Reached in both branches, so the cursor is closed whether or not rows were
                // found.
                albumsNamesInCursor?.close()

            }
        })

        view1!!.cancel_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener is told before the dialog closes.
                listener?.cancelAlbum()
                dismiss()
            }
        })

        // Select-all checkbox: marks or unmarks every album and updates the stored selection
        view1!!.album_list_item_imageCheck_checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When checked, each item is rebuilt with the flag true and inserted into the
                // database. When unchecked, each item is rebuilt with false and its rows are
                // deleted by event id. The loop variable shadows the companion list only inside
                // the loop body.
                if (view1!!.album_list_item_imageCheck_checkBox.isChecked) {
                    var newItems = ArrayList<AlbumsList>()
                    for(items in items!!) {
                        newItems.add(AlbumsList(items.eventId,items.name,true))
                        dbHelper?.insertDownloadableImage(items.eventId, items.name)
                    }
                    // The adapter gets a new list; the companion items keep their old flags.
                    mAdapter.setAlbums(newItems)
                }else{
                    var newItems = ArrayList<AlbumsList>()
                    for(items in items!!) {
                        newItems.add(AlbumsList(items.eventId,items.name,false))
                        dbHelper?.deleteDownloadableImages(items.eventId)
                    }
                    mAdapter.setAlbums(newItems)
                }
            }
        })
        return view1!!
    }

    override fun onResume() {
        setView();
        super.onResume()
    }

    override fun onStart() {
        // Makes the window fill the screen each time the dialog starts; onResume then runs
        // setView, which sets the width to the display width.
        super.onStart()
        if (getDialog() != null)
            getDialog()!!.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            );
    }

    // Needs a live dialog because of the non-null assertion. A display 1080 pixels wide gives a
    // window 1080 wide, matching the parent's height and centred.
    fun setView() {
        val dialog = dialog
        val window = dialog!!.window
        val size = Point()
        val display = window!!.windowManager.defaultDisplay
        display.getSize(size)
        val width = (size.x * 1)
        window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
    }

}
