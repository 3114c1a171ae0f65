/*
 * Shows the signed-in user's profile from values cached in PrefsHelper, lets the user edit the
 * name, and lets them pick a new picture from the gallery or camera. Every network call carries an
 * integer request code, and onSuccess dispatches on it: 1 is the profile fetch, 2 the edit, 3 the
 * albums and 4 the image URL refresh. commonResponse saves each profile reply to prefs and starts
 * DownloadProfileImage, which stores the picture encrypted; setProfileImage then decrypts it into
 * the views. Picking a picture runs a permission request, then a PermissionCallback, then an
 * intent, then onActivityResult, which prepares the base64 string for the next save.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.UserProfileResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.UserCompletedAndPredesigned
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import de.hdodenhof.circleimageview.CircleImageView
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.ImageUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ImageInZoomViewDialogFragment

import kotlinx.android.synthetic.main.activity_profile1.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap

/**
 * Implements ApiResponseListener to receive the results of the requests it starts. It implements
 * PermissionCallback because PermissionHelper is built with this activity in onCreate, and it
 * reports back through proceedAfterPermission or openSettings.
 */
class ProfileActivity : AppCompatActivity(), ApiResponseListener, PermissionCallback {

    /**
     * Set from the name field by validation, and set again by sendUserProfile just before the name
     * goes into the edit request.
     */
    var firstName: String? = null
    var lastName: String? = null


    /**
     * Created in onCreate and used for the profile and album requests; the edit request in
     * sendUserProfile builds its own manager.
     */
    var apiCall: ApiRequestManager? = null
    var dbHelper: DatabaseHelper? = null

    /**
     * Permission request codes passed to PermissionHelper and seen again in
     * onRequestPermissionsResult, proceedAfterPermission and openSettings; 101 asks only for
     * storage, 102 for camera plus storage.
     */
    val GALLERY_PERMISSION_CALLBACK_CONSTANT = 101
    val CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT = 102

    var permissionHelperUtil: PermissionHelper? = null

    /**
     * Activity result codes for the gallery and camera intents. They share the numbers 1 and 2
     * with the API request codes handled in onSuccess, but these only ever reach onActivityResult.
     */
    val galleryRequestCode = 1
    val cameraRequestCode = 2
    /**
     * The bottom sheet and its three option views are rebuilt and reassigned every time
     * image_upload_bottomsheet runs.
     */
    var dialog: BottomSheetDialog? = null
    var cancel_option: ImageView? = null
    var gallery_option: ConstraintLayout? = null
    var camera_option: ConstraintLayout? = null
    /**
     * Data URI of the last picked picture, empty until onActivityResult fills it; sendUserProfile
     * sends whatever it holds, so a save without a new picture sends the empty string.
     */
    var imageString: String = ""





