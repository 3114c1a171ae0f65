package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts, and every activity the manifest declares is created with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  /**
   * Screens that open stored rows handed on by their caller (an event, an album, its images) or only route: the job
   * tests open them the way the app does (StartJobsTest, EventJobsTest, GalleryJobsTest, SelectionJobsTest,
   * ProfileJobsTest).
   */
  private static final List<String> OPENED_BY_JOB_TESTS = Arrays.asList("SplashScreenActivity", "EventDetailsActivity",
      "CurlActivity", "CurlActivity1", "GalleryCurlActivity", "PreDesignedAlbumActivity", "EditPredesignedAlbums",
      "DownloadImagesActivity", "BookMeBeforeLoginActivity", "ImageViewSliderActivity");

  @BeforeClass
  public static void server() {
    TestServer.get();
  }

  @Test
  public void everyDeclaredActivityInflatesItsLayout() throws Exception {
    android.content.Context app = RuntimeEnvironment.getApplication();
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "screens-device");
    ActivityInfo[] activities = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
    List<String> empty = new ArrayList<>();
    for (ActivityInfo info : activities) {
      if (OPENED_BY_JOB_TESTS.contains(info.name.substring(info.name.lastIndexOf('.') + 1))) continue;
      @SuppressWarnings("unchecked")
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
      // the extras their callers hand on
      Intent intent = new Intent(app, type).putExtra("fromWhichActivity", 0).putExtra("phoneNumber", "9876543210");
      Activity activity = Robolectric.buildActivity(type, intent).create().get();
      ViewGroup content = activity.findViewById(android.R.id.content);
      if (content == null || content.getChildCount() == 0) empty.add(info.name);
    }
    assertTrue(activities.length > 20);
    assertEquals("activities without a layout", new ArrayList<String>(), empty);
  }
}
