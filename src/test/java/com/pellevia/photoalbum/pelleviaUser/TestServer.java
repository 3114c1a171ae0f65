package com.pellevia.photoalbum.pelleviaUser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.concurrent.Callable;
import stubs.server.StandInServer;

/**
 * The stand-in server for the tests: started once per test JVM on 127.0.0.1, and the app pointed at it (the
 * properties are read when ServerConfig and InvitationConfig load, so call {@link #get()} before the app starts).
 */
public final class TestServer {
  private static StandInServer server;

  private TestServer() {}

  public static synchronized StandInServer get() {
    if (server == null) {
      try {
        server = new StandInServer(0).start();
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
      System.setProperty("pellevia.server", server.getBaseUrl());
      System.setProperty("pellevia.media", server.getMediaUrl());
    }
    return server;
  }

  /** Runs the main looper (and lets background threads work) until the condition holds or the time is up. */
  public static boolean waitUntil(Callable<Boolean> condition, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    try {
      while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (Boolean.TRUE.equals(condition.call())) return true;
        if (System.currentTimeMillis() > end) return false;
        Thread.sleep(20);
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