    /**
     * The toolbar's up arrow leaves through gotoMain, the same path as the back key; true is
     * returned for every item, marking each one as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        val id = item?.itemId
        if (id == android.R.id.home) {
            gotoMain()
        }
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_profile1)
        // The helper gets this activity both as its context and as its PermissionCallback.
        permissionHelperUtil =
            PermissionHelper(this, this@ProfileActivity)
        dbHelper = DatabaseHelper(this)
        apiCall = ApiRequestManager(this)

        val toolbar = findViewById<Toolbar>(R.id.activity_profile_toolbar1)
        setSupportActionBar(toolbar)

        if (supportActionBar != null)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        // callProfileDetailsApi may fill the fields from cached prefs at once, and setProfileImage
        // draws whatever encrypted picture is already on disk before any download finishes.
        callProfileDetailsApi()
        setProfileImage()


        // Edit switches to edit mode: the name becomes an EditText, and the save, cancel and
        // picture-change controls appear.
        val editBtn = findViewById<Button>(R.id.activity_profile_edit_button)
        editBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showAndHide()


            }

        })

        // Only fires the albums request; its reply (code 3) sets the isGetUserAlbums flag and does
        // not change this screen.
        val myAlbums = findViewById<ConstraintLayout>(R.id.profile_acitivity_getYourAlbums_constraintLayout)
        myAlbums.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                getUserAlbums()
            }
        })

        val userProfileImageChange = findViewById<ImageView>(R.id.activity_profile_edit_profile_imageView)
        userProfileImageChange.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                p0!!.startAnimation(
                    AnimationUtils.loadAnimation(this@ProfileActivity, R.anim.button_click_animation)
                )
                image_upload_bottomsheet()
            }

        })

        // Cancel leaves edit mode and reloads every field from prefs, which discards a typed but
        // unsaved name.
        val cancelBtn = findViewById<Button>(R.id.activity_profile_cancel_button)
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showAndHideAfterResponse()
                showUserProfileDetails()


            }

        })


        // Save goes through validation, which calls sendUserProfile only when the name field is
        // not empty.
        val saveBtn = findViewById<Button>(R.id.activity_profile_save_button)
        saveBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                validation()


            }
        })

        // The zoom view opens only when the picture file exists. The pref is used here directly as
        // the file name, so the lookup relies on the bare name that DownloadProfileImage stores.
        val circleProfileImage = findViewById<CircleImageView>(R.id.edit_profile_userPofile_imageView)
        circleProfileImage.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val profUrl = PrefsHelper.getString(this@ProfileActivity, "profile_url", "")
                val file = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + profUrl)
                if (file.exists()) {
                    showZoomDialog()
                }
            }

        })

    }

    /**
     * Requests the user's albums under request code 3; the reply is handled in onSuccess.
     */
    private fun getUserAlbums() {
        val map = HashMap<String, String>()
        map["dsf"] = "sf"
        if (apiCall != null) {
            apiCall?.request(
                "albums",
                map,
                UserCompletedAndPredesigned::class.java,
                this,
                3,
                "",
                false
            )
        }
    }


    /**
     * Sends the cached album counts and the last-updated stamp with every profile fetch (request
     * code 1). A stamp of "0" is the default when none was saved. In that case the fields are left
     * as they are and the request runs with its last argument true. Otherwise the cached profile
     * is shown at once and the request runs with false. Either reply goes through commonResponse,
     * which saves a fresh stamp.
     */
    private fun callProfileDetailsApi() {
        val completedAlbumsNum =PrefsHelper.getInt(this, "numberOfCompletedAlbums")
        val predesignedAlbumsNum =PrefsHelper.getInt(this, "numberOfPredesignedAlbum")
        val lastUpdatedVal =PrefsHelper.getString(this, "profileLastUpdatedAt", "0")
        val map = HashMap<String, String>()
        map[RequestKeys.instance.lastUpdatedAtValue] = lastUpdatedVal!!
        map["pre_designed_albums_count"] = predesignedAlbumsNum.toString()
        map["completed_albums_count"] = completedAlbumsNum.toString()

        if (lastUpdatedVal == "0") {
            AppUtils.logMessage("ProfileActivity: ", "inside if ${lastUpdatedVal}")
            if (apiCall != null) {
                apiCall?.request(
                    "users/show",
                    map,
                    UserProfileResult::class.java,
                    this,
                    1,
                    "",
                    true
                )
            }
        } else {
            AppUtils.logMessage("ProfileActivity: ", "inside if else ${lastUpdatedVal}")
            showUserProfileDetails()
            if (apiCall != null) {
                apiCall?.request(
                    "users/show",
                    map,
                    UserProfileResult::class.java,
                    this,
                    1,
                    "",
                    false
                )
            }
        }

    }

    /**
     * super.onBackPressed already finishes this activity; gotoMain still starts MainActivity
     * afterwards.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        gotoMain()
    }

    /**
     * Used by both the up arrow and the back key, so both open MainActivity with the extra frag
     * set to "4" and close this screen.
     */
    private fun gotoMain() {
        val i = Intent(this, MainActivity::class.java)
        i.putExtra("frag", "4")
        startActivity(i)
        finish()
    }

