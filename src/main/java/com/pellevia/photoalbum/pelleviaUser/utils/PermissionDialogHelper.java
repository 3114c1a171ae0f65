/*
 * Builds and shows an AlertDialog in R.style.AlertDialogTheme whose title, message and button
 * labels come from string resources. The positive button opens app settings through
 * OpenSettingsClickListener, and the negative button closes the dialog through
 * DismissDialogClickListener. The dialog is created before its buttons are set because the dismiss
 * listener needs a reference to it.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.pellevia.photoalbum.pelleviaUser.R;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDialogHelper {
   public static final PermissionDialogHelper INSTANCE;

   private PermissionDialogHelper() {
   }

   public static void showStoragePermissionDialog(Context mContext) {
      Intrinsics.checkParameterIsNotNull(mContext, "mContext");
      AlertDialog dialog = (new AlertDialog.Builder(mContext, R.style.AlertDialogTheme)).create();
      Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(mCon…lertDialogTheme).create()");
      String text = mContext.getResources().getString(R.string.need_storage_permission1);
      dialog.setTitle((CharSequence)text);
      text = mContext.getResources().getString(R.string.archive_menu_title);
      dialog.setMessage((CharSequence)text);
      // Only outside touches are blocked; the back key can still cancel the dialog.
      dialog.setCanceledOnTouchOutside(false);
      text = mContext.getResources().getString(R.string.settings);
      OpenSettingsClickListener settingsListener = new OpenSettingsClickListener(mContext);
      // -1 is DialogInterface.BUTTON_POSITIVE, and the -2 used below is BUTTON_NEGATIVE.
      dialog.setButton(-1, (CharSequence)text, settingsListener);
      text = mContext.getResources().getString(R.string.cancel);
      DismissDialogClickListener dismissListener = new DismissDialogClickListener(dialog);
      dialog.setButton(-2, (CharSequence)text, dismissListener);
      dialog.show();
   }

   static {
      PermissionDialogHelper instance = new PermissionDialogHelper();
      INSTANCE = instance;
   }
}
