/*
 * Handles a tap in the chooser built by AppUtils.dialPhoneNumber. The tapped index picks the entry
 * from the same array the dialog lists, and the dialer opens pre-filled with that number.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneNumberClickListener implements DialogInterface.OnClickListener {
   final String[] numbers;
   final Context context;

   PhoneNumberClickListener(String[] numbers, Context context) {
      this.numbers = numbers;
      this.context = context;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Intrinsics.checkParameterIsNotNull(dialog, "dialog");
      // A null entry would become the text "null" through String.valueOf.
      String selectedNumber = String.valueOf(this.numbers[which]);
      Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + selectedNumber));
      this.context.startActivity(intent);
   }
}
