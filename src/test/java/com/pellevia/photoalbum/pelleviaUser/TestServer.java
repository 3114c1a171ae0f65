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

  /** A server-side change, as the stand-in-only path /stub/touch makes it. */
  public static void touch(String query) throws java.io.IOException {
    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(get().getBaseUrl() + "/stub/touch?" + query).openConnection();
    if (c.getResponseCode() != 200) throw new IllegalStateException("/stub/touch?" + query + ": " + c.getResponseCode());
    c.disconnect();
  }

  /** Whether a viewer gives sheet k of its book a picture on the front (the side a one-page book shows), not a grey fill. */
  public static boolean frontIsAPicture(com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView curl, int k) {
    android.graphics.Bitmap[] front = new android.graphics.Bitmap[1];
    curl.getPageProvider().updatePage(new com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage() {
      @Override
      public void setTexture(android.graphics.Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) front[0] = texture;
      }
    }, 200, 300, k);
    return front[0] != null && isPicture(front[0].getPixel(100, 150));
  }

  /** A colour of the served pictures, which have no grey: the viewers' empty side and loading placeholder are grey. */
  private static boolean isPicture(int color) {
    int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
    return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 30;
  }

  /** A form POST to the stand-in's API, as the app sends it ("Bearer test" for a guest); the reply's JSON. */
  public static com.google.gson.JsonObject post(String path, String form, String token) throws java.io.IOException {
    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(get().getApiUrl() + path).openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    c.setRequestProperty("Authorization", "Bearer " + (token == null ? "test" : token));
    try (java.io.OutputStream out = c.getOutputStream()) {
      out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
    try (java.io.InputStream in = c.getInputStream()) {
      return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }
}
