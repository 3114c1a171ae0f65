package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.photoView.TouchImageView
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.squareup.picasso.Picasso

import java.io.File

/**
 * Full-screen zoomable view of one image (the profile picture), like
 * PDImageInZoomViewDialogFragment: the encrypted local copy under the app folder is shown when it
 * exists, otherwise a web address is loaded while the network is up.
 */
class ImageInZoomViewDialogFragment : DialogFragment() {
    var imageName: String = ""
    var folderName: String = ""

    /**
     * The image's file name (or address) and the sub-folder of the app folder it is kept in ("" for
     * the app folder itself).
     */
    fun setImageInBitmap(image: String, folder: String) {
        imageName = image
        folderName = folder
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        val view = inflater.inflate(R.layout.fragment_image_in_zoom_view, container, false)
        val zoomableImageView = view.findViewById<TouchImageView>(R.id.zoomableImageView)
        val file = File(
            requireContext().getExternalFilesDir(null),
            getString(R.string.main_folder_name) + "/" + folderName + imageName.substringAfterLast("/")
        )
        if (file.exists()) {
            zoomableImageView.setImageBitmap(EncryptAndDecryptFiles.instance.decodeEncryptedFile(file, requireContext()))
        } else if (imageName.startsWith("http") && ConnectivityChecker.isNetworkAvailable(requireContext())) {
            Picasso.get().load(imageName).placeholder(R.drawable.logo).into(zoomableImageView)
        }
        view.findViewById<ImageView>(R.id.fragment_image_in_zoom_view_close_icon).setOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
