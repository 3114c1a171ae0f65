package stubs.device;

import android.content.Context;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in (not part of the app): Android creates the manifest's content providers when the app's process
 * starts, Robolectric does not. The first time the app asks for WorkManager in an application (each test has a new
 * one), this creates the manifest's androidx.startup InitializationProvider, which runs the initializers its meta-data
 * names (WorkManager, the process lifecycle), and stops the WorkManager of the application before it, as its process
 * would have ended. DeviceSetup asks for WorkManager first, as the provider runs when the process starts. Registered in
 * src/test/resources/robolectric.properties.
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
      // A WorkManager left from an earlier application of this process (the previous test) is dropped, and its work
      // ends, as it would with that application's process (its workers would otherwise go on and write through the
      // app's static database handles into this application's database).
      if (current != null) stop(current);
      set(WorkManagerImpl.class, "sDelegatedInstance", null);
      set(WorkManagerImpl.class, "sDefaultInstance", null);
      set(AppInitializer.class, "sInstance", null);
      // Android names the app's process after its package when the manifest names no other; Robolectric leaves it
      // null, and WorkManager then takes itself for a secondary process and never runs work.
      if (app.getApplicationInfo().processName == null) app.getApplicationInfo().processName = app.getPackageName();
      Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
      current = current();
    }
    return current;
  }

  private static void stop(WorkManagerImpl workManager) {
    for (Executor pool : new Executor[] {workManager.getConfiguration().getTaskExecutor(), workManager.getConfiguration().getExecutor()}) {
      if (!(pool instanceof ThreadPoolExecutor)) continue;
      // What the stopped WorkManager still hands its pools (its database's observers) is dropped, as in a gone process.
      ((ThreadPoolExecutor) pool).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
      ((ThreadPoolExecutor) pool).shutdownNow();
      try {
        ((ThreadPoolExecutor) pool).awaitTermination(10, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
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
