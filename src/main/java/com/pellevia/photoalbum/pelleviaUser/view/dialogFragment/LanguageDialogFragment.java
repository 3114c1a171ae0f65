/*
 * Shows a dialog with a Tamil and an English radio button, checks the one matching the stored
 * language preference, and on a new choice saves "ta" or "en" under the language preference key,
 * tells the optional listener and closes. onAttach must run first, because onCreateView reads
 * preferences through the attached context. onCreateView inflates the layout into view1, which the
 * change listener later reads back through getView1. onResume and onConfigurationChanged size the
 * window to the full display width with wrap-content height, centred.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys;
import com.pellevia.photoalbum.pelleviaUser.listener.LanguageListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import java.util.Objects;

@SuppressLint("ValidFragment")
public final class LanguageDialogFragment extends DialogFragment {

    /**
     * Null when the no-argument constructor is used; every call to it is guarded by a null check,
     * so the dialog then only saves the preference.
     */
    private final LanguageListener languageListener;
    private Context mContext;
    /**
     * Holds the language code read from preferences in onCreateView, falling back to "en" when
     * nothing is stored.
     */
    private String language;
    /**
     * The inflated layout, set in onCreateView; the radio-group listener reads it through getView1
     * to find the checked button.
     */
    private View view1;

    public LanguageDialogFragment(LanguageListener languageListener){
        super();
        this.languageListener = languageListener;
    }

    /**
     * The fragment framework needs a public no-argument constructor to re-create the fragment, and
     * an instance built this way has no listener.
     */
    public LanguageDialogFragment() {
        this(null);
    }

    public final String getLanguage() {
        return language;
    }

    public final LanguageListener getLanguageListener() {
        return languageListener;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final View getView1() {
        return view1;
    }

    public final void setLanguage(String str) {
        this.language = str;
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
        // Stored for onCreateView and the change listener, which throw NullPointerException if no
        // context has been stored.
        this.mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Requires a dialog with a window and throws NullPointerException otherwise.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Point point = new Point();
            if (window != null) {
                WindowManager windowManager = window.getWindowManager();
                windowManager.getDefaultDisplay().getSize(point);
                // Width is the full display width (1 * point.x) and -2 is wrap-content height, so
                // a 1080-pixel-wide display gives a dialog 1080 pixels wide and only as tall as
                // its content.
                window.setLayout(1 * point.x, -2);
                // 17 is Gravity.CENTER.
                window.setGravity(17);
                super.onConfigurationChanged(configuration);
                return;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Every step below needs the dialog, its window, the attached context and the inflated
        // view; if any of them is missing, the method throws NullPointerException instead of
        // returning a view.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // FLAG_SECURE: keeps the dialog out of screenshots
                window.setFlags(8192, 8192);
                this.view1 = layoutInflater.inflate(R.layout.fragment_language_dialog, viewGroup, false);
                PrefsHelper.Companion companion = PrefsHelper.Companion;
                Context context = this.mContext;
                if (context != null) {
                    // Any stored value other than "ta" or "en" falls to the last branch. For
                    // example, "fr" checks English, but the stored value stays "fr" until the user
                    // picks a language.
                    this.language = companion.getString(context, PrefKeys.instance.getLanguage(), "en");
                    if (Objects.equals(this.language, "ta")) {
                        View view = this.view1;
                        if (view != null) {
                            RadioButton radioButton = (RadioButton) view.findViewById(R.id.fragment_language_dialog_tamil_radioButton);
                            radioButton.setChecked(true);
                        } else {
                            throw new NullPointerException();
                        }
                    } else if (Objects.equals(this.language, "en")) {
                        View view2 = this.view1;
                        if (view2 != null) {
                            RadioButton radioButton2 = (RadioButton) view2.findViewById(R.id.fragment_language_dialog_english_radioButton);
                            radioButton2.setChecked(true);
                        } else {
                            throw new NullPointerException();
                        }
                    } else {
                        View view3 = this.view1;
                        if (view3 != null) {
                            RadioButton radioButton3 = (RadioButton) view3.findViewById(R.id.fragment_language_dialog_english_radioButton);
                            radioButton3.setChecked(true);
                        } else {
                            throw new NullPointerException();
                        }
                    }
                    Dialog dialog2 = getDialog();
                    if (dialog2 != null) {
                        Window window2 = dialog2.getWindow();
                        if (window2 != null) {
                            // FEATURE_NO_TITLE
                            window2.requestFeature(1);
                        }
                    }
                    Dialog dialog3 = getDialog();
                    if (dialog3 != null) {
                        Window window3 = dialog3.getWindow();
                        if (window3 != null) {
                            // Colour 0 is fully transparent, so only the layout's own background
                            // shows.
                            window3.setBackgroundDrawable(new ColorDrawable(0));
                        }
                    }
                    // The change listener is attached only after the initial setChecked call, so
                    // checking the stored language neither saves it again nor dismisses the
                    // dialog.
                    View view4 = this.view1;
                    if (view4 != null) {
                        ((RadioGroup) view4.findViewById(R.id.fragment_language_dialog_radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            @SuppressLint({"ResourceType"})
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                // Finds the button in view1 by the checked id rather than using
                                // the radioGroup argument; a cleared group reports -1, which the i
                                // > -1 check ignores.
                                View view = LanguageDialogFragment.this.getView1();
                                if (view != null) {
                                    RadioButton radioButton = (RadioButton) view.findViewById(i);
                                    if (radioButton != null && i > -1) {
                                        // The language is picked by comparing the button's label
                                        // with the string resources, not by its id, so each label
                                        // in the layout must equal its resource. A label that
                                        // matches neither returns without saving or dismissing.
                                        if (Objects.equals(radioButton.getText(), LanguageDialogFragment.this.getString(R.string.fragment_language_dialog_tamil_radioButton))) {
                                            PrefsHelper.Companion companion = PrefsHelper.Companion;
                                            Context mContext = LanguageDialogFragment.this.getMContext();
                                            if (mContext != null) {
                                                // The preference is written before the listener is
                                                // called and before dismiss, so the stored value is
                                                // already "ta" when the listener runs.
                                                companion.putString(mContext, PrefKeys.instance.getLanguage(), "ta");
                                                if (LanguageDialogFragment.this.getLanguageListener() != null) {
                                                    LanguageDialogFragment.this.getLanguageListener().selectedLanguage("ta");
                                                }
                                                LanguageDialogFragment.this.dismiss();
                                                return;
                                            }
                                            throw new NullPointerException();
                                        } else if (Objects.equals(radioButton.getText(), LanguageDialogFragment.this.getString(R.string.fragment_language_dialog_english_radioButton))) {
                                            PrefsHelper.Companion companion2 = PrefsHelper.Companion;
                                            Context mContext2 = LanguageDialogFragment.this.getMContext();
                                            if (mContext2 != null) {
                                                companion2.putString(mContext2, PrefKeys.instance.getLanguage(), "en");
                                                if (LanguageDialogFragment.this.getLanguageListener() != null) {
                                                    LanguageDialogFragment.this.getLanguageListener().selectedLanguage("en");
                                                }
                                                LanguageDialogFragment.this.dismiss();
                                                return;
                                            }
                                            throw new NullPointerException();
                                        } else {
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                }
                                throw new NullPointerException();
                            }
                        });
                        View view5 = this.view1;
                        if (view5 != null) {
                            return view5;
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
    public void onResume() {
        // Applies the same sizing as onConfigurationChanged each time the dialog resumes, before
        // super.onResume.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Point point = new Point();
            if (window != null) {
                WindowManager windowManager = window.getWindowManager();
                windowManager.getDefaultDisplay().getSize(point);
                window.setLayout(1 * point.x, -2);
                window.setGravity(17);
                super.onResume();
                return;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }
}
