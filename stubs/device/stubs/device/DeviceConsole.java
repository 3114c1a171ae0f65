package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.Browser;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;

/**
 * Device stand-in (not part of the app): starts the stand-in server on 127.0.0.1, then starts the app from its
 * launcher activity under Robolectric and drives it like a user from typed lines (a terminal or a pipe):
 * tap &lt;id|text|description|nav&gt; [&lt;row&gt;], doubletap &lt;id|text|description&gt; [&lt;row&gt;], type &lt;id&gt; [&lt;text&gt;],
 * scroll &lt;id&gt; down|up|&lt;row&gt;, scroll &lt;id|text&gt;, swipe &lt;id&gt; [&lt;row&gt;] left|right, server &lt;path&gt;, back,
 * permissions grant|deny, picture, notification [&lt;title&gt;], link &lt;url&gt;, push &lt;key=value ...&gt;,
 * referrer &lt;text&gt;, sms &lt;text&gt;, qr &lt;text&gt;, wait &lt;ms&gt;, shot &lt;file.png&gt;, quit.
 * After each step it prints the screen: the activity, or the dialogs and popups showing over it, newest first, with the
 * visible views' ids and texts;
 * then the toasts and notifications shown, the permissions asked and the intents that leave the app.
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
  @Config(sdk = 35, shadows = {DeviceConsole.TaskShadow.class, DeviceConsole.MainQueue.class})
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static class Session {
    private final Deque<Screen> stack = new ArrayDeque<>();
    private Application app;
    private int toastsShown;
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean grant = true;
    private final Map<String, Integer> denials = new HashMap<>();
    /** The app's request that left it for a result (the gallery's PICK, the camera's IMAGE_CAPTURE), and its screen. */
    private Intent waiting;
    private Activity waitingIn;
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
      // The phone's media store, where the gallery and the camera keep pictures.
      Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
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
        String rest = line.substring(cmd.length()).trim();
        try {
          if (cmd.equals("quit")) break;
          else if (cmd.equals("tap") && words.length > 1) tap(rest, 1);
          else if (cmd.equals("doubletap") && words.length > 1) tap(rest, 2);
          else if (cmd.equals("type") && words.length > 1) type(words[1], words.length > 2 ? words[2] : "");
          else if (cmd.equals("scroll") && words.length > 2 && words[2].matches("down|up|\\d+")) scroll(words[1], words[2]);
          else if (cmd.equals("scroll") && words.length > 1) bringIntoSight(rest);
          else if (cmd.equals("swipe") && rest.split("\\s+").length >= 2) swipe(rest.split("\\s+"));
          else if (cmd.equals("server") && words.length > 1) server(rest);
          else if (cmd.equals("back")) back();
          else if (cmd.equals("permissions") && words.length > 1) grant = !words[1].equals("deny");
          else if (cmd.equals("picture")) picture();
          else if (cmd.equals("notification")) notification(rest);
          else if (cmd.equals("link") && words.length > 1) link(rest);
          else if (cmd.equals("push") && words.length > 1) push(rest);
          else if (cmd.equals("referrer") && words.length > 1) referrer(rest);
          else if (cmd.equals("sms") && words.length > 1) sms(rest);
          else if (cmd.equals("qr") && words.length > 1) qr(rest);
          else if (cmd.equals("wait") && words.length > 1) settle(Long.parseLong(words[1]));
          else if (cmd.equals("shot") && words.length > 1) shot(words[1]);
          else System.out.println("? commands: tap <id|text|description|nav> [<row>], doubletap <id|text|description> [<row>],"
              + " type <id> [<text>], scroll <id> down|up|<row>, scroll <id|text>, swipe <id> [<row>] left|right, server <path>,"
              + " back, permissions grant|deny, picture, notification [<title>], link <url>, push <key=value ...>,"
              + " referrer <text>, sms <text>, qr <text>, wait <ms>, shot <file.png>, quit");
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
      if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
        answer(intent);
        return;
      }
      if (intent.getComponent() == null) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
          leave(intent);
          if (requestCode >= 0) {
            waiting = intent;
            waitingIn = top();
          }
          return;
        }
        intent.setClassName(app, info.activityInfo.name);
      }
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      if (!stack.isEmpty()) stack.peek().controller.pause().stop();
      // As Android keeps the task: NEW_TASK|CLEAR_TASK closes every screen of the app; CLEAR_TOP closes the screens
      // above the started one's earlier instance and that instance too (a standard activity is created again).
      boolean clearTask = (intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
          == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
          && stack.stream().anyMatch(screen -> screen.controller.get().getClass() == type);
      while (!stack.isEmpty() && (clearTask || clearTop)) {
        Screen closed = stack.pop();
        closed.controller.destroy();
        clearTop &= closed.controller.get().getClass() != type;
      }
      stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
    }

    /** An intent no screen of the app takes (share sheet, dialer, mail, browser, store): what it asks for. */
    private void leave(Intent intent) {
      Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
      Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) && chosen != null ? chosen : intent;
      StringBuilder out = new StringBuilder("-> outside app: " + shown.getAction() + (shown.getData() == null ? "" : " " + shown.getData()));
      Bundle extras = shown.getExtras();
      for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
        Object value = extras.get(key);
        if (value instanceof CharSequence) out.append(" ").append(key).append("=\"").append(value).append('"');
        if (value instanceof String[]) out.append(" ").append(key).append("=").append(Arrays.toString((String[]) value));
      }
      System.out.println(out);
    }

    /**
     * Android's permission screen answers a request, "allow" unless "permissions deny" was typed, as its result to the
     * screen that asked (Android hands it to that activity's or fragment's onRequestPermissionsResult).
     */
    private void answer(Intent request) {
      String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
      System.out.println("permission asked: " + String.join(", ", asked) + (grant ? " -> granted" : " -> denied"));
      if (grant) shadowOf(app).grantPermissions(asked);
      else shadowOf(app).denyPermissions(asked);
      // After a first denial Android tells the app to show its rationale, and it may ask again; after a second, not.
      for (String permission : asked) {
        int times = grant ? 0 : denials.merge(permission, 1, Integer::sum);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, times == 1);
      }
      int[] results = new int[asked.length];
      Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
      shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent()
          .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * The gallery or the camera app answers the app's waiting request with a new picture: the camera its small picture
     * in the "data" extra, the gallery the picture's row in the phone's media store (MediaStoreStandIn).
     */
    private void picture() {
      if (waiting == null) throw new IllegalStateException("no request waits for a picture");
      Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(picture);
      canvas.drawColor(Color.rgb(70, 130, 180));
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(Color.rgb(255, 200, 60));
      canvas.drawCircle(160, 120, 80, paint);
      Intent result = new Intent();
      if (MediaStore.ACTION_IMAGE_CAPTURE.equals(waiting.getAction())) result.putExtra("data", picture);
      else result.setData(Uri.parse(MediaStore.Images.Media.insertImage(app.getContentResolver(), picture, "picture", null)));
      System.out.println("-> " + waiting.getAction() + " answers " + (result.getData() == null ? "a photo" : result.getData()));
      shadowOf(waitingIn).receiveResult(waiting, Activity.RESULT_OK, result);
      waiting = null;
    }

    /**
     * Lets the app run for about ms milliseconds, following the activities it starts and finishes. As on a phone, the
     * main thread finishes the work in hand and draws the frames it asks for before other threads' results (a server's
     * reply, a database read) come in (MainQueue); then these come one at a time, each run with its frames, a frame
     * apart from another thread's (time for the threads it started).
     */
    private void settle(long ms) throws Exception {
      long end = System.currentTimeMillis() + ms;
      MainQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
      do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow();
        for (int n = queue.held(); (n-- > 0 || System.currentTimeMillis() < end) && queue.deliverOne(); ) {
          shadowOf(Looper.getMainLooper()).idle();
          if (queue.anotherThreadNext()) Thread.sleep(16);
        }
        follow();
        Thread.sleep(40);
      } while (System.currentTimeMillis() < end);
      List<Toast> toasts = shadowOf(app).getShownToasts();
      for (; toastsShown < toasts.size(); toastsShown++) {
        Toast toast = toasts.get(toastsShown);
        if (toast.getView() != null) System.out.println("toast: " + texts(toast.getView(), new StringBuilder()));
        else System.out.println("toast: " + text(Shadow.extract(toast)));
      }
      NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      for (Notification posted : shadowOf(notifications).getAllNotifications()) {
        if (notified.add(posted)) System.out.println("notification: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
            + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
      }
      String play = PlayStoreStandIn.flowShown();
      if (play != null && !play.equals(lastPlay)) System.out.println("Play: the " + play + " update flow shows");
      lastPlay = play;
    }

    /** A plain toast's text, which Robolectric keeps on the toast's shadow. */
    private static Object text(ShadowToast toast) throws Exception {
      Field text = ShadowToast.class.getDeclaredField("text");
      text.setAccessible(true);
      return text.get(toast);
    }

    /** The texts a view shows (a toast's custom view), in order. */
    private static StringBuilder texts(View view, StringBuilder out) {
      if (view.getVisibility() != View.VISIBLE) return out;
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
        out.append(out.length() > 0 ? " / " : "").append(((TextView) view).getText());
      }
      for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
      return out;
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
      if (TaskShadow.affinityFinished) {
        // finishAffinity(): the screens below the caller close with it.
        TaskShadow.affinityFinished = false;
        while (stack.size() > 1) stack.removeLast().controller.destroy();
      }
      for (Screen below : new ArrayList<>(stack)) {
        if (below != stack.peek() && below.controller.get().isFinishing()) {
          stack.remove(below);
          below.controller.destroy();
        }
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

    /** The windows the top screen shows over itself (dialogs, a spinner's list), newest first, as they stack. */
    private List<View> over() {
      List<View> over = new ArrayList<>();
      for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
        if (top() != null && window != top().getWindow().getDecorView() && window.getVisibility() == View.VISIBLE
            && activityOf(window.getContext()) == top()) {
          over.add(0, window);
        }
      }
      return over;
    }

    private static Activity activityOf(Context context) {
      while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
      return context instanceof Activity ? (Activity) context : null;
    }

    /** The windows a finger reaches: those over the screen, or else the screen itself. */
    private List<View> windows() {
      List<View> over = over();
      if (over.isEmpty() && top() != null) over.add(top().getWindow().getDecorView());
      return over;
    }

    private void print() {
      Activity top = top();
      // The screens below, as back would return to them.
      String below = stack.stream().skip(1).map(screen -> screen.controller.get().getClass().getSimpleName())
          .collect(Collectors.joining(", "));
      String over = over().stream().map(window -> ((WindowManager.LayoutParams) window.getLayoutParams()).type
          >= WindowManager.LayoutParams.FIRST_SUB_WINDOW ? " + popup" : " + dialog").collect(Collectors.joining());
      System.out.println("== " + (top == null ? "(no activity)" : top.getClass().getSimpleName())
          + over + (below.isEmpty() ? "" : " (over " + below + ")"));
      for (View window : windows()) print(window, 1);
      System.out.println("> ");
    }

    private void print(View view, int depth) {
      if (view.getVisibility() != View.VISIBLE) return;
      String id = isNav(view) ? "nav" : idName(view);
      String text = view instanceof TextView ? ((TextView) view).getText().toString()
          : view.getContentDescription() == null || id != null && id.equals("nav") ? null : view.getContentDescription().toString();
      if (view instanceof WebView) text = ((WebView) view).getUrl();
      if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
        text = "(" + ((EditText) view).getHint() + ")";
      }
      boolean shown = id != null || (text != null && !text.isEmpty());
      if (shown) {
        System.out.println("  ".repeat(Math.min(depth, 8)) + (id == null ? "" : id + " ")
            + "[" + view.getClass().getSimpleName() + "]" + (text == null || text.isEmpty() ? "" : " \"" + text + "\"")
            + (view instanceof Checkable && ((Checkable) view).isChecked() ? " (ticked)" : ""));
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

    /** The toolbar's navigation button (the drawer's), which has no id or text: "nav". */
    private static boolean isNav(View view) {
      return view instanceof ImageButton && view.getParent() instanceof Toolbar
          && ((ImageButton) view).getDrawable() == ((Toolbar) view.getParent()).getNavigationIcon();
    }

    /**
     * The view with that id, text or content description ("nav": the navigation button), one on the screen first, in the
     * newest window first; "key row" (a number after it): the one in that row of a list.
     */
    private View find(String key) {
      List<View> found = new ArrayList<>();
      for (View window : windows()) find(window, key, found);
      java.util.regex.Matcher row = java.util.regex.Pattern.compile("(.+?)\\s+(\\d+)").matcher(key);
      if (found.isEmpty() && row.matches()) {
        for (View window : windows()) find(window, row.group(1), found);
        found.removeIf(view -> rowOf(view) != Integer.parseInt(row.group(2)));
      }
      for (View view : found) {
        if (view.getGlobalVisibleRect(new Rect())) return view;
      }
      return found.isEmpty() ? null : found.get(0);
    }

    /** The position of the list row (of a RecyclerView or an AdapterView) that holds the view, or -1. */
    private static int rowOf(View view) {
      for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
        if (child.getParent() instanceof RecyclerView) return ((RecyclerView) child.getParent()).getChildAdapterPosition(child);
        if (child.getParent() instanceof AdapterView) return ((AdapterView<?>) child.getParent()).getPositionForView(child);
      }
      return -1;
    }

    private void find(View view, String key, List<View> found) {
      if (view.getVisibility() != View.VISIBLE) return;
      CharSequence description = view.getContentDescription();
      if (key.equals(idName(view)) || key.equals("nav") && isNav(view)
          || view instanceof TextView && key.equalsIgnoreCase(((TextView) view).getText().toString().trim())
          || description != null && key.equalsIgnoreCase(description.toString().trim())) {
        found.add(view);
      }
      for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
        find(((ViewGroup) view).getChildAt(i), key, found);
      }
    }

    /**
     * A finger's taps (touch down and up, twice for a double tap) at the middle of the view's part on the screen, sent
     * through its window as a touch is, so whatever lies there and listens for touches takes them. A view off the
     * screen is clicked (or its row's list reports the click).
     */
    private void tap(String key, int taps) throws Exception {
      View view = find(key);
      if (view == null) {
        if (taps == 1 && top() != null && shadowOf(top()).clickMenuItem(menuId(key))) return;
        throw new IllegalArgumentException("nothing to tap: " + key);
      }
      Rect shown = new Rect();
      if (view.getGlobalVisibleRect(shown)) {
        long down = 0;
        for (int i = 0; i < 2 * taps; i++) {
          if (i % 2 == 0) down = SystemClock.uptimeMillis();
          MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(),
              i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0);
          view.getRootView().dispatchTouchEvent(event);
          event.recycle();
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i % 2 == 0 ? 50 : 100));
        }
        return;
      }
      if (taps > 1) throw new IllegalArgumentException("not on the screen: " + key);
      View target = view;
      while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
        target = (View) target.getParent();
      }
      if (!target.isClickable() && target.getParent() instanceof AdapterView) {
        // A row of a list (a dialog's list): the list reports the tap on that row.
        AdapterView<?> list = (AdapterView<?>) target.getParent();
        int position = list.getPositionForView(target);
        list.performItemClick(target, position, list.getItemIdAtPosition(position));
      } else {
        (target.isClickable() ? target : view).performClick();
      }
    }

    /** Scrolls a list or scroll view by most of its height, or a list to a row. */
    private void scroll(String key, String how) {
      View view = find(key);
      if (view == null) throw new IllegalArgumentException("nothing to scroll: " + key);
      int by = (how.equals("up") ? -3 : 3) * view.getHeight() / 4;
      if (how.matches("\\d+") && view instanceof RecyclerView) ((RecyclerView) view).scrollToPosition(Integer.parseInt(how));
      else if (how.matches("\\d+") && view instanceof AbsListView) ((AbsListView) view).setSelection(Integer.parseInt(how));
      else if (view instanceof AbsListView) ((AbsListView) view).scrollListBy(by);
      else view.scrollBy(0, by);
    }

    /** Brings a view into sight in whatever scrolls it, as a view asks its scrolling parents to show it (focus does so). */
    private void bringIntoSight(String key) {
      View view = find(key);
      if (view == null) throw new IllegalArgumentException("nothing to scroll to: " + key);
      view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
    }

    /** A finger's swipe across a list's row, or across a view (touch down, moves, up), so its own touch handling decides. */
    private void swipe(String[] words) {
      View list = find(words[0]);
      if (list == null) throw new IllegalArgumentException("nothing to swipe: " + words[0]);
      View swiped = list;
      if (words.length == 3) {
        if (!(list instanceof RecyclerView)) throw new IllegalArgumentException("no list: " + words[0]);
        RecyclerView.ViewHolder row = ((RecyclerView) list).findViewHolderForAdapterPosition(Integer.parseInt(words[1]));
        if (row == null) throw new IllegalArgumentException("row " + words[1] + " is not laid out: scroll to it first");
        swiped = row.itemView;
      }
      int[] at = new int[2];
      swiped.getLocationInWindow(at);
      float y = at[1] + swiped.getHeight() / 2f;
      boolean left = words[words.length - 1].equals("left");
      // a row is swiped from its middle; a whole view from near the edge the finger starts at
      float x = at[0] + (swiped == list ? (left ? 0.9f : 0.1f) : 0.5f) * swiped.getWidth();
      float step = Math.max(1, ViewConfiguration.get(list.getContext()).getScaledTouchSlop() / 2) * (left ? -1 : 1);
      int moves = (int) (list.getWidth() * (words.length == 2 ? 0.8f : 1f) / Math.abs(step));
      long down = SystemClock.uptimeMillis();
      for (int i = 0; i <= moves + 1; i++) {
        int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
        MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action, x + step * Math.min(i, moves), y, 0);
        list.getRootView().dispatchTouchEvent(event);
        event.recycle();
      }
    }

    /** A stand-in-only path of the stand-in server (e.g. /stub/mode?status=426), as from another shell. */
    private void server(String path) throws Exception {
      java.net.HttpURLConnection call =
          (java.net.HttpURLConnection) new java.net.URL(System.getProperty("pellevia.server") + path).openConnection();
      int status = call.getResponseCode();
      java.io.InputStream body = status < 400 ? call.getInputStream() : call.getErrorStream();
      System.out.println("server: " + path + " -> " + status + (body == null ? "" : " " + new String(body.readAllBytes(), "UTF-8")));
      call.disconnect();
    }

    /** A browser opens a link: a VIEW intent with the browser's extras, to the app's screen that takes it. */
    private void link(String url) throws Exception {
      Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
          .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.browser").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      start(view, -1);
    }

    /** A push message: FCM starts the app's messaging service (from the manifest) with the message data as extras. */
    @SuppressWarnings("unchecked")
    private void push(String pairs) throws Exception {
      Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
      for (String pair : pairs.split("\\s+(?=[\\w.]+=)")) {
        message.putExtra(pair.substring(0, Math.max(0, pair.indexOf('='))), pair.substring(pair.indexOf('=') + 1));
      }
      List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
      if (services.isEmpty()) throw new IllegalStateException("no messaging service in the manifest");
      String name = services.get(0).serviceInfo.name;
      System.out.println("-> push to " + name);
      Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), message.setClassName(app, name))
          .create().startCommand(0, 1);
    }

    /** A tap on a shown notification (the newest, or the one with that title): its content intent is sent. */
    private void notification(String title) throws Exception {
      NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      StatusBarNotification tapped = null;
      for (StatusBarNotification shown : manager.getActiveNotifications()) {
        CharSequence its = shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        if (title.isEmpty() || its != null && title.equalsIgnoreCase(its.toString())) tapped = shown;
      }
      if (tapped == null || tapped.getNotification().contentIntent == null) throw new IllegalArgumentException("no notification to open: " + title);
      System.out.println("-> notification opens: " + shadowOf(tapped.getNotification().contentIntent).getSavedIntent());
      tapped.getNotification().contentIntent.send();
      // The system takes a notification away when it is tapped if the app asked so (auto cancel).
      if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(tapped.getTag(), tapped.getId());
    }

    /** The Play Store's INSTALL_REFERRER broadcast after an install from a link with that referrer. */
    private void referrer(String text) {
      Intent installed = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", text);
      reached(installed);
      app.sendBroadcast(installed);
    }

    /** The SMS Retriever hands a received SMS to the app (the receiver the OTP screen registered). */
    private void sms(String text) {
      reached(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION));
      SmsRetrieverStandIn.receive(app, text);
    }

    /** Prints the app's receivers (from the manifest or registered) that a broadcast reaches. */
    private void reached(Intent intent) {
      for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
        System.out.println("-> " + intent.getAction() + " to " + receiver.getClass().getName());
      }
    }

    /** The camera sees a QR code: the scanner's decoder hands the result to the scanning view, as it does on a phone. */
    private void qr(String text) throws Exception {
      List<View> found = new ArrayList<>();
      for (View window : windows()) byClass(window, DecoratedBarcodeView.class, found);
      if (found.isEmpty()) throw new IllegalStateException("no scanner on the screen");
      BarcodeView scanner = ((DecoratedBarcodeView) found.get(0)).getBarcodeView();
      Field handler = BarcodeView.class.getDeclaredField("resultHandler");
      handler.setAccessible(true);
      Message.obtain((Handler) handler.get(scanner), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
          new BarcodeResult(new com.google.zxing.Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
    }

    private static void byClass(View view, Class<?> type, List<View> found) {
      if (type.isInstance(view)) found.add(view);
      for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
        byClass(((ViewGroup) view).getChildAt(i), type, found);
      }
    }

    private int menuId(String key) {
      int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
      return id == 0 ? -1 : id;
    }

    private void type(String key, String text) {
      View view = find(key);
      if (!(view instanceof EditText)) throw new IllegalArgumentException("no text field: " + key);
      ((EditText) view).setText(text);
    }

    /** The back key, to the newest dialog or popup (its window takes the key, as the focused window does), or the screen. */
    private void back() {
      List<View> over = over();
      if (!over.isEmpty()) {
        over.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        over.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      } else if (top() != null) {
        top().onBackPressed();
      }
    }

    private void shot(String file) throws Exception {
      View root = windows().get(0);
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("saved " + file);
    }
  }

  /**
   * The main thread's queue: what other threads post to it waits until the console lets it in (settle), so it never lands
   * between the main thread's work and the frames that work asks for, which on a phone come long before a reply.
   */
  @Implements(value = MessageQueue.class, isInAndroidSdk = false)
  public static class MainQueue extends ShadowPausedMessageQueue {
    @RealObject private MessageQueue queue;
    /** Each held message with its time and the thread that posted it. */
    private final Deque<Object[]> held = new ArrayDeque<>();
    private Object from;

    @Implementation
    @Override
    protected boolean enqueueMessage(Message message, long when) {
      Looper main = Looper.getMainLooper();
      if (main == null || queue != main.getQueue() || Thread.currentThread() == main.getThread()) return super.enqueueMessage(message, when);
      synchronized (held) {
        return held.add(new Object[] {message, when, Thread.currentThread()});
      }
    }

    int held() {
      synchronized (held) {
        return held.size();
      }
    }

    boolean deliverOne() {
      Object[] next;
      synchronized (held) {
        next = held.poll();
      }
      if (next == null) return false;
      from = next[2];
      return super.enqueueMessage((Message) next[0], (Long) next[1]);
    }

    boolean anotherThreadNext() {
      synchronized (held) {
        return !held.isEmpty() && held.peek()[2] != from;
      }
    }
  }

  /** Android's finishAffinity() closes the caller and the app's screens below it; Robolectric only finishes the caller. */
  @Implements(Activity.class)
  public static class TaskShadow extends ShadowActivity {
    static boolean affinityFinished;

    @Implementation
    @Override
    protected void finishAffinity() {
      affinityFinished = true;
      super.finishAffinity();
    }
  }
}
