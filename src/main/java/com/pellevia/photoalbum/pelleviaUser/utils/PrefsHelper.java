package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every getter and setter uses getPreferences, a private file named by
 * RequestKeys.instance.getUserDetails(). getSharedPreferencesForApp opens a different file,
 * "<package>_preferences".
 */
public final class PrefsHelper {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public static final class Companion {
      public final void putString(Context context, String key, String value) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         Intrinsics.checkParameterIsNotNull(value, "value");
         SharedPreferences preferences = this.getPreferences(context);
         // apply writes to disk in the background. Reads in this process see the new value at
         // once.
         preferences.edit().putString(key, value).apply();
      }

      public final void remove(Context context, String key) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences preferences = this.getPreferences(context);
         preferences.edit().remove(key).apply();
      }

      /**
       * Returns 0 when the key is absent. A value stored under another type throws
       * ClassCastException.
       */
      public final int getInt(Context context, String key) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences preferences = this.getPreferences(context);
         return preferences.getInt(key, 0);
      }

      public final void putInt(Context context, String key, int value) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences preferences = this.getPreferences(context);
         preferences.edit().putInt(key, value).apply();
      }

      public final String getPreferenceFileName(Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         return context.getPackageName() + "_preferences";
      }

      public final SharedPreferences getSharedPreferencesForApp(Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         SharedPreferences preferences = context.getSharedPreferences(this.getPreferenceFileName(context), this.getPrivateMode());
         Intrinsics.checkExpressionValueIsNotNull(preferences, "context.getSharedPrefere…tSharedPreferencesMode())");
         return preferences;
      }

      /**
       * 0 is Context.MODE_PRIVATE.
       */
      private final int getPrivateMode() {
         return 0;
      }

      public final SharedPreferences getPreferences(Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         SharedPreferences preferences = context.getSharedPreferences(RequestKeys.instance.getUserDetails(), 0);
         Intrinsics.checkExpressionValueIsNotNull(preferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
         return preferences;
      }

      public final String getString(Context context, String key, String defaultTest) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         Intrinsics.checkParameterIsNotNull(defaultTest, "defaultTest");
         SharedPreferences preferences = this.getPreferences(context);
         return preferences.getString(key, defaultTest);
      }

      /**
       * A null default throws NullPointerException even when the key exists.
       */
      public final boolean getBoolean(Context context, String key, Boolean defaultValue) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences preferences = this.getPreferences(context);
         if (defaultValue == null) {
            Intrinsics.throwNpe();
         }

         return preferences.getBoolean(key, defaultValue);
      }

      /**
       * A null value throws before anything is written. The editor is opened but never applied.
       */
      public final void putBoolean(Context context, String key, Boolean value) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(key, "key");
         SharedPreferences.Editor editor = this.getPreferences(context).edit();
         if (value == null) {
            Intrinsics.throwNpe();
         }

         editor.putBoolean(key, value).apply();
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
