/*
 * Lists settings entries, each an icon and a name, and forwards a tap on a row to SettingsFragment
 * with that row's position. The holder reads the login flag from preferences once when it is
 * created. The click handler uses that flag to call either openFragmentIfLogin or
 * openFragmentIfNotLogin, leaving the fragment to decide what each position opens.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.SettingsList;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment;

import java.util.ArrayList;

/**
 * Adapter to add settings option to the Adapter View.
 */
public final class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    private final Context context;
    /**
     * Held by reference and not copied; positions in this list are the ones passed to the
     * fragment.
     */
    private final ArrayList<SettingsList> settingsList;
    private final SettingsFragment settingsFragment;

    public SettingsAdapter(Context mContext, ArrayList<SettingsList> settingsList, SettingsFragment settingsFragment) {
        super();
        this.context = mContext;
        this.settingsList = settingsList;
        this.settingsFragment = settingsFragment;
    }

    public final Context getContext() {
        return context;
    }

    public final SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }


    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_settings_list, parent, false);
        return new SettingsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return settingsList.size();
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        holder.bind(settingsList.get(position), position);
    }

    /*---Inner Class Starts From Here---*/


    public final class SettingsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Read once when the holder is built. Holders are reused, so a later change to the flag
         * does not reach rows already created.
         */
        private boolean isUserLoggedIn = PrefsHelper.Companion.getBoolean(
                SettingsAdapter.this.getContext(),
                "isUserLogin",
                Boolean.valueOf(false)
        );

        public SettingsViewHolder(View itemView) {
            super(itemView);
        }

        public final boolean isUserLoggedIn() {
            return isUserLoggedIn;
        }

        /**
         * Sets the name and icon, then installs a click handler that captures this bind's
         * position. The handler is replaced on every bind so that a recycled row reports its new
         * position.
         */
        public final void bind(SettingsList settingsList, final int position) {
            AppUtils.Companion.logMessage("Values", String.valueOf(settingsList.getName()));
            TextView nameView = (TextView) itemView.findViewById(R.id.adapter_settings_list_textView);
            nameView.setText(settingsList.getName());
            ((ImageView) itemView.findViewById(R.id.adapter_settings_list_logo_imageView))
                    .setImageDrawable(settingsList.getImages());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The click animation starts first and does not delay the fragment call that
                    // follows.
                    it.startAnimation(AnimationUtils.loadAnimation(
                            SettingsAdapter.this.getContext(),
                            R.anim.button_click_animation
                    ));
                    // Example: with the flag true, a tap on row 2 calls openFragmentIfLogin(2);
                    // with it false, openFragmentIfNotLogin(2).
                    if (SettingsViewHolder.this.isUserLoggedIn()) {
                        SettingsAdapter.this.getSettingsFragment().openFragmentIfLogin(position);
                    } else {
                        SettingsAdapter.this.getSettingsFragment().openFragmentIfNotLogin(position);
                    }
                }
            });
        }
    }


}
