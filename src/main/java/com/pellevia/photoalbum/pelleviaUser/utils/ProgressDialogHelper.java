/*
 * Wraps one ProgressDialog created at construction. showDialog configures and displays it with a
 * custom layout, and dismissDialog closes that same instance, so each helper controls a single
 * dialog.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.pellevia.photoalbum.pelleviaUser.R;

public final class ProgressDialogHelper {
    private ProgressDialog dialog;
    private String message;

    public ProgressDialogHelper(Context context, String url) {
        // The field is always null in a new instance, so the dialog and the fixed message are set
        // here every time.
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(context);
            this.message = "xvdd";
        }
    }

    public final void dismissDialog() {
        ProgressDialog progressDialog = this.dialog;
        if (progressDialog == null) {
            if (!progressDialog.isShowing()) {
                return;
            }
        }
        ProgressDialog progressDialog2 = this.dialog;
        // Closes the same instance that showDialog displayed.
        progressDialog2.dismiss();
    }

    public final void showDialog() {
        ProgressDialog progressDialog = this.dialog;
        progressDialog.setMessage(this.message);
        ProgressDialog progressDialog2 = this.dialog;
        // Cancelable, so the back key can close the dialog without dismissDialog.
        progressDialog2.setCancelable(true);
        ProgressDialog progressDialog3 = this.dialog;
        // Style 0 is ProgressDialog.STYLE_SPINNER.
        progressDialog3.setProgressStyle(0);
        ProgressDialog progressDialog4 = this.dialog;
        Window window = progressDialog4.getWindow();
        if (window != null) {
            // A transparent window background lets the custom layout define the visible shape.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        ProgressDialog progressDialog5 = this.dialog;
        progressDialog5.show();
        ProgressDialog progressDialog6 = this.dialog;
        // setContentView runs after show, once the dialog has built its default views, and
        // replaces them with custom_progress_dialog.
        progressDialog6.setContentView(R.layout.custom_progress_dialog);
    }
}
