package stubs.device;

import android.content.Context;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in (not part of the app): Android creates the manifest's content providers when the app's process
 * starts, Robolectric does not. The first time the app asks for WorkManager in an application (each test has a new
 * one), this creates the manifest's androidx.startup InitializationProvider, which runs the initializers its meta-data
 * names (WorkManager, the process lifecycle). Registered in src/test/resources/robolectric.properties.
 */
@Implements(WorkManagerImpl.class)
public class StartupProviderStandIn {

  @Implementation
  protected static WorkManagerImpl getInstance() {
    return started(RuntimeEnvironment.getApplication());
  }

  @Implementation
  protected static WorkManagerImpl getInstance(Context context) {
    return started(context.getApplicationContext());
  }

  private static synchronized WorkManagerImpl started(Context app) {
    WorkManagerImpl current = current();
    if (current == null || current.getApplicationContext() != app) {
      // A WorkManager left from an earlier application of this process (the previous test) is dropped.
      set(WorkManagerImpl.class, "sDelegatedInstance", null);
      set(WorkManagerImpl.class, "sDefaultInstance", null);
      set(AppInitializer.class, "sInstance", null);
      Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
      current = current();
    }
    return current;
  }

  private static WorkManagerImpl current() {
    try {
      Field delegated = WorkManagerImpl.class.getDeclaredField("sDelegatedInstance");
      delegated.setAccessible(true);
      if (delegated.get(null) != null) return (WorkManagerImpl) delegated.get(null);
      Field standard = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
      standard.setAccessible(true);
      return (WorkManagerImpl) standard.get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void set(Class<?> type, String name, Object value) {
    try {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, value);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
