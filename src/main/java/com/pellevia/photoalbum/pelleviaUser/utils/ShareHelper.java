/*
 * Starts the system share chooser with plain-text messages built from string resources and share
 * links. shareEventAlbum queries DatabaseHelper and then either calls shareEventContent or, when
 * isUserLogin is false and isEventRequiredForShare returns false, shows a toast and opens
 * UserLoginActivity. shareEventContent assembles the final text and takes the download link from
 * getStudioDownloadUrl. shareApp shares a Play Store link for the calling activity's package.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ShareCompat;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ShareHelper {
   public static final ShareHelper INSTANCE;

   private ShareHelper() {
   }

   /**
    * A logged-in user can share any event; otherwise sharing needs isEventRequiredForShare to
    * return true. Both database lookups run before this check, on a new DatabaseHelper each call.
    * The two sharing branches differ only in the text passed as shareContent.
    */
   public static void shareEventAlbum(Activity activity, Context mContext, String eventRandomId, int isUserAlbum, String eventUrl, int eventId) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(mContext, "mContext");
      Intrinsics.checkParameterIsNotNull(eventRandomId, "eventRandomId");
      Intrinsics.checkParameterIsNotNull(eventUrl, "eventUrl");
      DatabaseHelper dbHelper = new DatabaseHelper(mContext);
      boolean isEventExistsInUserAlbum = dbHelper.isEventRequiredForShare(eventRandomId);
      String randomUrl = dbHelper.getStudioRandomUrl(String.valueOf(eventId));
      AppUtils.INSTANCE.logMessage("EventURlShare", randomUrl + " -- " + eventRandomId + " -- " + eventId);
      // isUserLogin reads as false when it was never stored.
      if (PrefsHelper.Companion.getBoolean(mContext, "isUserLogin", Boolean.valueOf(false))) {
         shareEventContent(activity, mContext, mContext.getString(R.string.is_on_1) + " " + mContext.getString(R.string.app_name) + " " + mContext.getString(R.string.share_album_content_if_login_1), eventUrl, "/" + randomUrl);
      } else if (isEventExistsInUserAlbum) {
         shareEventContent(activity, mContext, mContext.getString(R.string.i_am_on_1) + " " + mContext.getString(R.string.app_name) + " " + mContext.getString(R.string.share_album_content_if_not_login_1), eventUrl, "/" + randomUrl);
      } else {
         ToastMessages.Companion toast = ToastMessages.presenter;
         String message = mContext.getString(R.string.login_to_share_your_album);
         Intrinsics.checkExpressionValueIsNotNull(message, "mContext.getString(R.str…ogin_to_share_your_album)");
         toast.showAlertToast(mContext, message);
         mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
      }

   }

   /**
    * Alias with identical arguments.
    */
   public static void shareEvent(Activity activity, Context mContext, String eventRandomId, int isUserAlbum, String eventUrl, int eventId) {
      shareEventAlbum(activity, mContext, eventRandomId, isUserAlbum, eventUrl, eventId);
   }

   /**
    * The message is android_app_share_link, the download link, event_key_share_content, eventUrl,
    * share_content_common, then the event link and a closing " .". The event link is the share
    * host, pathPrefix, "/" and eventUrl, so pathPrefix /p with eventUrl abc ends in /p/abc.
    */
   public static void shareEventContent(Activity activity, Context mContext, String shareContent, String eventUrl, String studioRandomUrl) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(mContext, "mContext");
      Intrinsics.checkParameterIsNotNull(shareContent, "shareContent");
      Intrinsics.checkParameterIsNotNull(eventUrl, "eventUrl");
      Intrinsics.checkParameterIsNotNull(studioRandomUrl, "studioRandomUrl");
      AppUtils.INSTANCE.logMessage("EventURlShare", String.valueOf(studioRandomUrl));
      String pathPrefix = mContext.getString(R.string.path_prefix);
      PrefsHelper.Companion.getString(mContext, "user_name", "");
      ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
      builder.setType("text/plain");
      builder.setChooserTitle((CharSequence)"Share with");
      StringBuilder shareText = (new StringBuilder()).append(mContext.getResources().getString(R.string.android_app_share_link)).append(" ");
      // A null prefix throws here before any text is built.
      if (pathPrefix == null) {
         Intrinsics.throwNpe();
      }

      builder.setText((CharSequence)shareText.append(getStudioDownloadUrl(mContext, pathPrefix)).append(" ").append(mContext.getResources().getString(R.string.event_key_share_content)).append(' ').append(eventUrl).append(' ').append(mContext.getResources().getString(R.string.share_content_common)).append(" https://share.example").append(pathPrefix).append('/').append(eventUrl).append(" .").toString());
      builder.startChooser();
      AppUtils.INSTANCE.logMessage("ShareLink", " https://share.example" + pathPrefix + "/" + eventUrl);
   }

   /**
    * Text is share_app_info followed by the Play Store details link for the activity's package.
    */
   public static void shareApp(Activity activity, Context context) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(context, "context");
      ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
      builder.setType("text/plain");
      builder.setChooserTitle((CharSequence)"Share with");
      String shareText = context.getString(R.string.share_app_info) + " - https://play.google.com/store/apps/details?id=" + activity.getPackageName();
      builder.setText((CharSequence)shareText);
      builder.startChooser();
   }

   /**
    * No slash is added after the host, so studioShortUrl must start with one. For example /p gives
    * a link ending in /p/ followed by the app_download string.
    */
   public static String getStudioDownloadUrl(Context context, String studioShortUrl) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(studioShortUrl, "studioShortUrl");
      return "https://share.example" + studioShortUrl + "/" + context.getResources().getString(R.string.app_download);
   }

   static {
      ShareHelper instance = new ShareHelper();
      INSTANCE = instance;
   }
}
