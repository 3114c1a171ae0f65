/*
 * Turns the data of a scheduled WorkManager job into a system notification about an album, a video
 * or an app update. doWork reads type, content_type, image_id and event_id from inputData and
 * picks the title and content strings. For types "1" to "3" it calls fetchImageAndNotify, which
 * asks the "albums/image" API for the image URL, downloads it with BitmapDecodeImage and falls
 * back to the logo on any failure; type "4" goes straight to showNotification with the logo.
 * showNotification reads the type, contentType and eventId fields that doWork sets, so doWork must
 * fill them first.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaActionSound
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

import java.net.HttpURLConnection
import java.net.URL

class NotificationWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Shared state: doWork sets these, and showNotification reads them later, also from inside the
     * API callbacks.
     */
    private var type: String = ""
    private var contentType: String = ""
    private var eventId = ""
    private var imageId = 0


    override fun doWork(): Result {

        Log.d("NotificationWorker", "Performing long running task in scheduled job")
        // Each of these string keys must be present, because !! throws NullPointerException when
        // getString returns null.
        type = inputData.getString("type")!!
        contentType = inputData.getString("content_type")!!
        // event_name is read only so that its absence throws; the value itself is dropped.
        inputData.getString("event_name")!!
        // A missing image_id becomes 0, which is then sent as the image id in the API body.
        imageId = inputData.getInt("image_id", 0)
        eventId = inputData.getString("event_id")!!
        AppUtils.logMessage("EventIdResponse", eventId)

        // A type outside "1" to "4" matches no branch, so no notification is posted, yet
        // Result.success() is still returned.
        when (type) {
            "1" -> {
                // content_type "1" picks the "created" strings, and any other value picks the
                // "updated" ones; the same split drives the "frag" extra in showNotification.
                if (contentType == "1") {
                    fetchImageAndNotify(applicationContext.resources.getString(R.string.notify_predesign_album_created_content),
                        applicationContext.resources.getString(R.string.notify_predesign_album_created_title))
                } else {
                    fetchImageAndNotify(applicationContext.resources.getString(R.string.predesign_album_updated_content),
                        applicationContext.resources.getString(R.string.predesign_album_updated_title))
                }
            }

            "2" -> {
                /* completed Created */
                if (contentType.equals("1")) {
                    fetchImageAndNotify(applicationContext.resources.getString(R.string.notify_completed_album_created_content),
                        applicationContext.resources.getString(R.string.notify_completed_album_created_title))
                } else {
                    fetchImageAndNotify(applicationContext.resources.getString(R.string.completed_album_updated_content),
                        applicationContext.resources.getString(R.string.completed_album_updated_title))
                }

            }

            "3" -> {
                /* Video Add */
                fetchImageAndNotify(applicationContext.resources.getString(R.string.video_added_content),
                    applicationContext.resources.getString(R.string.video_added_title))
            }

            "4" ->
                /* Pellevia Update */
                showNotification(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo),
                    applicationContext.resources.getString(R.string.update_information_1),
                    applicationContext.resources.getString(R.string.pellevia_update_title_1))

        }

        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }

    /**
     * Plays a shutter sound, builds the MainActivity intent, picks one of the two builders by type
     * and posts the notification.
     */
    fun showNotification(imageBitmap: Bitmap, content: String, title: String) {
        /* Notification Sound Play Code */
        val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        when (audioManager!!.ringerMode) {
            // Only the normal ringer mode plays the shutter click; silent and vibrate do nothing
            // here.
            AudioManager.RINGER_MODE_NORMAL -> {
                /* Play Sound */
                val ms = MediaActionSound()
                ms.play(MediaActionSound.SHUTTER_CLICK)
            }
            AudioManager.RINGER_MODE_SILENT -> {
            }
            AudioManager.RINGER_MODE_VIBRATE -> {
            }
        }
        // The "frag" extra encodes type and content_type: "1" gives "5" or "6", "2" gives "7" or
        // "8", "3" gives "9", and "4" gives "10". For example, type "2" with content_type "0"
        // sends "8". Any other type adds no "frag" extra.
        val intent = Intent(applicationContext, MainActivity::class.java)
        AppUtils.logMessage("NotificationWorker", type)
        when (type) {
            "1" -> { /* Predesign */
                if (contentType == "1") {
                    intent.putExtra("frag", "5")
                } else {
                    intent.putExtra("frag", "6")
                }

            }
            "2" -> { /* Completed */
                if (contentType == "1") intent.putExtra("frag", "7")
                else intent.putExtra("frag", "8")

            }
            "3" -> {
                intent.putExtra("frag", "9") /* Video Add */
            }
            "4" -> { /* Update Information */
                intent.putExtra("frag", "10")
            }
        }


        // MainActivity reads "eventId" with getIntExtra, so the id goes in as an Int.
        intent.putExtra("eventId", eventId.toIntOrNull() ?: 0)

        // CLEAR_TOP makes an open MainActivity come forward with the activities above it removed.
        // A non-numeric eventId such as "abc" has already been turned into 0 above.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        val pendingIntent =
            PendingIntent.getActivity(applicationContext, /* Request code */ 0, intent,
                PendingIntent.FLAG_ONE_SHOT)
        // The builder and the channel created below both use this id, so they must stay the same
        // string.
        val channelId = applicationContext.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The click sound path depends on the SDK level, with one path up to P and another from Q.
        // From O on, the channel's sound settings take over from the builder's setSound.
        val soundUri : String = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            "file:///system/media/audio/ui/camera_click.ogg"
        }else{
            "file:///system/product/media/audio/ui/camera_click.ogg"
        }

        // Type "4" gets a plain notification with the logo; every other type gets the big-picture
        // style built from imageBitmap.
        val notificationBuilder = if (type == "4") {
            buildLogoNotification(channelId,
                soundUri,
                pendingIntent,
                imageBitmap,
                title,
                content)
        } else {
            buildBitmapNotification(channelId,
                soundUri,
                pendingIntent,
                imageBitmap,
                title,
                content)
        }
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling createNotificationChannel again with an existing id does not recreate it or
            // change its importance, so running this on every notification is fine.
            val channel = NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed ID 0 means each new notification replaces the last one still shown from this
        // code.
        notificationManager.notify( /* Notification ID */0, notificationBuilder.build())
    }

    /**
     * Uses the fetched image both as the collapsed large icon and as the expanded big picture,
     * where bigLargeIcon sets the icon shown when expanded.
     */
    private fun buildBitmapNotification(channelId: String,
                                        soundUri: String, pendingIntent: PendingIntent,
                                        imageBitmap: Bitmap, title: String, notificationContent: String): NotificationCompat.Builder {

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setContentText(notificationContent)
            .setAutoCancel(true)
            .setSound(Uri.parse(soundUri))
            .setContentIntent(pendingIntent)
            .setLargeIcon(imageBitmap)

        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        bigPictureStyle.bigPicture(imageBitmap)
        bigPictureStyle.bigLargeIcon(imageBitmap)
        notificationBuilder.setStyle(bigPictureStyle)
        return notificationBuilder
    }

    /**
     * Decodes the logo itself for the large icon and sets no style, so the notification stays in
     * the standard layout.
     */
    private fun buildLogoNotification(channelId: String,
                                      soundUri: String, pendingIntent: PendingIntent,
                                      imageBitmap: Bitmap, title: String, notificationContent: String): NotificationCompat.Builder {

        return NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setContentText(notificationContent)
            .setAutoCancel(true)
            .setSound(Uri.parse(soundUri))
            .setContentIntent(pendingIntent)
            .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo))
    }

    /**
     * Downloads the URL given in params[0] and decodes it into a Bitmap. It returns null if any
     * exception is thrown or if decodeStream cannot decode the data. fetchImageAndNotify calls it
     * with get(), so the calling thread waits for the result.
     */
    class BitmapDecodeImage : AsyncTask<String, Int, Bitmap>() {

        override fun doInBackground(vararg params: String): Bitmap? {
            var prescrptionImg: Bitmap? = null

            try {
                AppUtils.logMessage("Url", "dsfds " + params[0])
                val url = URL(params[0])
                val connection = url.openConnection() as HttpURLConnection
                // The finally block disconnects even when decoding throws, and use closes the
                // input stream first.
                try {
                    connection.doInput = true
                    connection.connect()
                    prescrptionImg = connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                AppUtils.logMessage("BitmapConvertion catch", e.toString())
            }

            return prescrptionImg
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
        }

    }

    /**
     * Builds the body {"image_ids":[{"id":imageId,"type":0}]} and posts it to "albums/image".
     * Every outcome ends in showNotification, using the logo whenever no image is available.
     */
    fun fetchImageAndNotify(content: String, title: String) {
        /* getImageById Api Call */
        /* Api Body Creation */
        val eventDetailsId = JsonArray()
        val jsonObj = JsonObject()
        val jo = JsonObject()
        jo.addProperty("id", imageId)
        jo.addProperty("type", 0)
        eventDetailsId.add(jo)
        jsonObj.add("image_ids", eventDetailsId)

        val rest = JsonRequestManager(applicationContext)
        rest.request("albums/image", jsonObj, RefreshImageUrl::class.java, object : ApiResponseListener {
            override fun onSuccess(code: Int, response: Any) {
                val responseImageUrl = response as RefreshImageUrl
                AppUtils.logMessage("ResponseImageUrl", "lllll $responseImageUrl")
                // Only the first returned image is used; an empty images list throws at this line.
                val imageUrl = responseImageUrl.data.images[0].detail.original_url
                // get() blocks the callback's thread until the download finishes, and a null
                // result falls back to the logo on the next line.
                val bitmap = BitmapDecodeImage().execute(imageUrl).get()
                AppUtils.logMessage("ResponseImageUrl", "${bitmap}")
                showNotification(bitmap ?: BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo), content, title)
            }

            override fun onFailure(code: Int, response: Any) {
                // An API error or a network failure still posts the notification, using the logo
                // in place of the image.
                showNotification(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo), content, title)
            }

            override fun onNetworkFailure(code: Int) {
                showNotification(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo), content, title)
            }
        }, 1, false)
    }
}
