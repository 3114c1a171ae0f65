package com.google.firebase.iid;

/** Stand-in for the push-messaging SDK's token result (see FirebaseInstanceId here). */
public interface InstanceIdResult {
  String getToken();
}
