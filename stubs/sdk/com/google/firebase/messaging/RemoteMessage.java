package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the push-messaging SDK's message (see FirebaseMessagingService here): the data pairs of a push. */
public final class RemoteMessage {
  private final Map<String, String> data = new HashMap<>();

  public RemoteMessage(Bundle bundle) {
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value != null) data.put(key, String.valueOf(value));
    }
  }

  public Map<String, String> getData() {
    return data;
  }
}