    /**
     * Decrypts the stored picture and shows it in both the round avatar and the background view.
     * The pref may hold the full URL written by commonResponse or the bare name written by
     * DownloadProfileImage. Taking the part after the last "/" gives the file name in both cases;
     * for example, "a/b/photo.png" and "photo.png" both give "photo.png". Nothing happens when the
     * pref is empty or the file is missing.
     */
    private fun setProfileImage() {
        try {
            val profUrl = PrefsHelper.getString(this@ProfileActivity, "profile_url", "")
            var profileImageName: String? = null

            // An empty pref splits into a single empty string, so it is stopped by the profUrl
            // check below rather than here.
            val profileImgNameVar = profUrl!!.split("/")
            if (profileImgNameVar.isNotEmpty()) {
                profileImageName = profileImgNameVar[profileImgNameVar.size - 1]
            } else {
                return
            }
            AppUtils.logMessage("ProfileActivity: ", "inside setProfileImage() PROFILE URL: ${profUrl}")

            if(profUrl != "") {
                val file =
                    File(getExternalFilesDir(null)?.toString() + "/" + getString(R.string.main_folder_name) + "/",
                        profileImageName
                    )
                if (file.exists()) {
                    AppUtils.logMessage("setProfileImage", "onPostExecute");
                    // The file on disk was written encrypted by DownloadProfileImage through
                    // writeEncryptedFile, so it must be read back through the matching decode call
                    // to get a bitmap.
                    val decodedFile = EncryptAndDecryptFiles.instance.decodeEncryptedFile(
                        file, this
                    )
                    var circleImageView = findViewById<CircleImageView>(R.id.edit_profile_userPofile_imageView)
                    circleImageView.setImageBitmap(decodedFile)
                    var profileImageBackground = findViewById<ImageView>(R.id.activity_profile_backgroung_imageView)
                    profileImageBackground.setImageBitmap(decodedFile)

                }
            }

        } catch (e: IndexOutOfBoundsException) {
            return
        }
    }

    /**
     * Fills every read-mode field and the hidden name EditText from prefs, so the screen shows
     * whatever commonResponse last saved. An empty stored email hides the email caption, value and
     * divider instead of showing a blank row. Nothing in this screen makes those views visible
     * again.
     */
    private fun showUserProfileDetails() {
        val userName = PrefsHelper.getString(this, "user_name", "")
        val tv = findViewById<TextView>(R.id.activity_profile_firstname_textView)
        tv.text = userName.toString()

        val et = findViewById<EditText>(R.id.activity_profile_firstname_editText)
        et.setText(userName.toString())

        val tv1 = findViewById<TextView>(R.id.activity_profile_user_name)
        tv1.text = userName.toString()

        val userEmail = PrefsHelper.getString(this, "user_email", "")
        if (userEmail == "") {
            val emailCaption = findViewById<TextView>(R.id.email_textView)
            emailCaption.visibility = View.GONE
            val email = findViewById<TextView>(R.id.activity_profile_email_textView)
            email.visibility = View.GONE
            val emailView = findViewById<View>(R.id.email_view)
            emailView.visibility = View.GONE
        } else {
            val email = findViewById<TextView>(R.id.activity_profile_email_textView)
            email.text = userEmail
        }


        val phoneNumber = findViewById<TextView>(R.id.activity_profile_phonenumber_textView)
        phoneNumber.text = PrefsHelper.getString(this, "phone_number", "")

        val completedAlbumsNum = findViewById<TextView>(R.id.activity_profile_completed_album_textView)
        completedAlbumsNum.text = PrefsHelper.getInt(this, "numberOfCompletedAlbums").toString()

        val predesignedAlbumsNum = findViewById<TextView>(R.id.activity_profile_predesigned_album_textView)
        predesignedAlbumsNum.text = PrefsHelper.getInt(this, "numberOfPredesignedAlbum").toString()
    }

