package stubs.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Device stand-in (not part of the app): Android creates the manifest's content providers when the app's process
 * starts, Robolectric does not. Picasso.get() takes its context from the manifest's PicassoProvider, so the first time
 * the app asks for Picasso in an application (each test has a new one), this creates that provider, then lets the
 * real Picasso.get() run. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Picasso.class)
public class PicassoProviderStandIn {

  @Implementation
  protected static synchronized Picasso get() {
    Context app = RuntimeEnvironment.getApplication();
    try {
      if (field(PicassoProvider.class, "context").get(null) != app) {
        // A Picasso left from an earlier application of this process (the previous test) is dropped.
        field(Picasso.class, "singleton").set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return reflector(PicassoReflector.class).get();
  }

  private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  @ForType(Picasso.class)
  interface PicassoReflector {
    @Static
    @Direct
    Picasso get();
  }
}
