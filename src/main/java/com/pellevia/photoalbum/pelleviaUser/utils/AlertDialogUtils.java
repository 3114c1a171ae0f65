/*
 * Shows a themed alert with a title, a message and a single OK button that closes it. The static
 * method forwards to one shared Companion instance, so callers can use either.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pellevia.photoalbum.pelleviaUser.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlertDialogUtils {
    public static final Companion companion = new Companion(null);

    public static void showAlertDialog(Context context, String Heading, String Title) {
        companion.showAlertDialog(context, Heading, Title);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void showAlertDialog(Context context, String Heading, String Title) {
            // The context must be able to host a window, such as an Activity. The call belongs on
            // the main thread because the dialog is shown at once.
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).create();
            dialog.setTitle(Heading);
            dialog.setMessage(Title);
            // Only touches outside the dialog are blocked; setCancelable is not called, so the
            // back key still closes the dialog.
            dialog.setCanceledOnTouchOutside(false);
            // -1 is DialogInterface.BUTTON_POSITIVE. The label comes from the ok string resource,
            // so it follows the current locale.
            dialog.setButton(-1, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Extra constructor taking a marker that is ignored; the shared instance is created
         * through it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