    /**
     * Switches to edit mode and places the cursor after the current name, so typing appends to it.
     * The read-only name becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    fun showAndHide() {
        val firstNameEditText = findViewById<EditText>(R.id.activity_profile_firstname_editText)
        firstNameEditText.setSelection(firstNameEditText.text.toString().length)
        val editBtn = findViewById<Button>(R.id.activity_profile_edit_button)
        editBtn.visibility = View.GONE
        val cancelBtn = findViewById<Button>(R.id.activity_profile_cancel_button)
        cancelBtn.visibility = View.VISIBLE
        val saveBtn = findViewById<Button>(R.id.activity_profile_save_button)
        saveBtn.visibility = View.VISIBLE
        val editImageView = findViewById<ImageView>(R.id.activity_profile_edit_profile_imageView)
        editImageView.visibility = View.VISIBLE
        val usernameTextView = findViewById<TextView>(R.id.activity_profile_firstname_textView)
        usernameTextView.visibility = View.INVISIBLE
        val usernameEditTextView = findViewById<EditText>(R.id.activity_profile_firstname_editText)
        usernameEditTextView.visibility = View.VISIBLE
    }

    /**
     * Exact reverse of showAndHide, run on cancel and after each successful profile fetch or save.
     */
    fun showAndHideAfterResponse() {
        val editBtn = findViewById<Button>(R.id.activity_profile_edit_button)
        editBtn.visibility = View.VISIBLE
        val cancelBtn = findViewById<Button>(R.id.activity_profile_cancel_button)
        cancelBtn.visibility = View.GONE
        val saveBtn = findViewById<Button>(R.id.activity_profile_save_button)
        saveBtn.visibility = View.GONE
        val editImageView = findViewById<ImageView>(R.id.activity_profile_edit_profile_imageView)
        editImageView.visibility = View.GONE
        val usernameTextView = findViewById<TextView>(R.id.activity_profile_firstname_textView)
        usernameTextView.visibility = View.VISIBLE
        val usernameEditTextView = findViewById<EditText>(R.id.activity_profile_firstname_editText)
        usernameEditTextView.visibility = View.INVISIBLE
    }

    /**
     * isNullOrEmpty does not trim, so a name made only of spaces passes and is sent as it is.
     */
    private fun validation() {
        // An empty name shows the field error instead of being sent.
        if (!activity_profile_firstname_editText.text.isNullOrEmpty()) {
            firstName = activity_profile_firstname_editText.text.toString()
            sendUserProfile()
        } else {
            activity_profile_firstname_editText.error = getString(R.string.fill_this_field)
        }

    }


    /**
     * Passes the stored pref value to the zoom dialog with an empty second argument; an empty pref
     * opens nothing.
     */
    fun showZoomDialog() {
        val profUrl = PrefsHelper.getString(this@ProfileActivity, "profile_url", "")
        AppUtils.logMessage("ProfileActivity", profUrl.toString())
        if (profUrl != "") {
            val imageInZoomViewDialogFragment = ImageInZoomViewDialogFragment()
            imageInZoomViewDialogFragment.setImageInBitmap(profUrl!!, "")
            imageInZoomViewDialogFragment.show(supportFragmentManager, "image")
        }
    }

    /**
     * Builds the edit request (code 2) from the name field and imageString, passing the
     * "Saving..." text to ApiRequestManager with the call. On success, onSuccess saves the
     * returned profile, shows a toast and leaves edit mode.
     */
    fun sendUserProfile() {
        PrefsHelper.getInt(this, "gender")
        val map = HashMap<String, String>()
        firstName = activity_profile_firstname_editText.text.toString()
        map[RequestKeys.instance.nameKey] = firstName!!
        map[RequestKeys.instance.profileImageUrl] = imageString
        AppUtils.logMessage("Profile Image Url","${imageString}")

        ApiRequestManager(this).request("users/edit", map, UserProfileResult::class.java, this, 2, "Saving...")

    }

    /**
     * Writes every profile field from a server reply into prefs, where the display methods read
     * them, then starts a download of the profile picture. The stamp saved here sends later calls
     * to callProfileDetailsApi down the show-cached-first path. profile_url is set to the full
     * server value here, and DownloadProfileImage later replaces it with the bare file name.
     */
    private fun commonResponse(result: UserProfileResult) {
        PrefsHelper.setString(this, "user_name", result.user.name)
        PrefsHelper.setString(this, "phone_number", result.user.phone_number)
        PrefsHelper.setString(this, "user_email", result.user.email)
        PrefsHelper.setString(this, "profile_url", result.user.profile_image)
        PrefsHelper.setInt(this, "numberOfCompletedAlbums", result.user.completed_albums)
        PrefsHelper.setInt(this, "numberOfPredesignedAlbum", result.user.pre_designed_albums)
        PrefsHelper.setString(this, "profileLastUpdatedAt", result.last_updated_at.toString())




        AppUtils.logMessage("ProfileActivity: ", "inside commonResponse() PROFILE URL: ${result.user.profile_image}")
        DownloadProfileImage().execute(result.user.profile_image)

    }

