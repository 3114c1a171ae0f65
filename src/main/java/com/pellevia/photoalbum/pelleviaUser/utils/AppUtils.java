/*
 * Static helpers for the rest of the app. They check free space on the app's external files
 * directory, read the app version, start the Play Store or the dialer, show snackbars and build
 * image URLs. The two space checks read StatFs the same way and convert free bytes through
 * toKilobytes before comparing. dialPhoneNumber reads numbers from DatabaseHelper and either dials
 * at once or shows a dialog whose taps go to PhoneNumberClickListener. clearUserPreferences works
 * through PrefsHelper, so it only touches the file that PrefsHelper.getPreferences opens.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig;
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless static helpers; INSTANCE and Companion are kept for callers that reach them through an instance.
 */
public final class AppUtils {
   public static final AppUtils INSTANCE;
   /**
    * Same object as INSTANCE; the static initializer assigns both from one constructor call.
    */
   public static final AppUtils Companion;

   private AppUtils() {
   }

   /**
    * Example: 104857600 bytes (100 MB) needs 262144000 bytes, compared as 256000 KB. With 300000
    * KB free the result is true; with 256000 KB or less it is false.
    */
   public static boolean hasEnoughExternalStorage(Context context, long sizeInBytes) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // twice the album size plus a 50 MB reserve
      long requiredBytes = 2 * sizeInBytes + 52428800L;
      long unit = 1024L;
      // logMessage discards its input, so this log line and the later one only build strings.
      logMessage("others : ", "inside isAvailableExternalMemorySize ORIGINAL: " + sizeInBytes / unit / unit + " MB");
      boolean hasEnoughSpace = true;

