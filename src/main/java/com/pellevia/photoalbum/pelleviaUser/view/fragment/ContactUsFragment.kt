/*
 * Shows a studio's contact details: website, phone numbers, email addresses, social profiles and a
 * postal address, all read from the local database through DatabaseHelper. onCreateView inflates
 * the layout and calls getContactUsDetails, which turns each cursor into a list, closes the
 * cursors and passes everything to setContactUsDetails, which shows or hides each card. Tapping a
 * phone row comes back through callOnClickListener, which starts a call or first asks for the
 * CALL_PHONE permission and finishes in onRequestPermissionsResult. Tapping the address or the map
 * icon sends the shown address text to callMap.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ContactUsAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.ContactUsAdapter2
import com.pellevia.photoalbum.pelleviaUser.adapter.SocialProfilesAdapter
import com.pellevia.photoalbum.pelleviaUser.contract.ContactUsView
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsAddresses
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsSocialProfiles
import com.pellevia.photoalbum.pelleviaUser.presenter.PlaceholderPresenter
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.DampedOscillationInterpolator
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

import java.util.ArrayList

/**
 * Acts as the ContactUsView and as the click listener for the phone adapter, so phone taps come
 * back to this class through callOnClickListener.
 */
class ContactUsFragment : Fragment(), ContactUsView, ContactUsAdapter2.PhoneClickListener {

    var networkCall: ApiRequestManager? = null
    var contactUsPresenterImpl: PlaceholderPresenter? = null

    /**
     * Set in onAttach and dereferenced with !! in nearly every method, so none of them may run
     * before the fragment is attached.
     */
    var mContext: Context? = null
    var rootView: View? = null
    var mActivity: MainActivity? = null
    internal var phone_icon: TextView? = null
    internal var email_icon: TextView? = null
    internal var website_icon: TextView? = null
    internal var contactUs: Button? = null
    internal var dbHelper: DatabaseHelper? = null
    var websiteUrl: String? = null
    /**
     * One ACTION_CALL intent is kept for the whole fragment, so the number set by the last phone
     * tap is still on it when the permission result comes back.
     */
    var callIntent: Intent? = null
    var last_updated_at: String? = null

    /**
     * Each of these cursors is opened and closed again within one getContactUsDetails call, so
     * outside that call they only hold closed cursors or null.
     */
    var getWebsiteName: Cursor? = null
    var getPhoneNumberDetails: Cursor? = null
    var getEmailAddressDetails: Cursor? = null
    var getSocialProfilesDetails: Cursor? = null
    var getAddressesDetails: Cursor? = null

    /**
     * These lists are filled by getContactUsDetails and then handed to the adapters, so the
     * adapters work with these same list objects.
     */
    val phoneNumberDetailsArrayList: ArrayList<LContactUs> = ArrayList()
    var emailAddressDetailsArrayList: ArrayList<LContactUs> = ArrayList()
    var socialProfileDetailsArrayList: ArrayList<LContactUsSocialProfiles> = ArrayList()
    var addressesDetailsArrayList: ArrayList<LContactUsAddresses> = ArrayList()