    fun setVectorImageDrawable() {
        val drawable = AppCompatResources.getDrawable(this, R.drawable.profile_edit_icon_bg)
        val imageView = findViewById<ImageView>(R.id.activity_profile_edit_profile_imageView)
        imageView.setImageDrawable(drawable)
    }

    /**
     * Opens a bottom sheet with cancel, gallery and camera options; it can be dismissed by
     * touching outside or pressing back. Each choice dismisses the sheet after starting its
     * permission request, and the picking continues in proceedAfterPermission.
     */
    fun image_upload_bottomsheet()
    {
        val view = layoutInflater.inflate(
            R.layout.bottomsheet_layout,
            null
        )
        dialog = BottomSheetDialog(this)
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(true) // For close bottom sheet by clicking out side of bottom sheet
        dialog!!.setCancelable(true)
        dialog!!.show()

        cancel_option = view.findViewById(R.id.userProfile_bottomSheet_textView_cancel)
        gallery_option = view.findViewById(R.id.userProfile_bottomSheet_galleryLayout)
        camera_option = view.findViewById(R.id.userProfile_bottomSheet_cameraLayout)

        cancel_option!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                p0!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@ProfileActivity,
                        R.anim.button_click_animation
                    )
                )
                dialog!!.dismiss()
            }
        })

        gallery_option!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                uploadGalleryImage()
                dialog!!.dismiss()
            }
        })
        camera_option!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                uploadCameraImage()
                dialog!!.dismiss()
            }
        })
    }

    /**
     * Asks for storage permission only, under code 101; proceedAfterPermission with that code
     * opens the gallery picker.
     */
    private fun uploadGalleryImage() {
        if (permissionHelperUtil != null) {
            permissionHelperUtil?.requestPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.need_storage_permission),
                getString(R.string.this_app_needs_storage_permission),
                GALLERY_PERMISSION_CALLBACK_CONSTANT
            )
        }
    }

    /**
     * Asks for camera and storage together under code 102, which proceedAfterPermission maps to
     * the camera intent.
     */
    private fun uploadCameraImage() {
        if (permissionHelperUtil != null) {
            permissionHelperUtil?.requestMultiplePermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                getString(R.string.need_camera_permission),
                getString(R.string.this_app_needs_camera_permission),
                CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT
            )
        }
    }


    /**
     * Turns a picked or captured picture into a preview bounded to 800 pixels and into imageString
     * for the next save. Any other outcome, including a cancelled pick, shows the not-picked
     * toast. A return from the settings screen that openSettings starts under code 101 or 102 also
     * lands in that branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data != null) {
            AppUtils.logMessage("qwertyuiop", "11")
            val selectedImageUri = data.data
            // The DATA column gives a file path; when it is null, the bitmap is read from the
            // content stream instead.
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(selectedImageUri!!, projection, null, null, null)
            cursor!!.moveToFirst()
            val columnIndex = cursor.getColumnIndex(projection[0])
            val mediaPath = cursor.getString(columnIndex)
            cursor.close()

            val bmp = (if (mediaPath != null) BitmapFactory.decodeFile(mediaPath) else null)
                ?: contentResolver.openInputStream(selectedImageUri)?.use { BitmapFactory.decodeStream(it) }
            if (bmp == null) {
                ToastMessages.presenter.showAlertToast(this, getString(R.string.you_have_not_picked_image))
                return
            }
            // Scaled so the longer side is 800 pixels before encoding, which bounds the size of
            // the base64 payload.
            val resizedBitmap = getResizedBitmap(bmp, 800)
            val circleImageView = findViewById<CircleImageView>(R.id.edit_profile_userPofile_imageView)
            circleImageView.setImageBitmap(resizedBitmap)
            val backPicture = findViewById<ImageView>(R.id.activity_profile_backgroung_imageView)
            backPicture.setImageBitmap(resizedBitmap)

            // The data URI names PNG because BitMapToString compresses to PNG.
            imageString = "data:image/png;base64," + BitMapToString(resizedBitmap)

        }
        else if (requestCode == cameraRequestCode && resultCode == RESULT_OK && data != null) {
            try {
                AppUtils.logMessage("qwertyuiop", "12")
                val extras = data?.extras
                // The camera intent is started without an output URI, so the picture arrives as
                // the small bitmap under the data extra.
                val photo = extras!!["data"] as Bitmap?
                val tempUri = ImageUtils.instance.saveImageToGallery(this@ProfileActivity, photo!!)
                val bmp = BitmapFactory.decodeFile(ImageUtils.instance.getRealPathFromURI(tempUri, this@ProfileActivity))
                val resizedBitmap = getResizedBitmap(bmp, 800)

                val circleImageView = findViewById<CircleImageView>(R.id.edit_profile_userPofile_imageView)
                circleImageView.setImageBitmap(resizedBitmap)
                val backPicture = findViewById<ImageView>(R.id.activity_profile_backgroung_imageView)
                backPicture.setImageBitmap(resizedBitmap)

                imageString = "data:image/png;base64," + BitMapToString(resizedBitmap)

            } catch (ex: RuntimeException) {
                ToastMessages.presenter.showAlertToast(this, getString(R.string.you_have_not_picked_image))
            }

        }
        else
        {
            ToastMessages.presenter.showAlertToast(this,getString(R.string.you_have_not_picked_image))

        }
    }


    /**
     * Forwards each permission result to the PermissionHelper method that matches how it was
     * asked: the multiple-permission handler for 102 and the single one for 101. Other codes are
     * ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode==CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT)
        {
            if(permissionHelperUtil!=null)
            {
                permissionHelperUtil?.onMultiplePermissionsResult(requestCode,permissions,grantResults)
            }
        }
        else if(requestCode==GALLERY_PERMISSION_CALLBACK_CONSTANT)
        {
            if (permissionHelperUtil != null) {
                permissionHelperUtil?.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
                )
            }
        }
    }

    override fun onNetworkFailure(requestCode: Int) {

    }


    /**
     * Dispatches on the request code given when the call was made. Codes 1 and 2 both save the
     * profile and return to read mode; only the save (2) shows a success toast. Code 4 downloads
     * every image the server marks "success". Each download rewrites profile_url, so with several
     * entries the pref ends on whichever task wrote it last.
     */
    override fun onSuccess(requestCode: Int, responce: Any) {
        when (requestCode) {
            2 ->{

                val result = responce as UserProfileResult
                commonResponse(result)
                ToastMessages.presenter.showSuccessToast(this,getString(R.string.data_saved_sucessfully))
                showUserProfileDetails()
                showAndHideAfterResponse()

            }

            3 ->{
                val result = responce as UserCompletedAndPredesigned
                AppUtils.logMessage("UserLoginActivity : ","inside getUserAlbumsResult success ${result}")
                PrefsHelper.setBoolean(this, "isGetUserAlbums", true)

            }

            1 ->{
                val result = responce as UserProfileResult
                commonResponse(result)
                showUserProfileDetails()
                showAndHideAfterResponse()
            }

            4 ->{
                val result = responce as RefreshImageUrl
                val imagesArray =  result.data.images

                for (img in imagesArray) {
                    if (img.status == "success") {
                        AppUtils.logMessage("ProfileActivity :" , " step 1")
                        DownloadProfileImage().execute(img.detail.original_url)
                    }
                }
            }
        }
    }

    override fun onFailure(requestCode: Int, error: Any) {

    }

    /**
     * Opens this app's system settings page so the user can grant a permission refused earlier,
     * then shows a toast naming the permission for the given code.
     */
    override fun openSettings(requestCode:Int) {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent,requestCode)
        if(requestCode==CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT)
        {
            ToastMessages.presenter.showPlainToast(this,getString(R.string.go_to_permissions_to_grant_camera))
        }
        else if(requestCode==GALLERY_PERMISSION_CALLBACK_CONSTANT)
        {
            ToastMessages.presenter.showPlainToast(this,getString(R.string.go_to_permissions_to_grant_storage))
        }
    }

    /**
     * Runs once permission is in place: 102 starts the camera capture intent and 101 the gallery
     * pick intent. Each uses its own activity result code so onActivityResult can tell them apart.
     */
    override fun proceedAfterPermission(requestCode: Int) {
        if(requestCode==CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT)
        {
            AppUtils.logMessage("ProfileActivity :" , "inside proceed after permission - camera")
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(intent, cameraRequestCode)
        }
        else if(requestCode==GALLERY_PERMISSION_CALLBACK_CONSTANT)
        {
            AppUtils.logMessage("ProfileActivity :" , "inside proceed after permission - gallery")
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, galleryRequestCode)
        }
    }

    /**
     * Compresses to PNG, where the quality value 100 has no effect because PNG is lossless.
     * Base64.DEFAULT wraps the output lines every 76 characters. The logged size is the
     * uncompressed bitmap size; for example, 800×600 at 4 bytes per pixel logs 1920000 and 1875.
     */
    private fun BitMapToString(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val b = byteArrayOutputStream.toByteArray()
        AppUtils.logMessage("ProfileActivity: ", "BitMapToString() length: ${bitmap.byteCount} :: KB: ${bitmap.byteCount/1024}")

        return Base64.encodeToString(b, Base64.DEFAULT)
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio; smaller pictures are
     * scaled up too. For 1600×1200, the ratio 1.333 gives 800×600; for 1200×1600, the ratio 0.75
     * gives 600×800. A square takes the else branch and becomes 800×800.
     */
    private fun getResizedBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        var width = bitmap.width
        var height = bitmap.height

        val bitmapRatio = width.toFloat() / height
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Downloading image in background.
     */
    inner class DownloadProfileImage : AsyncTask<String, Int, String>() {

        /**
         * Downloads the image at arg0[0], re-encodes it and stores it encrypted under the app's
         * external files folder, named after the URL's last segment. It returns null on every path
         * and catches its own failures. So onPostExecute runs setProfileImage after success and
         * failure alike, showing whatever file is on disk at that moment.
         */
        override fun doInBackground(vararg arg0: String): String? {

            var imgName = ""
            var profileImgUrl = ""

            try {
                // get image url.
                AppUtils.logMessage("ProfileActivity :" , " step 2")
                // An empty argument list throws IndexOutOfBoundsException here, which the outer
                // catch turns into a plain return.
                profileImgUrl = arg0[0]
                AppUtils.logMessage("ProfileActivity :" , " step 3 $profileImgUrl")

                // app-specific external files folder.
                val sdCard = getExternalFilesDir(null)?.absolutePath
                val root = File(sdCard, resources.getString(R.string.main_folder_name))
                if (!root.exists()) {
                    root.mkdir()
                }
                // check is folder available else create them.
                val orginalImageFolder = File(root, "/")
                if (!orginalImageFolder.exists()) {
                    orginalImageFolder.mkdir()
                }
                // The file name gets ".jpeg" appended unless the text after its first dot ends in
                // a known image extension. For "photo.png", the index is 6 and the suffix "png"
                // passes. For "photo", indexOf gives -1, so the suffix is the whole name and the
                // result is "photo.jpeg".
                val profImgVar = profileImgUrl.split("/")
                imgName = profImgVar[profImgVar.size - 1]
                val endInd = imgName.indexOf(".")+1
                val endInd2 = imgName.length
                var dfen = imgName.substring(endInd, endInd2)
                if(!dfen.endsWith("jpg") && !dfen.endsWith("jpeg") && !dfen.endsWith("png") && !dfen.endsWith("webp")) {
                    imgName += ".jpeg"

                }

                // The bare name is saved before the download, so the pref already points at the
                // new file even if the download then fails.
                PrefsHelper.setString(this@ProfileActivity, "profile_url", imgName)
                // craete destination file for image.
                val destinationFile = File(orginalImageFolder, imgName)


                var conn: HttpURLConnection? = null
                var `is`: InputStream? = null
                var output: FileOutputStream? = null
                try {
                    /**allowing all thread and core policies.*/
                    val policy1 = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy1)
                    // create url object of image url.
                    val imageUrl = URL(profileImgUrl)
                    AppUtils.logMessage("ProfileActivity :" , " step 4")
                    //HttpURLConnection.
                    conn = imageUrl.openConnection() as HttpURLConnection
                    //enable input.
                    conn.doInput = true

                    conn.connect()
                    AppUtils.logMessage("ProfileActivity :" , " step 5")
                    // create  inputstream of image data.
                    `is` = conn.inputStream
                    //create bitmap of input stream.
                    val bitmap = BitmapFactory.decodeStream(`is`)
                    AppUtils.logMessage("ProfileActivity :" , " step 6")
                    //create object of output stream from file.
                    output = FileOutputStream(destinationFile)

                    var byteArrayOutputStream: ByteArrayOutputStream =
                        ByteArrayOutputStream()

                    AppUtils.logMessage("ProfileActivity :" ,"$profileImgUrl    $imgName   asdads")
                    // The format is chosen from the whole URL rather than the stored name. Only
                    // the end of the text after the first dot is tested, so dots earlier in the
                    // URL do not matter. A URL ending in "/photo.webp" gives WEBP, and one without
                    // a known ending gives JPEG.
                    val endIndex = profileImgUrl.indexOf(".") + 1
                    val endIndex2 = profileImgUrl.length
                    val t = profileImgUrl.substring(endIndex, endIndex2)
                    AppUtils.logMessage("ProfileActivity :" , " step 7")
                    // check extention of image and compress it accordingly.
                    when {
                        (t.endsWith("jpg")) -> {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                        }
                        (t.endsWith("jpeg")) -> {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                        }
                        (t.endsWith("png")) -> {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                        }
                        (t.endsWith("webp")) -> {
                            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
                        }
                        else -> {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                        }
                    }
                    AppUtils.logMessage("ProfileActivity :" , " step 8")
                    val buffer = byteArrayOutputStream.toByteArray()

                    AppUtils.logMessage("ProfileActivity :" , " step 9")
                    // The re-encoded bytes are written only in encrypted form, through
                    // EncryptAndDecryptFiles; setProfileImage reads them back with the matching
                    // decode.
                    EncryptAndDecryptFiles.instance.writeEncryptedFile(destinationFile,buffer,this@ProfileActivity)

                    AppUtils.logMessage("ProfileActivity :" , " step 10")
                    output.close()
                } catch (e: Exception) {
                    AppUtils.logMessage("Exception 1: ", e.message+"  "+destinationFile)
                    if (output != null) destinationFile.delete()
                } catch (e: OutOfMemoryError) {
                    // Large images can exhaust memory while decoding or compressing; this is
                    // caught separately because it is an Error, not an Exception.
                    AppUtils.logMessage("Exception2 : ", e.message.toString())
                    if (output != null) destinationFile.delete()
                } finally {
                    // Each close is wrapped in runCatching so a close failure cannot escape the
                    // task; the connection is released last.
                    runCatching { output?.close() }
                    runCatching { `is`?.close() }
                    conn?.disconnect()
                }

            } catch (e: IndexOutOfBoundsException) {
                return null
            }
            return null
        }


        /**
         * When the task is over.
         */

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            AppUtils.logMessage("onPostExecute","onPostExecute")
            // onPostExecute runs on the main thread, which is why the views are updated here and
            // not in doInBackground.
            setProfileImage()
        }
    }

    /**
     * Builds a body of the form {"image_ids":[{"id":<profile_id>,"type":5}]} and sends it under
     * request code 4. The reply makes onSuccess download each returned original_url. Nothing is
     * sent when the stored profile_id is 0.
     */
    private fun callApiForImageUrl(){
        val requestparams = JsonArray()
        val mainRequestparams = JsonObject()
        if (PrefsHelper.getInt(this,"profile_id") != 0) {
            val requestImgParams = JsonObject()
            requestImgParams.addProperty("id",PrefsHelper.getInt(this,"profile_id"))
            requestImgParams.addProperty("type",5)
            requestparams.add(requestImgParams)

            mainRequestparams.add("image_ids",requestparams)
            if(requestparams.isJsonNull() == false) {
                JsonRequestManager(this).request(
                    "albums/image",
                    mainRequestparams,
                    RefreshImageUrl::class.java,
                    this,
                    4
                )
            }
        }



    }

}
