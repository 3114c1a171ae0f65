/*
 * Lists events in a RecyclerView, and each row shows a name, a category, a "new" badge, a cover
 * image and a share icon. Binding consults the DatabaseHelper in photoCache. A cover flagged by
 * isOriginalImage is decrypted through the EventActionListener, with the logo shown if that
 * throws; other covers show either a progress bar or the logo, depending on albumImageExists.
 * Tapping a row clears the badge, stores visible status 1 in both the database and the model, and
 * hands the event to eventClickListener. The share icon shares either the app or the album, by
 * event type. mAllEventList is the caller's own list object, so callers change it and then call
 * refresh.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.ui.ViewAllEvents
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.squareup.picasso.Picasso
import java.io.File

class ViewAllEventsAdapter(
    context: Context,
    viewAllEventsList: ArrayList<ViewAllEvents>,
    var listener: EventActionListener,
    networkStatus: Int,
    activity: Activity
) : RecyclerView.Adapter<ViewAllEventsAdapter.EventViewHolder>() {

    var mContext: Context = context
    var mAllEventList: ArrayList<ViewAllEvents> = viewAllEventsList

    /**
     * Read in bind for the cover and album image checks and written on a row tap; the !! uses
     * assume it stays non-null.
     */
    var photoCache: DatabaseHelper? = DatabaseHelper(mContext)

    /**
     * Event Click Listener
     *
     */
    interface EventActionListener {
        // Called on a row tap after the badge is hidden; every argument is forced non-null with
        // !!, so a null field on the event throws instead.
        fun eventClickListener(
            eventId: Int,
            eventName: String,
            eventLastUpdatedAt: Int,
            eventRandomId: String,
            eventPasscode: Int
        )

        /**
         * Get decrypted image
         * @param imageFileName
         */
        fun getDecryptedImage(imageFileName: String): Bitmap

        /**
         * Share album
         */
        fun shareAlbum(eventRandomId: String, eventPasscode: Int, eventUrl: String, eventId: Int)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(mAllEventList[position], position)
    }

    override fun getItemCount() = mAllEventList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return EventViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_all_events_studio1,
                parent,
                false
            )
        )
    }

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on each bind, so the click handler reads the id of the event this holder currently
         * shows.
         */
        var eventId: Int? = null
        fun bind(viewAllEvents: ViewAllEvents, position: Int) {
            AppUtils.logMessage("ViewAllEventsAdapter Array List Size", mAllEventList.size.toString())
            itemView.findViewById<TextView>(R.id.adapter_all_event_name_textView).text =
                viewAllEvents.eventName
            eventId = viewAllEvents.eventId
            //set if new event updated...
            if (viewAllEvents.eventVisibleStatus == 0) {
                itemView.findViewById<CardView>(R.id.adapter_all_events_new_events_icon_imageView).visibility =
                    View.VISIBLE
            } else if (viewAllEvents.eventVisibleStatus == 1) {
                itemView.findViewById<CardView>(R.id.adapter_all_events_new_events_icon_imageView).visibility =
                    View.GONE
            } else {
                itemView.findViewById<CardView>(R.id.adapter_all_events_new_events_icon_imageView).visibility =
                    View.GONE
            }
            // Flagged covers are decrypted and shown at once; unflagged ones fall to the progress
            // bar or logo branch below.
            if (photoCache!!.isOriginalImage(viewAllEvents.eventCoverImage)) {
                itemView.findViewById<ProgressBar>(R.id.adapter_all_events_progressbar).visibility =
                    View.GONE
                itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView).visibility =
                    View.VISIBLE
                AppUtils.logMessage(
                    "ViewAllEventsAdapter : ",
                    "step 1"
                )
                // Cover files are expected at <external files>/.pellevia/<cover><ext>.
                currentPath = "${mContext.getExternalFilesDir(null)}/.pellevia/"
                if (!File(
                        currentPath,
                        "${viewAllEvents.eventCoverImage}${viewAllEvents.eventCoverImageExt}"
                    ).exists()
                ) {
                    // A missing file has its flag set back to 0 via markOriginal; this bind still
                    // tries the decrypt below, and the catch shows the logo if it throws.
                    photoCache?.markOriginal(
                        0,
                        viewAllEvents.eventCoverImage
                    )
                }
                AppUtils.logMessage(
                    "ViewAllEventsAdapter : ",
                    "step 2"
                )
                try {
                    // Any RuntimeException from getDecryptedImage is caught and replaced by the
                    // bundled logo.
                    itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView)
                        .setImageBitmap(
                            listener.getDecryptedImage(
                                "${viewAllEvents.eventCoverImage}${viewAllEvents.eventCoverImageExt}"
                            )
                        )
                } catch (e: RuntimeException) {
                    Picasso.get().load(R.drawable.logo)
                        .into(itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView))
                }
            } else {
                //show picasso error or progress bar....
                val isActive = photoCache?.albumImageExists(viewAllEvents.eventCoverImageId)!!
                if (isActive) {
                    itemView.findViewById<ProgressBar>(R.id.adapter_all_events_progressbar).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<ProgressBar>(R.id.adapter_all_events_progressbar).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView).visibility =
                        View.VISIBLE
                    Picasso.get().load(R.drawable.logo)
                        .into(itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView))
                }
                AppUtils.logMessage("ViewAllEventsAdapter : ", "step 3")
            }
            //set category name
            itemView.findViewById<TextView>(R.id.adapter_all_events_studio_event_category_name).text =
                viewAllEvents.eventCategoryName

            //share the event or the app
            itemView.findViewById<ImageView>(R.id.adapter_all_event_share_icon)
                .setOnClickListener { view: View? ->
                    AppUtils.logMessage("ViewAllEventsAdaptet Event Id", "${viewAllEvents.eventType}")
                    // Types 2 and 3 share the app, which requires mContext to be an Activity; all
                    // other types pass the event's share fields, each forced non-null, to
                    // shareAlbum.
                    if (viewAllEvents.eventType == 3 || viewAllEvents.eventType == 2) {
                        ShareHelper.shareApp(mContext as Activity, mContext)
                    } else {
                        listener.shareAlbum(
                            eventRandomId = viewAllEvents.eventRandomId!!,
                            eventPasscode = viewAllEvents.eventPasscode!!,
                            eventUrl = viewAllEvents.eventUrl!!,
                            eventId = viewAllEvents.eventId!!
                        )
                    }
                }
            //hide the new event badge and open the event
            itemView.setOnClickListener {
                // The badge is hidden on screen at once, before the database write and the
                // listener call.
                itemView.findViewById<CardView>(R.id.adapter_all_events_new_events_icon_imageView).visibility =
                    View.GONE
                AppUtils.logMessage(
                    "ViewAllEventsAdapter Visible Status",
                    "true" + viewAllEvents.eventId
                )
                photoCache!!.updateEventVisibleStatus(viewAllEvents.eventId, 1 )
                // Updating the model too keeps the badge hidden when this row is rebound before
                // the list is reloaded; otherwise bind would read the old 0 and show the badge
                // again.
                viewAllEvents.eventVisibleStatus = 1
                it.startAnimation(
                    AnimationUtils.loadAnimation(
                        mContext,
                        R.anim.button_click_animation
                    )
                )
                listener.eventClickListener(
                    eventId!!,
                    viewAllEvents.eventName!!,
                    viewAllEvents.eventLastUpdatedAt!!,
                    viewAllEvents.eventRandomId!!,
                    viewAllEvents.eventPasscode!!
                )
            }
        }
    }

    /**
     * Refresh Current view
     */
    fun refresh() {
        // Rebinds every row, so changes made directly to mAllEventList appear only after this
        // call.
        notifyDataSetChanged()
    }

    /**
     * Written during bind in the flagged-cover branch; it holds the last cover folder path used.
     */
    var currentPath: String? = null

}