    /**
     * Each section is handled on its own: a non-empty value shows its card and binds its content,
     * and an empty one sets the card (or the social title and list) to GONE. The screen therefore
     * always matches the data from the latest call.
     */
    private fun setContactUsDetails(websiteUrl: String, phoneNumberDetailsArrayList: ArrayList<LContactUs>, emailAddressDetailsArrayList: ArrayList<LContactUs>, socialProfileDetailsArrayList: ArrayList<LContactUsSocialProfiles>, addressesDetailsArrayList: ArrayList<LContactUsAddresses>) {

        // Both an empty string and the value "0" count as having no website.
        if (websiteUrl != "" && websiteUrl != "0") {
            AppUtils.logMessage("websiteUrl11", websiteUrl.toString())
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_website_cardView).visibility = View.VISIBLE
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_website_textView).text = websiteUrl.toString()
        } else {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_website_cardView).visibility = View.GONE
        }

        if (phoneNumberDetailsArrayList.isNotEmpty()) {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_phoneNumber_cardView).visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_phoneNumber_recyclerView).layoutManager = LinearLayoutManager(mContext)

            val phoneAdapter = ContactUsAdapter2(mContext!!, phoneNumberDetailsArrayList, activity)
            // Registers this fragment so that a tap on a phone row reaches callOnClickListener
            // with that row's number.
            phoneAdapter.setClickListener(this)

            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_phoneNumber_recyclerView).adapter = phoneAdapter

        } else {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_phoneNumber_cardView).visibility = View.GONE
        }

        if (emailAddressDetailsArrayList.isNotEmpty()) {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_emailAddress_cardView).visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_emailAddress_recyclerView).layoutManager = LinearLayoutManager(mContext)
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_emailAddress_recyclerView).adapter = ContactUsAdapter(mContext!!, emailAddressDetailsArrayList)

        } else {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_emailAddress_cardView).visibility = View.GONE
        }

        if (socialProfileDetailsArrayList.isNotEmpty()) {
            AppUtils.logMessage("ISNOTEmpty", "ISNOTEmpty")
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_socialProfiles_textView).visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView).visibility = View.VISIBLE
            // Social profile icons are laid out in a grid four columns wide, so six profiles take
            // two rows: four, then two.
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView).layoutManager = GridLayoutManager(mContext, 4)
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView).adapter = SocialProfilesAdapter(mContext!!, socialProfileDetailsArrayList)

        } else {
            AppUtils.logMessage("ISEmptyARRAY", "ISEMPTY")

            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_socialProfiles_textView).visibility = View.GONE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView).visibility = View.GONE
        }

        if (addressesDetailsArrayList.isNotEmpty()) {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_addresses_cardView).visibility = View.VISIBLE

            // Only the first address is shown, even if the table gave more than one row.
            AppUtils.logMessage("Address Details", "${addressesDetailsArrayList[0].street},${addressesDetailsArrayList[0].locality},${addressesDetailsArrayList[0].city},${addressesDetailsArrayList[0].district}-${addressesDetailsArrayList[0].pincode},${addressesDetailsArrayList[0].state},${addressesDetailsArrayList[0].country}. ")

            // Example: street "12 Main", locality "", city "Pune", district "Pune", pincode
            // 411001, state "MH" and country "IN" give "12 Main, ,\nPune,\nPune- 411001,\nMH, IN."
            // The cleanup below turns ", ,\n" into ",\n", which leaves "12 Main,\nPune,\nPune-
            // 411001,\nMH, IN.".
            var completeAddressString = ("${addressesDetailsArrayList[0].street}" + ", " + "${addressesDetailsArrayList[0].locality}" + ",\n" + "${addressesDetailsArrayList[0].city}" + ",\n" + "${addressesDetailsArrayList[0].district}" + "- " + "${addressesDetailsArrayList[0].pincode}" + ",\n" + "${addressesDetailsArrayList[0].state}" + ", " + "${addressesDetailsArrayList[0].country}" + ".")
            // Remove separators left behind by empty address parts
            completeAddressString = completeAddressString.replace(", ,\n", ",\n").replace(",\n,\n", ",\n").replace(", .", ".");
            // The first address line is built as street + ", " + locality, so an empty street
            // leaves the text starting with separator leftovers; only in that case are the leading
            // separators stripped, and in both branches the "-," left by an empty pincode or
            // district joins up to a plain ",".
            if (addressesDetailsArrayList[0].street == "") {
                completeAddressString = completeAddressString.trimStart(',', ' ', '\n').replace("-,", ",")
            } else {
                completeAddressString = completeAddressString.replace("-,", ",")
            }

            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text = completeAddressString

            // The click reads the text from the view when it is tapped, not the local string, so
            // the map search uses exactly what is on screen.
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.button_click_animation))
                    callMap(rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text.toString())
                }
            })

            rootView!!.findViewById<ConstraintLayout>(R.id.fragment_contact_us_studio_addresses_mapIcon_constraintLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.button_click_animation))
                    callMap(rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text.toString())
                }
            })

        } else {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_addresses_cardView).visibility = View.GONE
        }
    }

    /**
     * The address is URL-encoded into a geo URI query with 0,0 coordinates, so the maps app
     * searches for the text instead of a point. If no installed activity can handle the intent,
     * the tap does nothing.
     */
    fun callMap(address: String) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        val gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(address))

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps")

        // Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(mContext!!.packageManager) != null) {
            startActivity(mapIntent)
        }
    }


    /**
     * Keeps the context that the rest of the fragment uses in place of requireContext().
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        mContext = context
    }

    /**
     * Runs the whole load synchronously on the main thread: inflate the layout, open the database
     * helper, then query and bind before returning the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE stops screenshots and screen recording of the host activity's window while
        // this screen is in use. Because the flag is set on the activity's window, it stays set
        // after the fragment leaves.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        rootView = inflater.inflate(R.layout.fragment_contact_us_studio, container, false)
        // Created before any tap so that callOnClickListener and onRequestPermissionsResult can
        // both set and reuse it.
        callIntent = Intent(Intent.ACTION_CALL)
        dbHelper = DatabaseHelper(mContext!!)

        // This cast throws unless the host activity is MainActivity. The wave header is then made
        // visible on that activity.
        mActivity = activity as MainActivity


        mActivity!!.waveHeader!!.visibility = View.VISIBLE

        // rootView must be assigned before this call, because setContactUsDetails looks up every
        // view through it.
        getContactUsDetails()
        return rootView
    }



    /**
     * Reads five cursors from DatabaseHelper, copies each into its list, closes all five and then
     * binds the result to the views. Every cursor is dereferenced with !!, so the helper must
     * return a cursor, possibly empty, for each query.
     */
    override fun getContactUsDetails(){
        getWebsiteName = dbHelper!!.contactWebsite
        getPhoneNumberDetails = dbHelper!!.phones
        getEmailAddressDetails = dbHelper!!.email
        getSocialProfilesDetails = dbHelper!!.getSocialProfiles()
        getAddressesDetails = dbHelper!!.getAddress()

        // The phone, email and social lists are emptied first so that repeated calls do not add
        // duplicate rows to them.
        phoneNumberDetailsArrayList.clear()
        emailAddressDetailsArrayList.clear()
        socialProfileDetailsArrayList.clear()

        // If the website table is empty, websiteUrl stays null and an empty string is passed
        // below, which hides the website card; with several rows the last one wins.
        if (getWebsiteName!!.count > 0) {
            if (getWebsiteName!!.moveToFirst()) {
                do {
                    websiteUrl = getWebsiteName!!.getString(getWebsiteName!!.getColumnIndex("website"))
                } while (getWebsiteName!!.moveToNext())
            }
        }

        // Each phone_number row becomes one LContactUs item, kept in cursor order, and that order
        // is the order the RecyclerView shows.
        if (getPhoneNumberDetails!!.count > 0) {
            if (getPhoneNumberDetails!!.moveToFirst()) {
                do {
                    phoneNumberDetailsArrayList.add(LContactUs(getPhoneNumberDetails!!.getString(getPhoneNumberDetails!!.getColumnIndex("phone_number"))))
                } while (getPhoneNumberDetails!!.moveToNext())
            }
        }

        if (getEmailAddressDetails!!.count > 0) {
            if (getEmailAddressDetails!!.moveToFirst()) {
                do {
                    emailAddressDetailsArrayList.add(LContactUs(getEmailAddressDetails!!.getString(getEmailAddressDetails!!.getColumnIndex("email_address"))))
                } while (getEmailAddressDetails!!.moveToNext())
            }
        }

        // Rows whose social_profile is an empty string are skipped, so a profile type that has no
        // value gets no icon.
        if (getSocialProfilesDetails!!.count > 0) {
            if (getSocialProfilesDetails!!.moveToFirst()) {
                do {
                    if(getSocialProfilesDetails!!.getString(getSocialProfilesDetails!!.getColumnIndex("social_profile"))!="")
                    {
                        socialProfileDetailsArrayList.add(LContactUsSocialProfiles(getSocialProfilesDetails!!.getString(getSocialProfilesDetails!!.getColumnIndex("social_profile_type")),getSocialProfilesDetails!!.getString(getSocialProfilesDetails!!.getColumnIndex("social_profile"))))
                    }

                } while (getSocialProfilesDetails!!.moveToNext())
            }
        }

        // Every address row is added to the list, but setContactUsDetails only displays element 0.
        if (getAddressesDetails!!.count > 0) {
            if (getAddressesDetails!!.moveToFirst()) {
                do {
                    // The pincode column is read with getInt, unlike the other address fields,
                    // which are read as strings.
                    addressesDetailsArrayList.add(LContactUsAddresses(getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("street")),getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("locality")),getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("city")),getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("district")),getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("state")),getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("country")),getAddressesDetails!!.getInt(getAddressesDetails!!.getColumnIndex("pincode"))))
                } while (getAddressesDetails!!.moveToNext())
            }
        }
        // The cursors are closed only after all rows have been copied into the lists, so the views
        // below never touch a cursor.
        getWebsiteName!!.close()
        getPhoneNumberDetails!!.close()
        getEmailAddressDetails!!.close()
        getSocialProfilesDetails!!.close()
        getAddressesDetails!!.close()
        AppUtils.logMessage("socialProfileDetailsArrayList",socialProfileDetailsArrayList.toString())
        // A website URL that is still null becomes an empty string, and setContactUsDetails then
        // hides the website card.
        setContactUsDetails(websiteUrl ?: "", phoneNumberDetailsArrayList, emailAddressDetailsArrayList, socialProfileDetailsArrayList, addressesDetailsArrayList)
    }

    /**
     * A number such as 98765 43210 becomes the URI "tel:98765 43210" on the shared intent before
     * the permission check, so the permission callback can place the same call later.
     */
    override fun callOnClickListener(phoneNumber: String) {
        callIntent!!.data = Uri.parse("tel:$phoneNumber")
        // When permission is already granted the call starts at once. A SecurityException thrown
        // by startActivity is only printed, so the tap then does nothing visible.
        if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            try {
                mContext!!.startActivity(callIntent)

            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        } else {
            // Request code 1 is the value that onRequestPermissionsResult checks for before it
            // places the call.
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CALL_PHONE), 1)
        }

    }
    /**
     * Only request code 1 is handled. When the first result is granted, the call uses whatever
     * number callIntent holds, which is the last one tapped. A denial or an empty result array
     * starts nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mContext!!.startActivity(callIntent)
                }
                return
            }
        }
    }

    /**
     * Makes the map icon bounce over and over: each run loads the bounce animation, gives it a
     * damped oscillation interpolator, starts it and then schedules itself again.
     */
    fun startUIAnimation() {
        // The Handler is created with no arguments, so it is bound to the Looper of the calling
        // thread. That thread must have a Looper, normally the main thread.
        val handler = Handler()
        val r = object : Runnable {
            override fun run() {
                val animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce)
                // Use bounce interpolator with amplitude 0.2 and frequency 20
                val interpolator = DampedOscillationInterpolator(0.2, 20.0)
                animation.interpolator = interpolator
                rootView!!.findViewById<ConstraintLayout>(R.id.fragment_contact_us_studio_addresses_mapIcon_constraintLayout).startAnimation(animation)
                // Repeat the bounce every 1.5 seconds
                handler.postDelayed(this, 1500)
            }
        }
        // The first run is posted through a second, separate Handler, and every later run goes
        // through the handler captured in the runnable. Each call to startUIAnimation starts one
        // more repeating loop.
        Handler().post(r)
    }


}
