package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push-messaging SDK's service (Firebase Cloud Messaging), not the real library: there is no push
 * server here. A message is delivered by starting the service with an intent whose extras are the message's data
 * (action com.google.firebase.MESSAGING_EVENT); it reaches onMessageReceived like a pushed data message.
 */
public class FirebaseMessagingService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && intent.getExtras() != null) {
      onMessageReceived(new RemoteMessage(intent.getExtras()));
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  public void onMessageReceived(RemoteMessage remoteMessage) {}

  public void onNewToken(String token) {}
}