      try {
         File externalFilesDir = context.getExternalFilesDir((String)null);
         String path = externalFilesDir != null ? externalFilesDir.toString() : null;
         StatFs statFs = new StatFs(path);
         long blockSize;
         long availableBlocks;
         // The long-returning StatFs getters exist from API 18; older devices use the int
         // versions.
         if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
         } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
         }

         // Free space in KB. toKilobytes leaves values under 1024 in bytes, which only matters
         // when almost nothing is free.
         long freeSpace = toKilobytes(availableBlocks * blockSize);
         logMessage("Others : ", "isAvailableExternalMemorySize: (NEEDED) AlbumSize: " + requiredBytes / unit / unit + " MB , FreeSpace: " + freeSpace / unit + " MB");
         // Both sides are in KB here, and equality counts as too little space. requiredBytes /
         // unit truncates, so 262144500 bytes becomes 256000.
         if (requiredBytes / unit >= freeSpace) {
            hasEnoughSpace = false;
         }
      } catch (NullPointerException e) {
         // no external files directory: the check is skipped
      }

      // True unless the comparison above ran and found too little space.
      return hasEnoughSpace;
   }

   /**
    * Alias with the same arguments and result.
    */
   public static boolean isStorageAvailable(Context context, long sizeInBytes) {
      return hasEnoughExternalStorage(context, sizeInBytes);
   }

   /**
    * Returns the manifest versionName, or an empty string when the package lookup fails. A null
    * versionName fails the Intrinsics check and throws instead of returning.
    */
   public static String getVersionName(Context mContext) {
      Intrinsics.checkParameterIsNotNull(mContext, "mContext");
      String versionName = "";

      try {
         PackageManager packageManager = mContext.getPackageManager();
         PackageInfo pInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
         versionName = pInfo.versionName;
         Intrinsics.checkExpressionValueIsNotNull(versionName, "pInfo.versionName");
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      return versionName;
   }

   /**
    * Tries the market: URI first. If no app handles it, ActivityNotFoundException switches to the
    * Play Store web page. An exception from the second startActivity is not caught here.
    */
   public static void openPlayStore(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");

      try {
         Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
         context.startActivity(marketIntent);
      } catch (ActivityNotFoundException e) {
         Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
         context.startActivity(webIntent);
      }

   }

   /**
    * Deletes each listed key from the PrefsHelper.getPreferences file, each with its own apply
    * call; a key that is not present changes nothing. Keys in the file from
    * getSharedPreferencesForApp are left as they are.
    */
   public static void clearUserPreferences(Context mContext) {
      Intrinsics.checkParameterIsNotNull(mContext, "mContext");
      PrefsHelper.Companion.remove(mContext, "user_email");
      PrefsHelper.Companion.remove(mContext, "user_name");
      PrefsHelper.Companion.remove(mContext, "phone_number");
      PrefsHelper.Companion.remove(mContext, "profile_url");
      PrefsHelper.Companion.remove(mContext, "gender");
      PrefsHelper.Companion.remove(mContext, "pre_designed_album_exist_or_not");
      PrefsHelper.Companion.remove(mContext, "isDownloadPredesignedAlbum");
      PrefsHelper.Companion.remove(mContext, "access_token");
      PrefsHelper.Companion.remove(mContext, "refresh_token");
      PrefsHelper.Companion.remove(mContext, "isUserLogin");
      PrefsHelper.Companion.remove(mContext, "isSendAlbumIds");
      PrefsHelper.Companion.remove(mContext, "isGetUserAlbums");
      PrefsHelper.Companion.remove(mContext, "numberOfCompletedAlbums");
      PrefsHelper.Companion.remove(mContext, "numberOfPredesignedAlbum");
      PrefsHelper.Companion.remove(mContext, "profileLastUpdatedAt");
      PrefsHelper.Companion.remove(mContext, "userAlbumIds");
      PrefsHelper.Companion.remove(mContext, "albumUrlFromPlayStore");
      PrefsHelper.Companion.remove(mContext, "passcodeFromPlayStore");
      // These three key names come from PrefKeys getters rather than literals.
      PrefsHelper.Companion.remove(mContext, PrefKeys.instance.getCount());
      PrefsHelper.Companion.remove(mContext, PrefKeys.instance.getFirstTime());
      PrefsHelper.Companion.remove(mContext, "imageNameFirst");
      PrefsHelper.Companion.remove(mContext, "imageNameSecond");
      PrefsHelper.Companion.remove(mContext, "intro_showcaseview_in_select_album_fragment");
      PrefsHelper.Companion.remove(mContext, "intro_showcaseview_in_reject_album_fragment");
      PrefsHelper.Companion.remove(mContext, "intro_showcaseview_in_wait_album_fragment");
      PrefsHelper.Companion.remove(mContext, "eventShortUrlFromSplash");
      PrefsHelper.Companion.remove(mContext, "eventUrlFromSplash");
      PrefsHelper.Companion.remove(mContext, "eventUrlPwFromSplash");
      PrefsHelper.Companion.remove(mContext, "profile_id");
      PrefsHelper.Companion.remove(mContext, "name");
      PrefsHelper.Companion.remove(mContext, PrefKeys.instance.getIsFirstTimeOpenPredesignAfterLogin());
   }

   /**
    * Creates a new Typeface from the bundled asset on every call; createFromAsset throws if the
    * asset cannot be read.
    */
   public static Typeface loadIconFont(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
      Intrinsics.checkExpressionValueIsNotNull(typeface, "Typeface.createFromAsset… \"fonts/fontawesome.ttf\")");
      return typeface;
   }

   /**
    * The argument is inserted unchanged as the video id path segment, so abc gives a URL ending in
    * /vi/abc/0.jpg.
    */
   public static String getYoutubeThumbnailUrl(String imageUrl) {
      Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
      return "https://img.youtube.com/vi/" + imageUrl + "/0.jpg";
   }

   /**
    * Doubles the size in int arithmetic with no reserve, then compares requiredSize with free
    * kilobytes. For example, 512000 becomes 1024000, which is compared. A sizeInKb above
    * Integer.MAX_VALUE / 2 wraps to a negative value.
    */
   public static boolean hasEnoughExternalStorageKb(Context context, int sizeInKb) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      int requiredSize = sizeInKb * 2;
      boolean hasEnoughSpace = true;

      try {
         File externalFilesDir = context.getExternalFilesDir((String)null);
         String path = externalFilesDir != null ? externalFilesDir.toString() : null;
         StatFs statFs = new StatFs(path);
         long blockSize;
         long availableBlocks;
         if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
         } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
         }

         long freeSpace = toKilobytes(availableBlocks * blockSize);
         logMessage("Others : ", "isAvailableExternalMemorySize: (NEEDED) AlbumSize: " + requiredSize / 1024 + " MB , FreeSpace: " + freeSpace / 1024L + " MB");
         // Compares KB with KB after widening the int to long. A wrapped negative requiredSize is
         // always below freeSpace, which is never negative, so it reports enough space.
         if (requiredSize >= freeSpace) {
            hasEnoughSpace = false;
         }
      } catch (NullPointerException e) {
         // no external files directory: the check is skipped
      }

      return hasEnoughSpace;
   }

   /**
    * Divides by 1024, truncating, only from 1024 up; smaller values come back unchanged. Examples:
    * 2048 gives 2, 1500 gives 1, 1000 gives 1000.
    */
   public static long toKilobytes(long bytes) {
      long unit = 1024L;
      return bytes >= unit ? bytes / unit : bytes;
   }

   /**
    * Formats today as eight digits (year, month, day) in the device's default time zone. A new
    * formatter on each call means no SimpleDateFormat instance is shared between threads.
    */
   public static String getCurrentDateString() {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
      String date = sdf.format(new Date());
      Intrinsics.checkExpressionValueIsNotNull(date, "sdf.format(Date())");
      return date;
   }

   /**
    * Returns the version code as decimal text. From API 28 the long code is cast to int, keeping
    * only its low 32 bits; any exception while reading it leaves "0". A failed package lookup is
    * rethrown through rethrowUnchecked, so callers can get NameNotFoundException without it being
    * declared.
    */
   public static String getVersionCode(Context mContext) {
      try {
         Intrinsics.checkParameterIsNotNull(mContext, "mContext");
         PackageManager packageManager = mContext.getPackageManager();
         PackageInfo mpackageManager = packageManager.getPackageInfo(mContext.getPackageName(), 0);
         int versionCode = 0;

         try {
            if (Build.VERSION.SDK_INT >= 28) {
               Intrinsics.checkExpressionValueIsNotNull(mpackageManager, "mpackageManager");
               versionCode = (int)mpackageManager.getLongVersionCode();
            } else {
               versionCode = mpackageManager.versionCode;
            }
         } catch (Exception e) {
         }

         return String.valueOf(versionCode);
      } catch (PackageManager.NameNotFoundException e) {
         throw rethrowUnchecked(e);
      }
   }

   /**
    * Appends the InvitationConfig image base URL, a fixed path segment, the event id, the
    * original-image path and albumName, with no encoding of albumName. Example: eventId 42 and
    * albumName a.jpg end in 42/images/original/others/a.jpg.
    */
   public static String buildOriginalImageUrl(int eventId, String albumName) {
      Intrinsics.checkParameterIsNotNull(albumName, "albumName");
      StringBuilder url = (new StringBuilder()).append(InvitationConfig.instance.getImageBaseUrl()).append("6dw5abzf/").append(eventId).append("/images/original/others/");
      return url.append(albumName).toString();
   }

   /**
    * The context must be an Activity or the cast throws ClassCastException. The snackbar attaches
    * to the window's content view, and duration -1 is Snackbar.LENGTH_SHORT.
    */
   public static void showSnackbar(Context mContext, String message) {
      Intrinsics.checkParameterIsNotNull(mContext, "mContext");
      Intrinsics.checkParameterIsNotNull(message, "message");
      Activity activity = (Activity)mContext;
      Snackbar.make(activity.findViewById(android.R.id.content), message, -1).show();
   }

   /**
    * Keeps the last ten characters. Example: "+15551234567" has 12 characters, so it starts at
    * index 2 and gives "5551234567". Input shorter than ten characters throws
    * StringIndexOutOfBoundsException.
    */
   public static String getLastTenDigits(String number) {
      Intrinsics.checkParameterIsNotNull(number, "number");
      String lastDigits = number.substring(number.length() - 10);
      Intrinsics.checkExpressionValueIsNotNull(lastDigits, "(this as java.lang.String).substring(startIndex)");
      return lastDigits;
   }

   /**
    * With exactly one stored number it opens the dialer directly; otherwise it shows a chooser, so
    * with no numbers the dialog has a title and no items. ACTION_DIAL only pre-fills the dialer
    * and does not place the call.
    */
   public static void dialPhoneNumber(Context mContext, DatabaseHelper dbHelper) {
      Intrinsics.checkParameterIsNotNull(mContext, "mContext");
      Intrinsics.checkParameterIsNotNull(dbHelper, "dbHelper");
      ArrayList phoneNumbers = new ArrayList();
      Cursor cursor = dbHelper.getPhones();
      // getCount guards the empty cursor, and the cursor is closed before any UI is shown.
      if (cursor.getCount() > 0 && cursor.moveToFirst()) {
         do {
            int columnIndex = cursor.getColumnIndex("phone_number");
            String phoneNumber = cursor.getString(columnIndex);
            phoneNumbers.add(phoneNumber);
         } while (cursor.moveToNext());
      }
      cursor.close();

      if (phoneNumbers.size() == 1) {
         String number = "tel:" + (String)phoneNumbers.get(0);
         mContext.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(number)));
      } else {
         // The same array backs both the list and the listener, so a tapped index maps to the
         // number shown.
         final String[] numbers = (String[])phoneNumbers.toArray(new String[phoneNumbers.size()]);
         final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
         dialogBuilder.setTitle((CharSequence)"Choose a number");
         PhoneNumberClickListener listener = new PhoneNumberClickListener(numbers, mContext);
         dialogBuilder.setItems((CharSequence[])numbers, listener);
         dialogBuilder.create().show();
      }

   }

   /**
    * Tag and message are still null-checked, so a null argument throws even though nothing is
    * logged.
    */
   public static void logMessage(String tag, String message) {
      Intrinsics.checkParameterIsNotNull(tag, "tag");
      Intrinsics.checkParameterIsNotNull(message, "message");
      // logging is turned off; messages are discarded
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // Generic erasure makes this cast unchecked, so the original exception object is thrown
      // unchanged. The RuntimeException return type is never produced; it only lets callers write
      // throw.
      throw (T)thrown;
   }

   static {
      AppUtils instance = new AppUtils();
      INSTANCE = instance;
      Companion = instance;
   }
}
