/*
 * Shows event albums in a RecyclerView, one card per ViewEventAlbumsModel. onCreateViewHolder
 * inflates the card, and onBindViewHolder passes the model at that position to the holder's bind.
 * bind sizes the cover from the album's size string and shows either a bitmap from the listener or
 * the app logo through Picasso. It also sets a click that forwards the album's fields to the
 * listener. updateAlbums swaps the whole list, and one DatabaseHelper and one directoryPath are
 * shared by all holders.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewEventAlbumsModel
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.squareup.picasso.Picasso
import java.io.File

class ViewEventAlbumsAdapter(val context: Context, private var viewEventAlbums: List<ViewEventAlbumsModel>,val listener:AlbumActionListener): RecyclerView.Adapter<ViewEventAlbumsAdapter.ViewEventAlbumViewHolder>() {


    /**
     * Callbacks from the host: getBitmapListener turns a cover file name (name plus extension)
     * into a Bitmap, and albumClickListener receives every field of the tapped album.
     */
    interface AlbumActionListener {
        fun getBitmapListener(path:String): Bitmap
        fun albumClickListener(
            albumId: Int, albumName: String, albumType: Int, updateAt: Int, music: String, orientation: String,
            size: String, eventsRandomId: String, eventsPasscode: Int, eventsUrl: String, eventType: Int, eventId: Int
        )

    }

    /**
     * Created once with the adapter and queried on every bind to choose between the stored cover
     * and the logo, so the !! in bind never meets null.
     */
    val imageCache: DatabaseHelper? = DatabaseHelper(context)
    /**
     * Rewritten on each bind that takes the stored-cover branch: the external files dir followed
     * by the .pellevia folder.
     */
    var directoryPath:kotlin.String?=null

    inner class ViewEventAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(viewEventAlbum: ViewEventAlbumsModel, position: Int) {
            /** split size into width and height; the width is halved for the cover ratio */
                 var sizeSplit=viewEventAlbum.size.split("x")
                 // size must look like "WxH" with an integer W, or split or toInt throws; for
                 // example "1200x800" gives width 600 and height "800".
                 var width=sizeSplit[0].toInt()/2
                var height=sizeSplit[1]
              AppUtils.logMessage("ViewEventAlbumsAdapter :", "inside bind array "+width+" , "+height)
                val coverImageView: ImageView = itemView.findViewById(R.id.adapter_view_albums_fragment_cover_imageView1)
                val cardViewLayoutParams = coverImageView.layoutParams as ConstraintLayout.LayoutParams
                  // ConstraintLayout sizes the cover from this ratio, e.g. "600:800" for the
                  // example above.
                  cardViewLayoutParams.dimensionRatio = "$width:$height"

                val albumNameView: TextView = itemView.findViewById(R.id.adapter_view_albums_fragment_album_name_textView)
                albumNameView.text = viewEventAlbum.albumName
         if(imageCache!!.isOriginalImage(viewEventAlbum.coverImage)) {
            directoryPath = context.getExternalFilesDir(null)?.toString()+"/"+".pellevia"+"/"
            val file = File(directoryPath,viewEventAlbum.coverImage+ viewEventAlbum.coverImageExtension)
            // A missing file makes markOriginal(0, ...) run for this cover, but the bitmap is
            // still requested from the listener on the next line during this bind.
            if (!file.exists()){
                viewEventAlbum.coverImage.let { imageCache?.markOriginal(0, it) }
            }
            val coverImageView: ImageView = itemView.findViewById(R.id.adapter_view_albums_fragment_cover_imageView1)
            // Only the file name with its extension is passed, not directoryPath; the host
            // resolves it to a Bitmap.
            coverImageView.setImageBitmap(listener.getBitmapListener(viewEventAlbum.coverImage+viewEventAlbum.coverImageExtension))

        }else{
            Picasso.get()
                .load(R.drawable.logo)
                .into(itemView.findViewById<ImageView>(R.id.adapter_view_albums_fragment_cover_imageView1))

        }

        // Set an onClickListener for the item view
        itemView.setOnClickListener { view ->
            // Load the button click animation
            val anim = AnimationUtils.loadAnimation(context, R.anim.button_click_animation)

            // Apply the animation to the view
            view.startAnimation(anim)

            // The click listener is set again on every bind, so a recycled view reports the album
            // it currently shows.
            listener.albumClickListener(
                viewEventAlbum.albumId, viewEventAlbum.albumName, viewEventAlbum.albumType, viewEventAlbum.updatedAt,
                viewEventAlbum.music, viewEventAlbum.orientation, viewEventAlbum.size, viewEventAlbum.eventsRandomId,
                viewEventAlbum.eventsPasscode, viewEventAlbum.eventsUrl, viewEventAlbum.eventType, viewEventAlbum.eventId)

        }
    }
    }

    override fun onBindViewHolder(holder: ViewEventAlbumViewHolder, position: Int) {

        holder.bind(viewEventAlbums[position],position)
    }

    override fun getItemCount(): Int {
        return viewEventAlbums.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewEventAlbumViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_view_event_album, parent, false)
        return ViewEventAlbumViewHolder(itemView)
    }

    /**
     * Keeps the given list reference instead of copying it; notifyDataSetChanged redraws every row
     * because no diff is computed.
     */
    fun updateAlbums(viewEventAlbumsList: List<ViewEventAlbumsModel>) {
        viewEventAlbums = viewEventAlbumsList
        notifyDataSetChanged()
    }
}
