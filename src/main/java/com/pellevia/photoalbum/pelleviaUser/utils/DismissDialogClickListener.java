/*
 * Dialog button handler that dismisses the AlertDialog passed to its constructor, whatever button
 * triggered it; PermissionDialogHelper uses it for its negative button.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
   final AlertDialog dialog;

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      this.dialog.dismiss();
   }

   DismissDialogClickListener(AlertDialog dialog) {
      this.dialog = dialog;
   }
}
