/*
 * Reconciles the user's locally stored type-1 events with the server, then lets the user pick
 * further server events to download. sync either posts the local event ids to
 * "pellevia-events/exist" or goes straight to the "pellevia-events" fetch, and both replies come
 * back through onSuccess or onNetworkFailure, keyed by type code. A fetched UserEvent is kept in
 * userEvent and filtered against local ids and the demo event id. The remaining events are shown
 * in a selection fragment, and the chosen ones are saved as type 1 after a storage check.
 * retryOnFailure, set by each sync call, decides whether the exist step continues into the fetch
 * or just closes the dialog, and outcomes go to the EventDownloadCallback.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.AsyncTask
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind.UserBindResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import org.json.JSONException

/**
 * Requests are tagged with a type code that onSuccess and onNetworkFailure switch on: 1 is the
 * "pellevia-events/exist" post and 2 is the "pellevia-events" fetch.
 */
class UserEventSyncer(
    val context: Context,
    private val fragmentManager: FragmentManager,
    private val requestMode: Int,
    val dbHelper: DatabaseHelper,
    private val listener: EventDownloadCallback,
) : ApiResponseListener, AlbumSelectionListener {

    /**
     * Overwritten on every sync call and read after the exist step, or when there are no local
     * ids, to choose between fetching and closing the dialog.
     */
    private var retryOnFailure = true
    /**
     * Set only by a successful type-2 fetch; the Retry button of the unable-to-download dialog
     * reads it with !!, so that dialog depends on a fetch having completed first.
     */
    var userEvent: UserEvent? = null
        private set


    /**
     * For example, sync(false, true) closes the dialog and fetches at once, while sync(false,
     * false) sends no request and calls no listener method.
     */
    fun sync(sendAlbumIds: Boolean = true, isRetry: Boolean = true) {
        this.retryOnFailure = isRetry
        if (sendAlbumIds) {
            sendAlbumIds()
        } else if (isRetry) {
            listener.closeDialog()
            fetchUserEvents()
        }
    }

    /**
     * The request carries one fixed key/value pair, parses the reply as UserEvent and tags it with
     * 2 so onSuccess routes it to the selection step.
     */
    private fun fetchUserEvents() {
        val params = HashMap<String, String>().apply {
            put("dsf", "sf")
        }
        ApiRequestManager(context).request(
            "pellevia-events",
            params,
            UserEvent::class.java,
            this,
            2,
            "",
            true
        )
    }
    /**
     * Builds a body such as {"event_ids":[{"id":"4"},{"id":"7"}], <device id key>: ANDROID_ID}
     * from the type-1 cursor and posts it with tag 1. With no local ids, nothing is posted: a
     * non-zero requestMode follows the same continue-or-close choice as a successful post, and
     * requestMode 0 reports notAbleToDownloadEvents.
     */
    private fun sendAlbumIds() {
        val eventIds = JsonArray()
        val messageJSON = JsonObject()

        AppUtils.logMessage("UserLoginActivity : ", "inside sendAlbumId")
        var allAlbumsIdsCursor: Cursor? = null

        try {
            allAlbumsIdsCursor = dbHelper.getType1EventIdCursor()

            // The dump only feeds the log; moveToFirst below resets the cursor position before the
            // ids are read.
            val errorContent = DatabaseUtils.dumpCursorToString(allAlbumsIdsCursor)
            AppUtils.logMessage("Dumping Errors", errorContent)
        } catch (o: Exception) {
            AppUtils.logMessage("UserLoginActivity catch: ", o.message.toString())
        }
        if (allAlbumsIdsCursor!!.count > 0) {
            if (allAlbumsIdsCursor.moveToFirst()) {
                do {
                    // Column 0 is read as a string, so each id goes into the JSON as a string
                    // value.
                    val id = allAlbumsIdsCursor.getString(0)
                    // Each id gets its own object so the array holds every id
                    val type1Event = JsonObject()
                    try {
                        type1Event.addProperty("id", id)
                        eventIds.add(type1Event)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    AppUtils.logMessage("IDs (cursor): ", id)
                } while (allAlbumsIdsCursor.moveToNext())
            }
            allAlbumsIdsCursor.close()
            messageJSON.add("event_ids", eventIds)

            // If the ANDROID_ID lookup throws, the property is still added, holding this initial
            // value.
            var deviceID: String = ""
            try {
                deviceID =
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (ignored: Exception) {
            }
            messageJSON.addProperty(RequestKeys.deviceIdKey, deviceID)

            AppUtils.logMessage("UserLoginActivity ids:", messageJSON.toString())

            // The reply is parsed as UserBindResult, but onSuccess never reads its content for
            // type 1.
            JsonRequestManager(context).request(
                "pellevia-events/exist",
                messageJSON,
                UserBindResult::class.java,
                this,
                1,
                false
            )
        } else {
            allAlbumsIdsCursor.close()
            AppUtils.logMessage("UserLoginActivity :", "no albums download before login")
            if (requestMode != 0) {
                AppUtils.logMessage("UserLoginActivity :", "no albums download before login 1")

                if (retryOnFailure) {
                    fetchUserEvents()
                } else {
                    listener.closeDialog()
                }
            } else {
                AppUtils.logMessage("UserLoginActivity :", "no albums download before login 2")
                listener.notAbleToDownloadEvents()
            }
        }
    }

    /**
     * Collects local type-1 ids as ints and keeps only server events that are neither local nor
     * the demo event. For example, local ids [4, 7], demo id 9 and server events [4, 5, 9] leave
     * just 5. If any events remain, a non-cancelable selection fragment opens with this object as
     * its listener and getAlbum or cancelAlbum follows. If none remain and no type-1 or type-3
     * event exists locally, every server event is stored as type 3 in the background.
     */
    private fun showExistingAlbums(result: UserEvent) {
        val albums = result.data

        val ids = ArrayList<Int>()
        val cursor = dbHelper.getType1Events()!!
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(0)
                ids.add(id.toInt())
            } while (cursor.moveToNext())
        }
        cursor.close()

        if (!albums.pellevia_events.isEmpty()) {
            val pelleviaEvents = albums.pellevia_events
            val list = ArrayList<AlbumsList>()

            val demoAlbumId = PrefsHelper.getInt(context, "demoEventId")
            for (event in pelleviaEvents) {
                if (!ids.contains(event.id) && demoAlbumId != event.id) {
                    list.add(AlbumsList(event.id, event.name, false))
                }
            }
            if (list.size != 0) {
                AppUtils.logMessage("UserLoginActivity :", "available existing albums")
                val fragment = ExistingAlbumListSelectionFragment.setInstance(
                    list,
                    result,
                    0
                )
                fragment.listenerObject(this)
                fragment.isCancelable = false
                fragment.show(fragmentManager, "tag")
            } else {
                // use closes the count cursor whichever way the check turns out.
                if (dbHelper.getEventsOfTypeOneOrThree().use { it.count == 0 }) {
                    SendEventsTask().execute(result)
                }
                AppUtils.logMessage("UserLoginActivity :", "no existing albums")
                listener.noEventsFound()
                listener.closeDialog()
            }
        }
    }

    /**
     * Called by the selection fragment with the chosen events; albumsList must be non-null. Sums
     * the original_size of each chosen event's cover images as the storage estimate. If storage
     * suffices, each chosen event is saved as type 1 and the ids are stored comma-joined,
     * otherwise the unable-to-download dialog is shown.
     */
    override fun getAlbum(
        albumsList: java.util.ArrayList<AlbumsList>?,
        userAlbums: UserEvent
    ) {
        AppUtils.logMessage("UserLoginActivity :", "inside getAlbum $albumsList")

        val pelleviaAlbums = userAlbums.data.pellevia_events
        var totalAlbumSize: Long = 0
        val localSelectedAlbumIds = ArrayList<Int?>(albumsList!!.size)
        for (eventsList in albumsList) {
            localSelectedAlbumIds.add(eventsList.eventId)
        }
        for (album in pelleviaAlbums) {
            if (localSelectedAlbumIds.contains(album.id)) {
                for (image in album.cover_image) {
                    totalAlbumSize += image.original_size.toLong()
                }
            }
        }
        // Choosing events 5 and 8 builds "5,8," below; the substring at the end drops the trailing
        // comma to give "5,8".
        val albumIdsTobDownloaded=ArrayList<Int>()
        if (AppUtils.hasEnoughExternalStorage(context, totalAlbumSize)) {
            AppUtils.logMessage(
                "isAvailableExternalMemorySize :",
                "Response :$totalAlbumSize"
            )
            for (album in pelleviaAlbums) {
                if (localSelectedAlbumIds.contains(album.id)) {
                    albumIdsTobDownloaded.add(album.id)
                    saveEvent(album)
                }
            }
            var userAlbumIds = ""
            for (userAlbumId in albumIdsTobDownloaded) {
                userAlbumIds += "$userAlbumId,"
            }
            // Written before the id check, so it is true even when nothing was selected.
            PrefsHelper.put(context, "isGetUserAlbums", true)
            if (userAlbumIds != "") {
                userAlbumIds = userAlbumIds.substring(0, userAlbumIds.length - 1)
                PrefsHelper.put(context, "userAlbumIds", userAlbumIds)
                listener.ableToDownloadEvents()
            } else {
                listener.notAbleToDownloadEvents()
            }
            // Runs on both the download and the nothing-selected branch, after the preferences are
            // written.
            dbHelper.clearDownloadableImages()
            AppUtils.logMessage("UserLoginAcivity :", "USER ALBUMS IDS : $userAlbumIds")
        } else {
            showUnableToDownloadDialog()
        }
    }

    override fun cancelAlbum() {
        listener.closeDialog()
    }

    /**
     * Type 1 moves on to the fetch or closes the dialog, then records isSendAlbumIds. Type 2
     * stores the result and either reports that there are no events or starts the selection step.
     */
    override fun onSuccess(type: Int, response: Any) {
        when (type) {
            1 -> {
                AppUtils.logMessage("UserLoginActivity :", "inside userBind success result 200")
                if (retryOnFailure) {
                    fetchUserEvents()
                } else {
                    listener.closeDialog()
                }
                PrefsHelper.put(context, "isSendAlbumIds", true)
            }

            2 -> {
                val userEvent = response as UserEvent
                this.userEvent = userEvent

                if (userEvent.data.pellevia_events.isEmpty()) {
                    listener.notAbleToDownloadEvents()
                    listener.noEventsFound()
                } else {
                    AppUtils.logMessage("UserLoginActivity : ", "inside getUserAlbumsResult success")
                    PrefsHelper.put(context, "isGetUserAlbums", true)
                    showExistingAlbums(userEvent)
                }

            }
        }
    }

    /**
     * A failed exist post takes the same continue-or-close path as a success but leaves
     * isSendAlbumIds unset; a failed fetch only reports notAbleToDownloadEvents.
     */
    override fun onNetworkFailure(type: Int) {
        when (type) {
            1 -> {
                AppUtils.logMessage("UserLoginActivity:", "something else : not 200 code")
                if (retryOnFailure) {
                    fetchUserEvents()
                } else {
                    listener.closeDialog()
                }
            }

            2 -> {
                listener.notAbleToDownloadEvents()
            }
        }
    }

    /**
     * Non-network failures trigger nothing here for either request type.
     */
    override fun onFailure(type: Int, response: Any) {}

    /**
     * Retry reruns showExistingAlbums on the stored userEvent, which rebuilds the filtered list
     * and reopens the selection fragment; Cancel only dismisses the dialog.
     */
    private fun showUnableToDownloadDialog() {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

        builder.setTitle(context.getString(R.string.unable_to_download))
        builder.setMessage(context.getString(R.string.unable_to_download_message))

        builder.setCancelable(false)

        builder.setPositiveButton(context.resources.getString(R.string.retry)) { _, _ ->
            showExistingAlbums(userEvent!!)
        }

        // set negative button
        builder.setNegativeButton(context.resources.getString(R.string.cancel), Dismiss)

        builder.show()
    }

    /**
     * Stateless, so one shared instance serves as the negative-button handler for every dialog.
     */
    private object Dismiss : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }

    /**
     * Inner, so it keeps a reference to this syncer and its context while it runs. It writes each
     * server event as type 3 off the main thread and returns null because no result is consumed.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SendEventsTask : AsyncTask<UserEvent, Int, String>() {
        override fun doInBackground(vararg params: UserEvent): String? {
            val albums = params[0]
            val pelleviaAlbums = albums.data.pellevia_events
            for (pelleviaEvent in pelleviaAlbums) {
                EventRepository.instance.insertEvent(
                    Gson().toJson(pelleviaEvent),
                    3,
                    0,
                    dbHelper,
                    context
                )
            }
            return null
        }
    }

    /**
     * Serializes the server event back to JSON and stores it as type 1; getAlbum calls it for each
     * chosen event.
     */
    fun saveEvent(result: PelleviaEvent) {
        EventRepository.instance.insertEvent(Gson().toJson(result), 1, 0, dbHelper, context)
    }
}
