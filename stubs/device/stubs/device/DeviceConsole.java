package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;

/**
 * Device stand-in (not part of the app): starts the stand-in server on 127.0.0.1, then starts the app from its
 * launcher activity under Robolectric and drives it like a user from typed lines (a terminal or a pipe):
 * tap &lt;id|text&gt;, type &lt;id&gt; &lt;text&gt;, back, wait &lt;ms&gt;, shot &lt;file.png&gt;, quit.
 * After each step it prints the screen: the activity, a dialog if one shows, and the visible views' ids and texts.
 */
public class DeviceConsole {

  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
    System.setProperty("pellevia.server", server.getBaseUrl());
    System.setProperty("pellevia.media", server.getMediaUrl());
    System.out.println("stand-in server at " + server.getBaseUrl());
    Result result = JUnitCore.runClasses(Session.class);
    for (Failure failure : result.getFailures()) {
      System.out.println(failure.getTrace());
    }
    server.stop();
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** One run of the app, from the launcher to "quit" or the end of the input. */
  @RunWith(RobolectricTestRunner.class)
  @Config(sdk = 35)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static class Session {
    private final Deque<Screen> stack = new ArrayDeque<>();
    private Application app;
    private String lastToast;
    private String lastPlay;

    private static final class Screen {
      final ActivityController<? extends Activity> controller;
      final int requestCode;

      Screen(ActivityController<? extends Activity> controller, int requestCode) {
        this.controller = controller;
        this.requestCode = requestCode;
      }
    }

    @Test
    public void run() throws Exception {
      app = RuntimeEnvironment.getApplication();
      DeviceSetup.apply(app);
      start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
      settle(1500);
      print();
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty()) continue;
        String[] words = line.split("\\s+", 3);
        String cmd = words[0];
        try {
          if (cmd.equals("quit")) break;
          else if (cmd.equals("tap") && words.length > 1) tap(line.substring(4).trim());
          else if (cmd.equals("type") && words.length > 2) type(words[1], words[2]);
          else if (cmd.equals("back")) back();
          else if (cmd.equals("wait") && words.length > 1) settle(Long.parseLong(words[1]));
          else if (cmd.equals("shot") && words.length > 1) shot(words[1]);
          else System.out.println("? commands: tap <id|text>, type <id> <text>, back, wait <ms>, shot <file.png>, quit");
        } catch (Exception e) {
          System.out.println("! " + e);
        }
        settle(500);
        print();
      }
    }

    private Activity top() {
      return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
      if (intent.getComponent() == null) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
          System.out.println("-> outside app: " + intent);
          return;
        }
        intent.setClassName(app, info.activityInfo.name);
      }
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      if (!stack.isEmpty()) stack.peek().controller.pause().stop();
      stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
    }

    /** Lets the app run for about ms milliseconds, following the activities it starts and finishes. */
    private void settle(long ms) throws Exception {
      long end = System.currentTimeMillis() + ms;
      do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow();
        Thread.sleep(40);
      } while (System.currentTimeMillis() < end);
      String toast = ShadowToast.getTextOfLatestToast();
      if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
      lastToast = toast;
      String play = PlayStoreStandIn.flowShown();
      if (play != null && !play.equals(lastPlay)) System.out.println("Play: the " + play + " update flow shows");
      lastPlay = play;
    }

    private void follow() throws Exception {
      Activity top = top();
      if (top != null) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next != null) {
          // Robolectric logs each start in both lists: drop its copy from the other, or it would start twice.
          shadowOf(app).getNextStartedActivity();
          start(next.intent, next.requestCode);
          return;
        }
      }
      Intent started = shadowOf(app).getNextStartedActivity();
      if (started != null) {
        start(started, -1);
        return;
      }
      while (!stack.isEmpty() && top().isFinishing()) {
        Screen done = stack.pop();
        Activity finished = done.controller.get();
        done.controller.pause().stop().destroy();
        if (stack.isEmpty()) {
          System.out.println("(the app has closed)");
          return;
        }
        if (done.requestCode >= 0) {
          Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
          onResult.setAccessible(true);
          onResult.invoke(top(), done.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        stack.peek().controller.restart().resume();
      }
    }

    private Dialog dialog() {
      Dialog dialog = ShadowDialog.getLatestDialog();
      return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
      Dialog dialog = dialog();
      if (dialog != null) return dialog.getWindow().getDecorView();
      return top() == null ? null : top().getWindow().getDecorView();
    }

    private void print() {
      Activity top = top();
      System.out.println("== " + (top == null ? "(no activity)" : top.getClass().getSimpleName())
          + (dialog() != null ? " + dialog" : ""));
      if (root() != null) print(root(), 1);
      System.out.println("> ");
    }

    private void print(View view, int depth) {
      if (view.getVisibility() != View.VISIBLE) return;
      String id = idName(view);
      String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
      if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
        text = "(" + ((EditText) view).getHint() + ")";
      }
      boolean shown = id != null || (text != null && !text.isEmpty());
      if (shown) {
        System.out.println("  ".repeat(Math.min(depth, 8)) + (id == null ? "" : id + " ")
            + "[" + view.getClass().getSimpleName() + "]" + (text == null || text.isEmpty() ? "" : " \"" + text + "\""));
      }
      if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + (shown ? 1 : 0));
      }
    }

    private String idName(View view) {
      if (view.getId() == View.NO_ID || view.getId() <= 0) return null;
      try {
        String pkg = view.getResources().getResourcePackageName(view.getId());
        return pkg.equals("android") ? null : view.getResources().getResourceEntryName(view.getId());
      } catch (RuntimeException e) {
        return null;
      }
    }

    private View find(View view, String key) {
      if (view.getVisibility() != View.VISIBLE) return null;
      if (key.equals(idName(view))) return view;
      if (view instanceof TextView && key.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
      if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
          View found = find(group.getChildAt(i), key);
          if (found != null) return found;
        }
      }
      return null;
    }

    private void tap(String key) {
      View view = root() == null ? null : find(root(), key);
      if (view == null) {
        if (top() != null && shadowOf(top()).clickMenuItem(menuId(key))) return;
        throw new IllegalArgumentException("nothing to tap: " + key);
      }
      View target = view;
      while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
      (target.isClickable() ? target : view).performClick();
    }

    private int menuId(String key) {
      int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
      return id == 0 ? -1 : id;
    }

    private void type(String key, String text) {
      View view = root() == null ? null : find(root(), key);
      if (!(view instanceof EditText)) throw new IllegalArgumentException("no text field: " + key);
      ((EditText) view).setText(text);
    }

    private void back() {
      Dialog dialog = dialog();
      if (dialog != null) dialog.onBackPressed();
      else if (top() != null) top().onBackPressed();
    }

    private void shot(String file) throws Exception {
      View root = root();
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("saved " + file);
    }
  }
}
