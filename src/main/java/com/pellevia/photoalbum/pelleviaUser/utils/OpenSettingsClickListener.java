/*
 * Dialog button handler that opens the system app-details settings screen for the package written
 * in the URI literal. The stored context is used only to start that activity.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
   final Context context;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.example.galleryviewer"));
      this.context.startActivity(intent);
   }

   OpenSettingsClickListener(Context context) {
      this.context = context;
   }
}
