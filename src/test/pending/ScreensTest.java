package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import java.util.ArrayList;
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

  @BeforeClass
  public static void server() {
    TestServer.get();
  }

  @Test
  public void everyDeclaredActivityInflatesItsLayout() throws Exception {
    android.content.Context app = RuntimeEnvironment.getApplication();
    ActivityInfo[] activities = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
    List<String> empty = new ArrayList<>();
    for (ActivityInfo info : activities) {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
      Activity activity = Robolectric.buildActivity(type).create().get();
      ViewGroup content = activity.findViewById(android.R.id.content);
      if (content == null || content.getChildCount() == 0) empty.add(info.name);
    }
    assertTrue(activities.length > 20);
    assertEquals("activities without a layout", new ArrayList<String>(), empty);
  }
}
