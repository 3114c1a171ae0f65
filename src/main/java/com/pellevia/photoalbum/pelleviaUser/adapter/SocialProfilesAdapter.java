/*
 * Shows social profile entries as icon glyphs from an icon font, tinted with each network's color,
 * and opens the profile's URL when a glyph is tapped. onBindViewHolder maps the profile type
 * string to an icon string and a color resource. SocialProfileViewHolder sets the icon typeface
 * once and installs a click handler that finds the profile by the holder's current adapter
 * position. The profile list and the context are fixed at construction.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsSocialProfiles;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.ArrayList;

public final class SocialProfilesAdapter extends RecyclerView.Adapter<SocialProfilesAdapter.SocialProfileViewHolder> {
    private final ArrayList<LContactUsSocialProfiles> socialProfiles;
    /**
     * Used for string and color resources and the icon font while binding, and to start the view
     * intent on tap.
     */
    private final Context context;

    public SocialProfilesAdapter(Context context, ArrayList<LContactUsSocialProfiles> socialProfileArrayList) {
        super();

        this.context = context;
        this.socialProfiles = socialProfileArrayList;
    }

    @Override
    public void onBindViewHolder(SocialProfileViewHolder holder, int position) {
        AppUtils.INSTANCE.logMessage("SocialPofiles",socialProfiles.get(position).getType()+" -- "+socialProfiles.get(position).getUrl());

        try {
            // Types "1" to "5" pick the icon and color; any other type leaves the row blank, so a
            // recycled holder does not keep the previous row's icon.
            holder.getTextView().setText("");
            // Switching on a null type string throws NullPointerException, which the catch below
            // absorbs; the row stays blank because its text was cleared first.
            switch (socialProfiles.get(position).getType()){
                case "1":
                    // An empty URL also leaves the row blank, so only profiles with a URL get
                    // an icon.
                    if(!socialProfiles.get(position).getUrl().equals("")){
                        // This string renders as a glyph only because the holder set the icon font
                        // typeface on this view.
                        holder.getTextView().setText(context.getResources().getString(R.string.facebook_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context,R.color.face_book_color));
                    }

                    break;

                case "2":
                    if(!socialProfiles.get(position).getUrl().equals("")){
                        holder.getTextView().setText(context.getResources().getString(R.string.twitter_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context,R.color.twitter_color));
                    }

                    break;
                case "3":
                    if(!socialProfiles.get(position).getUrl().equals("")){
                        holder.getTextView().setText(context.getResources().getString(R.string.gplus_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context,R.color.gplus_color));
                    }

                    break;
                case "4":
                    if(!socialProfiles.get(position).getUrl().equals("")){
                        holder.getTextView().setText(context.getResources().getString(R.string.insta_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context,R.color.insta_color));
                    }

                    break;
                case "5":
                    if(!socialProfiles.get(position).getUrl().equals("")){
                        holder.getTextView().setText(context.getResources().getString(R.string.youtube_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context,R.color.youtube_color));
                    }

                    break;
                default:
                    break;
            }
        }
        catch (Exception e){
            // A failure during binding, such as a null URL in the equals check, is printed and
            // leaves the row blank.
            e.printStackTrace();
        }
    }

    @Override
    public SocialProfileViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_social_profiles, parent, false);
        return new SocialProfileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return socialProfiles.size();
    }

    public final class SocialProfileViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        /**
         * The typeface and click handler are set once, when the holder is created, not on each
         * bind, so recycled rows keep them.
         */
        public SocialProfileViewHolder(View itemView) {
            super(itemView);

            TextView adapter_social_profiles_textView = (TextView) itemView.findViewById(R.id.adapter_social_profiles_textView);
            this.textView = adapter_social_profiles_textView;
            this.textView.setTypeface(AppUtils.INSTANCE.loadIconFont(context));
            this.textView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The position is read at tap time through getAdapterPosition, so the URL
                    // belongs to whatever profile the holder shows now.
                    view.startAnimation(AnimationUtils.loadAnimation(SocialProfilesAdapter.this.context,R.anim.button_click_animation));
                    try
                    {
                        AppUtils.INSTANCE.logMessage("Email-address", String.valueOf(socialProfiles.get(getAdapterPosition()).getUrl()));

                        // The URL string becomes an ACTION_VIEW intent. An unparsable URL, no
                        // matching app, or a NO_POSITION index of -1 that makes get throw ends in
                        // the catch and is only printed.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(socialProfiles.get(getAdapterPosition()).getUrl())));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }
}
