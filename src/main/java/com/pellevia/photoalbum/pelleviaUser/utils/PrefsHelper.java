/*
 * Static wrappers around SharedPreferences. Every reader, writer and remover goes through
 * getPreferences, which opens the private file named by RequestKeys.instance.getUserDetails().
 * Only getSharedPreferencesForApp and its alias getSharedPreferences open a second file named
 * after the package. The short methods after the core ones forward their arguments unchanged to
 * one of the core get, put or remove methods. Writes use apply, so a new value is visible in
 * memory at once and is saved to disk in the background.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class PrefsHelper {
   /**
    * The only Companion object. Calls written as PrefsHelper.Companion.x reach the static methods
    * of this class, because Companion extends it.
    */
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

      public static void putString(Context context, String key, String value) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         Intrinsics.checkParameterIsNotNull(value, "value");
         // The preferences object is looked up by file name on every call; nothing is cached here.
         SharedPreferences preferences = getPreferences(context);
         preferences.edit().putString(key, value).apply();
      }

      public static void remove(Context context, String key) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences preferences = getPreferences(context);
         preferences.edit().remove(key).apply();
      }

      /**
       * Returns 0 when the key is absent; a stored value of another type makes getInt throw
       * ClassCastException.
       */
      public static int getInt(Context context, String key) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences preferences = getPreferences(context);
         return preferences.getInt(key, 0);
      }

      public static void putInt(Context context, String key, int value) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences preferences = getPreferences(context);
         preferences.edit().putInt(key, value).apply();
      }

      /**
       * Example: package com.a.b gives com.a.b_preferences, the same name PreferenceManager uses
       * for its default preferences file.
       */
      public static String getPreferenceFileName(Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         return context.getPackageName() + "_preferences";
      }

      public static SharedPreferences getSharedPreferencesForApp(Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         SharedPreferences preferences = context.getSharedPreferences(getPreferenceFileName(context), getPrivateMode());
         Intrinsics.checkExpressionValueIsNotNull(preferences, "context.getSharedPrefere…tSharedPreferencesMode())");
         return preferences;
      }

      /**
       * 0 is Context.MODE_PRIVATE, so the file is private to this app.
       */
      private static int getPrivateMode() {
         return 0;
      }

      /**
       * Every get, put and remove helper in this class uses this file, also with MODE_PRIVATE.
       */
      public static SharedPreferences getPreferences(Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         SharedPreferences preferences = context.getSharedPreferences(RequestKeys.instance.getUserDetails(), 0);
         Intrinsics.checkExpressionValueIsNotNull(preferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
         return preferences;
      }

      /**
       * Returns defaultTest when the key is absent; the Intrinsics check makes a null default
       * throw before the lookup.
       */
      public static String getString(Context context, String key, String defaultTest) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         Intrinsics.checkParameterIsNotNull(defaultTest, "defaultTest");
         SharedPreferences preferences = getPreferences(context);
         return preferences.getString(key, defaultTest);
      }

      /**
       * A null defaultValue throws through Intrinsics.throwNpe instead of being passed on; a
       * missing key returns the default.
       */
      public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences preferences = getPreferences(context);
         if (defaultValue == null) {
            Intrinsics.throwNpe();
         }

         return preferences.getBoolean(key, defaultValue);
      }

      /**
       * Same null rule as getBoolean: a null value throws before apply, so nothing is written.
       */
      public static void putBoolean(Context context, String key, Boolean value) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences.Editor editor = getPreferences(context).edit();
         if (value == null) {
            Intrinsics.throwNpe();
         }

         editor.putBoolean(key, value).apply();
      }

      public static int getInt2(Context context, String key) {
         return getInt(context, key);
      }

      public static void putInt2(Context context, String key, int value) {
         putInt(context, key, value);
      }

      public static void setInt(Context context, String key, int value) {
         putInt(context, key, value);
      }

      public static String getString2(Context context, String key, String defaultValue) {
         return getString(context, key, defaultValue);
      }

      public static String getPrefString(Context context, String key, String defaultValue) {
         return getString(context, key, defaultValue);
      }

      public static void putString2(Context context, String key, String value) {
         putString(context, key, value);
      }

      public static void setString(Context context, String key, String value) {
         putString(context, key, value);
      }

      public static void setPrefString(Context context, String key, String value) {
         putString(context, key, value);
      }

      public static void setBoolean(Context context, String key, Boolean value) {
         putBoolean(context, key, value);
      }

      public static void remove2(Context context, String key) {
         remove(context, key);
      }

      public static void removeKey(Context context, String key) {
         remove(context, key);
      }

      /**
       * The file that getSharedPreferencesForApp opens ("lang" and "langSelected" live there).
       */
      public static SharedPreferences getSharedPreferences(Context context) {
         return getSharedPreferencesForApp(context);
      }

      /**
       * These overloads are chosen by the default's type. With no default an int is read, a String
       * default reads a string and a boolean default reads a boolean.
       */
      public static int getPref(Context context, String key) {
         return getInt(context, key);
      }

      public static String getPref(Context context, String key, String defaultValue) {
         return getString(context, key, defaultValue);
      }

      public static boolean getPref(Context context, String key, boolean defaultValue) {
         return getBoolean(context, key, defaultValue);
      }

      public static String getPreference(Context context, String key, String defaultValue) {
         return getString(context, key, defaultValue);
      }

      public static boolean getPreference(Context context, String key, boolean defaultValue) {
         return getBoolean(context, key, defaultValue);
      }

      public static void setPref(Context context, String key, String value) {
         putString(context, key, value);
      }

      /**
       * Boolean overloads box the primitive, so the null check in putBoolean never fires from
       * these paths.
       */
      public static void setPref(Context context, String key, boolean value) {
         putBoolean(context, key, value);
      }

      public static void setPref(Context context, String key, int value) {
         putInt(context, key, value);
      }

      public static void setPreference(Context context, String key, String value) {
         putString(context, key, value);
      }

      public static void setPreference(Context context, String key, boolean value) {
         putBoolean(context, key, value);
      }

      public static void put(Context context, String key, String value) {
         putString(context, key, value);
      }

      public static void put(Context context, String key, boolean value) {
         putBoolean(context, key, value);
      }

      public static void putValue(Context context, String key, String value) {
         putString(context, key, value);
      }

      public static void putValue(Context context, String key, boolean value) {
         putBoolean(context, key, value);
      }

      public static void save(Context context, String key, String value) {
         putString(context, key, value);
      }

      public static void save(Context context, String key, boolean value) {
         putBoolean(context, key, value);
      }

   /**
    * Kept so that Java callers can reach the static members through PrefsHelper.Companion.
    */
   public static final class Companion extends PrefsHelper {
      private Companion() {
      }

      /**
       * The marker is ignored; the field initializer above calls this with null.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
