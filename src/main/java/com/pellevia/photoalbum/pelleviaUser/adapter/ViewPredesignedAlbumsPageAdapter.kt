/*
 * Lists predesigned albums in a RecyclerView with name, studio details, a new badge and a cover.
 * Each bind queries the Room AlbumDao on Dispatchers.IO inside runBlocking, so the binding thread
 * waits for the result. That result picks one of three cover states: a decrypted local file, a
 * spinner while image ids for the cover exist, or the app logo. Clicks are wired once per holder,
 * look the album up by adapterPosition and go to an AlbumClickListener2 given through
 * setClickListener. addAlbums replaces the list, and restart and refresh redraw every row.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumClickListener2
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ViewPredesignedAlbumsPageAdapter(val context: Context, var albums: List<ViewPredesignedAlbum>) : RecyclerView.Adapter<ViewPredesignedAlbumsPageAdapter.PredesignedAlbumViewHolder>() {
    /**
     * Taken from the PelleviaDB instance in init; the type is nullable, but it is assigned there
     * once and dereferenced with !! during binding.
     */
    val database: AlbumDao?
    private var clickListener: AlbumClickListener2? = null


    private val colors: IntArray = context.resources.getIntArray(R.array.cardViewColor)

    private val imageCache: DatabaseHelper = DatabaseHelper(context)
    /**
     * Assigned only in the local-cover branch of onBindViewHolder, right before it is read, so
     * reading it anywhere else first would throw.
     */
    lateinit private var folderPath: String
    init {
        val db = PelleviaDB.getInstance(context)
        database = db.getPhotoDao()
    }
    inner class PredesignedAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImageView: ImageView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_cover_imageView1)
        val albumNameView: TextView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_album_name_textView)

        /**
         * These views are looked up as nullable, but onBindViewHolder uses newIconView,
         * progressBar and guideline with !!, so the inflated layout must contain them.
         */
        val studioNameView: TextView? = itemView.findViewById(R.id.adapter_view_prealbums_fragment_studio_name_textView)
        val studioDistrictView: TextView? = itemView.findViewById(R.id.adapter_view_prealbums_fragment_studio_district_textView)
        val newIconView: CardView? = itemView.findViewById(R.id.adapter_view_pre_designed_albums_newIcon_imageView)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.adapter_view_predesigned_albums_progressbar)
        val studioLogoView: CircleImageView? = itemView.findViewById(R.id.adapter_view_prealbums_fragment_studio_logo_imageView)
        val typeFace = Typeface.createFromAsset(context.assets, "fonts/fontawesome.ttf")
        val guideline: Guideline? = itemView.findViewById(R.id.guideline1)

        init {

            // Set once when the holder is created, so the album is read at click time from albums
            // rather than captured at bind time.
            itemView.setOnClickListener {


                // Load the button click animation
                val anim = AnimationUtils.loadAnimation(context, R.anim.button_click_animation)

                // Apply the animation to the view
                it.startAnimation(anim)


                val position = adapterPosition
                // NO_POSITION is reported while the item is being removed or the data was just
                // invalidated; returning here avoids indexing albums with -1.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                        val album = albums[position]

                        AppUtils.logMessage("VisibilityStatus", album.visible_status.toString())

                        // Does nothing until setClickListener has supplied a listener.
                        clickListener?.let {
                            it.albumClickListener(album.albumId, album.albumName, album.albumType, album.updatedAt, album.status)
                        }

                }


            }
    }


    override fun onBindViewHolder(holder: PredesignedAlbumViewHolder, position: Int) {
        val album = albums[position]


        holder.albumNameView.text = album.albumName
        holder.studioNameView?.text = album.studioName
        holder.studioDistrictView?.text = album.studioDistrict

        AppUtils.logMessage("thumbnail.visible_status", album.visible_status.toString())

        // visible_status 0 shows the badge; 1 and any other value hide it, which also clears a
        // badge left on a recycled holder.
        if (album.visible_status == 0) {
            holder.newIconView!!.setVisibility(View.VISIBLE)
        } else if (album.visible_status == 1) {
            holder.newIconView!!.setVisibility(View.GONE)
        } else {
            holder.newIconView!!.setVisibility(View.GONE)
        }


        // runBlocking waits for the IO query to finish, so the bind stalls until the DAO returns.
        val list = runBlocking {
            withContext(Dispatchers.IO) {
                database!!.findPreDesignedAlbumImagesByName(album.coverImage)
            }
        }
            // Exactly one match means the cover is stored locally; zero or several matches fall
            // through to the image-id check.
            if (list.size == 1) {
                holder.progressBar!!.setVisibility(View.GONE)
                holder.coverImageView.setVisibility(View.VISIBLE)
                // The path is the external files dir, then the main_folder_name string, then "/";
                // the file name is coverImage plus coverImageExension.
                folderPath = (context.getExternalFilesDir(null)?.toString()+"/") + context.resources.getString(R.string.main_folder_name) +"/"
                val file = File(folderPath, album.coverImage+album.coverImageExension)
                // The file on disk is encrypted, so it is decoded into a bitmap before it is
                // shown.
                val bitmap=EncryptAndDecryptFiles.decodeEncryptedFile(file, context)
                holder.coverImageView.setImageBitmap(bitmap)
            } else {
               val imageIdPda = runBlocking {
                   withContext(Dispatchers.IO) {
                       database?.findImageIds(album.coverImageId)!!
                   }
               }
                     // Any ids for the cover mean it is still pending: show the spinner and hide
                     // the cover view.
                     if (imageIdPda.isNotEmpty()) {
                        holder.progressBar!!.setVisibility(View.VISIBLE)
                        holder.coverImageView.setVisibility(View.GONE)
                    } else {
                        // The logo branch resets visibility, since a recycled holder may
                        // keep a hidden cover or a visible spinner from an earlier bind.
                        holder.progressBar?.setVisibility(View.GONE)
                        holder.coverImageView.setVisibility(View.VISIBLE)
                        Picasso.get()
                            .load(R.drawable.logo)
                            .into(holder.coverImageView)
                    }
            }




        // An empty albumDate moves guideline1 to 5% of the parent; a non-empty date leaves the
        // guideline percent untouched here.
        if (album.albumDate == "") {
            holder.guideline!!.setGuidelinePercent(0.05f)
        }

        if (album.eventType?.length == 1) {
        } else {
        }
    }

    /**
     * Redraws every row without reporting which items changed; refresh below does the same.
     */
    fun restart() {
        AppUtils.logMessage("ViewPredesignedAlbumsPageAdapter :", "inside restart()")
        notifyDataSetChanged()

    }

    fun refresh() = restart()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPredesignedAlbumsPageAdapter.PredesignedAlbumViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_view_predesigned_albums_studio, parent, false)
        return PredesignedAlbumViewHolder(itemView)
    }

    /**
     * A later call replaces the earlier listener, and clicks are reported only after the first
     * call.
     */
    fun setClickListener(viewAlbumsClickListener: AlbumClickListener2) {
        clickListener = viewAlbumsClickListener
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    /**
     * Replaces the list reference with newData instead of appending to it, then redraws all rows
     * through restart.
     */
    fun addAlbums(newData: List<ViewPredesignedAlbum>) {
        AppUtils.logMessage("ViewPredesignedAlbumsPageAdapter :", "inside addPredesignedAlbum $newData")
        albums = newData
        restart()
    }
}
