/*
 * Shows the home screen of one event from data stored on the device: the invitation title, an
 * optional cover image and a list of durations. The event id arrives through the fragment
 * arguments set by getEvenId and is read in onCreateView, which then runs loadInvitationDetails.
 * That method copies the rows of two database cursors into lists and passes them to
 * setInvitationDetails, which picks a layout from which lists are empty. Tapping the cover either
 * shows a toast or goes through goToImageSliderActivity, which checks the network, then either
 * opens the image slider or the download screen, and when offline loops through showNetworkError.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.adapter.DurationDetailsAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.DurationDetails
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.InvitationDetails
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ImageViewSliderActivity
import java.io.File

class EventsHomeFragment : Fragment() {

    var viewFrag: View? = null
    var mContext: Context? = null
    var invitationName: String? = ""
    var invitationDetails = ArrayList<InvitationDetails>()
    /**
     * Holds the joined name-plus-extension strings of every invitation image; it is rebuilt in
     * setInivitationView and sent to the slider as an extra.
     */
    var invitationImages = ArrayList<String>()
    var intent: Intent? = null
    /**
     * Stays null unless the arguments carry it; loadInvitationDetails asserts it non-null, so the
     * fragment must be created through getEvenId.
     */
    var eventId: Int? = null
    var getInvitationDetails: Cursor? = null
    var getDurationDetails: Cursor? = null
    var dbHelper: DatabaseHelper? = null
    var eventDetailsActivity: EventDetailsActivity? = null
    var invitationBitmapImage: Bitmap? = null
    var file: File? = null
    /**
     * True means the cover file was not found on disk. It starts false, and the cover click
     * listener reads it to choose between a toast and the slider.
     */
    var imageExistOrNot: Boolean = false
    var tmp: Bitmap? = null
    val durationDetails = ArrayList<DurationDetails>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // FLAG_SECURE is set on the host activity's window, not on the fragment view, so
        // screenshots and non-secure displays are blocked for everything that window shows.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        viewFrag = inflater.inflate(R.layout.fragment_event_home, container, false)
        dbHelper = DatabaseHelper(mContext)
        // The host must be an EventDetailsActivity, or this cast throws; setInivitationView later
        // asks it to decrypt the cover image.
        eventDetailsActivity = activity as EventDetailsActivity

        val bundle = this.arguments
        if (bundle != null) {
            // getInt returns 0 when the key is absent from a non-null bundle, so a bundle missing
            // "eventId" loads event 0.
            eventId = bundle.getInt("eventId")
        }

        loadInvitationDetails()
        viewFrag!!.findViewById<ImageView>(R.id.adapter_view_event_fragment_cover_imageView1)
            .setOnClickListener {
                // The flag is set only by setInivitationView, so before a cover has been checked,
                // a tap goes to the slider path.
                if (imageExistOrNot) {
                    ToastMessages.presenter.showAlertToast(
                        mContext!!,
                        resources.getString(R.string.no_data_added)
                    )
                } else {
                    goToImageSliderActivity()
                }
            }

        return viewFrag
    }


    companion object {
        /**
         * Puts the id into the argument bundle rather than a constructor, since the framework
         * restores arguments when it recreates the fragment and onCreateView reads them back from
         * there.
         */
        fun getEvenId(eventId: Int): EventsHomeFragment {
            val myFragment = EventsHomeFragment()
            val args = Bundle()
            args.putInt("eventId", eventId)
            myFragment.arguments = args
            return myFragment
        }
    }


    fun loadInvitationDetails() {
        // Both cursors are kept in fields and are closed once their rows are read.
        getInvitationDetails = dbHelper!!.getInvitationDetails(eventId!!)
        // Dumping the cursor walks its rows, which is why the loops below call moveToFirst before
        // reading.
        AppUtils.logMessage(
            "EventsHomeFragment :",
            "inside getInvitationDetails() Invitation " + DatabaseUtils.dumpCursorToString(
                getInvitationDetails
            )
        )
        getDurationDetails = dbHelper!!.getDurations(eventId!!)
        AppUtils.logMessage(
            "EventsHomeFragment :",
            "inside getInvitationDetails() Duration" + DatabaseUtils.dumpCursorToString(
                getDurationDetails
            )
        )

        // Clearing first keeps rows from a previous call from being appended twice when the method
        // runs again.
        invitationDetails.clear()
        durationDetails.clear()
        // The count check guards the do-while, which reads a row before it tests moveToNext; on an
        // empty cursor moveToFirst would fail and the reads would throw.
        if (getInvitationDetails!!.count > 0) {
            getInvitationDetails!!.moveToFirst()
            do {
                // Reassigned on every row, so with several invitation rows the title shown is the
                // one from the last row.
                invitationName = getInvitationDetails!!.getString(
                    getInvitationDetails!!.getColumnIndex("invitation_name")
                )

                invitationDetails.add(
                    InvitationDetails(
                        getInvitationDetails!!.getString(
                            getInvitationDetails!!.getColumnIndex("image")
                        ),
                        getInvitationDetails!!.getString(
                            getInvitationDetails!!.getColumnIndex("image_extension")
                        )
                    )
                )
            } while (getInvitationDetails!!.moveToNext())
        }

        if (getDurationDetails!!.count > 0) {
            getDurationDetails!!.moveToFirst()
            do {
                durationDetails.add(
                    DurationDetails(
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("name")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("durations_date")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("start_time")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("end_time")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("street")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("locality")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("city")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("district")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("state")
                        ),
                        getDurationDetails!!.getString(
                            getDurationDetails!!.getColumnIndex("country")
                        ),
                        getDurationDetails!!.getInt(
                            getDurationDetails!!.getColumnIndex("pincode")
                        )
                    )
                )
            } while (getDurationDetails!!.moveToNext())
        }
        getInvitationDetails!!.close()
        getDurationDetails!!.close()

        // If the invitation cursor had no rows, invitationName keeps its earlier value, which is
        // "" on first load.
        setInvitationDetails(invitationName!!, invitationDetails, durationDetails)

    }


    fun setInvitationDetails(
        invitationName: String,
        invitationImage: ArrayList<InvitationDetails>, durationDetails: ArrayList<DurationDetails>
    ) {


        viewFrag!!.findViewById<TextView>(R.id.adapter_view_event_fragment_album_name_textView).text =
            invitationName

        AppUtils.logMessage("invitationImage", "$invitationImage -- $durationDetails")
        // Four cases cover every pair of empty and non-empty lists. Images with or without
        // durations both go to setInivitationView. Durations only hide the invitation card and
        // bind the list. Neither list shows the error text.
        if (!invitationImage.isNullOrEmpty() && !durationDetails.isNullOrEmpty()) {
            AppUtils.logMessage("invitationImage1", "$invitationImage -- $durationDetails")
            setInivitationView(invitationImage, durationDetails)
        } else if (invitationImage.isNullOrEmpty() && !durationDetails.isNullOrEmpty()) {
            AppUtils.logMessage("invitationImage2", "$invitationImage -- $durationDetails")
            viewFrag!!.findViewById<CardView>(R.id.home_fragment_invitation_cardView).visibility =
                View.GONE
            // This layout is shown again in this branch because an earlier call may have hidden it
            // in the both-empty branch.
            viewFrag!!.findViewById<ConstraintLayout>(R.id.fragment_event_home_constraintLayout1).visibility =
                View.VISIBLE
            viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).layoutManager =
                LinearLayoutManager(mContext)
            viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).adapter =
                DurationDetailsAdapter(mContext!!, durationDetails, eventId)
            viewFrag!!.findViewById<TextView>(R.id.fragment_event_home_invitation_error_message).visibility =
                View.GONE
        } else if (!invitationImage.isNullOrEmpty() && durationDetails.isNullOrEmpty()) {
            AppUtils.logMessage("invitationImage3", "$invitationImage -- $durationDetails")
            // In this branch durationDetails is empty, so the adapter bound inside
            // setInivitationView shows no rows.
            setInivitationView(invitationImage, durationDetails)
        } else if (invitationImage.isNullOrEmpty() && durationDetails.isNullOrEmpty()) {
            viewFrag!!.findViewById<ConstraintLayout>(R.id.fragment_event_home_constraintLayout1).visibility =
                View.GONE
            viewFrag!!.findViewById<TextView>(R.id.fragment_event_home_invitation_error_message).visibility =
                View.VISIBLE
        }
    }

    fun setInivitationView(
        invitationImage: ArrayList<InvitationDetails>,
        durationDetails: ArrayList<DurationDetails>
    ) {
        viewFrag!!.findViewById<ConstraintLayout>(R.id.fragment_event_home_constraintLayout1).visibility =
            View.VISIBLE
        viewFrag!!.findViewById<TextView>(R.id.fragment_event_home_invitation_error_message).visibility =
            View.GONE
        // Only the first image is used as the cover. Name and extension are joined with no
        // separator, so "cover" and ".jpg" give main_folder_name/cover.jpg under the app's
        // external files directory.
        file = File(
            context?.getExternalFilesDir(null),
            getString(R.string.main_folder_name) + "/" + invitationImage[0].invitationImageName + invitationImage[0].invitationImageExtension
        )
        // The full list is rebuilt on each call from every entry, including those that are not on
        // disk, so the slider receives all names.
        invitationImages.clear()
        for (i in invitationImage.indices) {
            invitationImages.add(invitationImage[i].invitationImageName + invitationImage[i].invitationImageExtension)
        }
        if (file!!.exists()) {
            // Reset to false here so that a cover which appears on a later load makes the click
            // open the slider again.
            imageExistOrNot = false
            // The activity decrypts the file by name; the result is asserted non-null on the next
            // line, so a failed decrypt throws there.
            tmp = eventDetailsActivity!!.getDecryptedImageBitmap(invitationImage[0].invitationImageName + invitationImage[0].invitationImageExtension)
            invitationBitmapImage = Bitmap.createBitmap(tmp!!)
            viewFrag!!.findViewById<ImageView>(R.id.adapter_view_event_fragment_cover_imageView1)
                .setImageBitmap(invitationBitmapImage)
            AppUtils.logMessage(
                "Invitation Images :",
                "File " + invitationImage[0].invitationImageName + invitationImage[0].invitationImageExtension + " exists"
            )
            viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).layoutManager =
                LinearLayoutManager(mContext)
            viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).adapter =
                DurationDetailsAdapter(mContext!!, durationDetails, eventId)

        } else {
            // When the cover file is missing, the duration list is still bound.
            imageExistOrNot = true
            viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).layoutManager =
                LinearLayoutManager(mContext)
            viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).adapter =
                DurationDetailsAdapter(mContext!!, durationDetails, eventId)
        }
    }

    fun goToImageSliderActivity() {
        // The network check runs first, so the database is queried only when online.
        if (ConnectivityChecker.isNetworkAvailable(mContext!!)) {
            // If invitation images are still waiting for their originals, the slider is skipped and the
            // download screen is opened instead; the asserted result throws if dbHelper is null.
            if (!dbHelper?.hasNonOriginalInvitationImages(eventId!!)!!) {
                // A non-empty list here needs setInivitationView to have run; if the event had no
                // invitation rows, the list stays empty and a toast is shown.
                if (invitationImages.isNotEmpty()) {
                    intent = Intent(mContext, ImageViewSliderActivity::class.java)
                    intent!!.putExtra(InvitationConfig.instance.invitationNamePath, invitationName)
                    intent!!.putExtra(
                        InvitationConfig.instance.invitationImagesPath,
                        invitationImages
                    )
                    startActivity(intent)
                } else ToastMessages.presenter.showAlertToast(
                    mContext!!,
                    "No Invitation Images"
                )
            } else {
                val intent = Intent(mContext, DownloadImagesActivity::class.java)
                // The extras tell DownloadImagesActivity which event to fetch, and the result
                // returns under request code 1.
                intent.putExtra("page_status", 1)
                intent.putExtra("eventId", eventId)
                startActivityForResult(intent, 1)
            }
        } else {
            showNetworkError()
        }
    }

    fun showNetworkError() {
        // The dialog is built by hand so it can reference itself inside its own button listener.
        val alertDialog = AlertDialog.Builder(mContext!!, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        // With outside taps disabled, the dialog closes only through its button (or Back), so the
        // user has to press Retry to continue.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "Retry",
            DialogInterface.OnClickListener { dialog, which ->
                if (ConnectivityChecker.isNetworkAvailable(mContext!!)) {
                    alertDialog.dismiss()
                    goToImageSliderActivity()
                } else {
                    goToImageSliderActivity()
                }
            })
        alertDialog.show()
    }
}
