package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;

/**
 * Stand-in for the push-messaging SDK's instance id (Firebase), not the real library: there is no push service
 * here (see FirebaseMessagingService in this folder), so the token request fails as it does on a device that has
 * none, and the app only logs it.
 */
public class FirebaseInstanceId {

  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

  public static FirebaseInstanceId getInstance() {
    return INSTANCE;
  }

  public Task<InstanceIdResult> getInstanceId() {
    return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
  }
}
