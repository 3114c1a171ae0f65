package com.pellevia.photoalbum.pelleviaUser.utils.fcm

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

/**
 * Receives the studio's push messages and hands their data (type, content_type, event_name, event_id, image_id) to
 * NotificationWorker, which builds and posts the notification.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        AppUtils.logMessage("MyFirebaseMessagingService", "onMessageReceived: $data")
        val inputData = Data.Builder()
            .putString("type", data["type"] ?: "")
            .putString("content_type", data["content_type"] ?: "")
            .putString("event_name", data["event_name"] ?: "")
            .putString("event_id", data["event_id"] ?: "")
            .putInt("image_id", data["image_id"]?.toIntOrNull() ?: 0)
            .build()
        val request = OneTimeWorkRequest.Builder(NotificationWorker::class.java).setInputData(inputData).build()
        WorkManager.getInstance(applicationContext).enqueue(request)
    }

    override fun onNewToken(token: String) {
        // The token is only logged, as MainActivity.initFcm does; nothing sends it to the server.
        AppUtils.logMessage("MyFirebaseMessagingService", "onNewToken: $token")
    }
}
