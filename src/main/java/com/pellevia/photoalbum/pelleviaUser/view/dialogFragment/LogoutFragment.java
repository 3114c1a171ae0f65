/*
 * Shows a full-screen, untitled confirmation dialog on a transparent background, with a logout and
 * a cancel button. Logout checks connectivity, then sends a "logout" request through
 * ApiRequestManager with this fragment as the response listener, so the outcome returns through
 * onSuccess, onFailure or onNetworkFailure. Offline, it only shows a toast. Success dismisses the
 * dialog and notifies the LogoutListener; cancel notifies it and dismisses; failures leave the
 * dialog open with a toast. The context stored in onAttach is needed by both button handlers.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.LogoutResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker;
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public final class LogoutFragment extends DialogFragment implements ApiResponseListener {

    /**
     * Optional. The setListener/getListener and setLogoutListener/getLogoutListener pairs both
     * read and write this one field, and each use checks it for null first.
     */
    private LogoutListener listener;
    /**
     * Set in onAttach. The logout click throws NullPointerException while it is null, whereas the
     * response callbacks just skip their toast.
     */
    private Context mContext;
    private View view1;

    public final LogoutListener getListener() {
        return this.listener;
    }

    public final Context getMContext() {
        return this.mContext;
    }

    public final View getView1() {
        return this.view1;
    }

    public final void setListener(LogoutListener logoutListener) {
        this.listener = logoutListener;
    }

    public final void setMContext(Context context) {
        this.mContext = context;
    }

    public final void setView1(View view) {
        this.view1 = view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        // Match-parent (-1) layout params make this root fill the dialog.
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        Dialog dialog = new Dialog(getActivity());
        // Feature 1 removes the title bar, and window features must be requested before
        // setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(relativeLayout);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background plus match-parent window size let the dialog cover the
            // whole screen, with only the layout's own drawing visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setLayout(-1, -1);
                return dialog;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Requires the dialog, its window, the inflated view and both buttons; any one of them
        // missing throws NullPointerException.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // FLAG_SECURE: keeps the dialog out of screenshots
                window.setFlags(8192, 8192);
                this.view1 = layoutInflater.inflate(R.layout.fragment_logout_dialog, viewGroup, false);
                View view = this.view1;
                if (view != null) {
                    Button button = (Button) view.findViewById(R.id.fragment_logout_logout_button);
                    if (button != null) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                ConnectivityChecker connectivityChecker = ConnectivityChecker.INSTANCE;
                                Context mContext = LogoutFragment.this.getMContext();
                                if (mContext == null) {
                                    throw new NullPointerException();
                                }
                                // Online, the result arrives later through this fragment's
                                // ApiResponseListener methods, and the dialog stays open until
                                // onSuccess dismisses it.
                                if (connectivityChecker.isNetworkAvailable(mContext)) {
                                    HashMap map = new HashMap<>();
                                    map.put("df", "df");
                                    Context mContext1 = LogoutFragment.this.getMContext();
                                    if (mContext1 == null) {
                                        throw new NullPointerException();
                                    }
                                    ApiRequestManager.request$default(new ApiRequestManager(mContext1), "logout", map,
                                            LogoutResult.class, LogoutFragment.this, 1, "", false, 64, null);
                                } else {
                                    // Offline, the dialog stays open and only the no-internet
                                    // toast is shown, so the user can tap logout again.
                                    ToastMessages.Companion companion = ToastMessages.Companion;
                                    Context mContext1 = LogoutFragment.this.getMContext();
                                    if (mContext1 == null) {
                                        throw new NullPointerException();
                                    }
                                    String string = LogoutFragment.this.getResources().getString(R.string.no_internet);
                                    companion.showMessage(mContext1, string);
                                }
                            }
                        });
                        View view2 = this.view1;
                        if (view2 != null) {
                            Button button2 = (Button) view2.findViewById(R.id.fragment_logout_cancel_button);
                            if (button2 != null) {
                                button2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        // The listener is notified before dismiss and skipped when
                                        // none was set; the dialog closes either way.
                                        LogoutListener logoutListener = LogoutFragment.this.getListener();
                                        if (logoutListener != null) {
                                            logoutListener.logoutCancelListener();
                                        }
                                        LogoutFragment.this.dismiss();
                                    }
                                });
                                View view3 = this.view1;
                                if (view3 != null) {
                                    return view3;
                                }
                                throw new NullPointerException();
                            }
                            throw new NullPointerException();
                        }
                        throw new NullPointerException();
                    }
                    throw new NullPointerException();
                }
                throw new NullPointerException();
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    @Override
    public void onFailure(int i, Object obj) {
        AppUtils.INSTANCE.logMessage("LogoutDialogFragment :", "inside onFailure");
        if (this.mContext != null) {
            // A non-empty String payload is shown as is; anything else falls back to no_internet.
            // For example, "Session expired" is shown, but null, "" or an Integer shows the
            // no-internet text. The dialog is not dismissed.
            String message = obj instanceof String && !((String) obj).isEmpty()
                    ? (String) obj : this.mContext.getString(R.string.no_internet);
            ToastMessages.Companion.showMessage(this.mContext, message);
        }
    }

    @Override
    public void onNetworkFailure(int i) {
        // Shows the no-internet text for any request code and keeps the dialog open; does nothing
        // when no context is stored.
        if (this.mContext != null) {
            ToastMessages.Companion.showMessage(this.mContext, this.mContext.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess(int i, Object obj) {
        AppUtils.INSTANCE.logMessage("LogoutDialogFragment :", "inside onSuccess");
        // Dismisses before notifying, so the listener runs after the dialog has been asked to
        // close.
        dismiss();
        LogoutListener logoutListener = this.listener;
        if (logoutListener != null) {
            logoutListener.logoutSuccessListener();
        }
    }

    /**
     * Writes the same field as setListener.
     */
    public final void setLogoutListener(LogoutListener logoutListener) {
        this.listener = logoutListener;
    }

    public final LogoutListener getLogoutListener() {
        return this.listener;
    }
}
