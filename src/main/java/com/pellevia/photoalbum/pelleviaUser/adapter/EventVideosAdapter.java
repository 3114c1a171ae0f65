/*
 * Shows event videos as rows with a name, a thumbnail and a play icon, and opens
 * ShowEventVideoActivity with the video's URL when a row is tapped. The thumbnail address is
 * derived from the video URL by AppUtils and loaded by Picasso into the row's image view.
 * setVideos replaces the list and redraws every row.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsVideosData;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.view.activity.ShowEventVideoActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public final class EventVideosAdapter extends RecyclerView.Adapter<EventVideosAdapter.VideoViewHolder> {

    private Context context;
    private ArrayList<EventsVideosData> videos;


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_show_event_videos, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        EventsVideosData video = this.videos.get(position);
        // The adapter's context is passed down for the font asset and for starting the video
        // screen.
        holder.bind(video, this.context);
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }


    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(EventsVideosData obj, Context context) {
            TextView nameView = (TextView) this.itemView.findViewById(R.id.adapter_show_video_name_textView);
            nameView.setText(obj.getName());
            // Derived from the video URL by AppUtils rather than stored on the item.
            String thumbUrl = AppUtils.INSTANCE.getYoutubeThumbnailUrl(obj.getUrl());

            // Picasso loads asynchronously and cancels any earlier request for the same ImageView,
            // so a recycled row does not receive the previous thumbnail.
            RequestCreator request = Picasso.get().load(thumbUrl);
            request.into((ImageView) this.itemView.findViewById(R.id.adapter_event_video_cover_imageView1));
            // Reads the font file from assets on every bind; createFromAsset throws if the file is
            // missing.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
            TextView playIcon = (TextView) this.itemView.findViewById(R.id.adapter_show_video_playIcon);
            // The play icon's text is drawn with this icon font.
            playIcon.setTypeface(typeface);
            AppUtils.INSTANCE.logMessage("AdapterShowVideosList", String.valueOf(obj.getUrl()));
            View view = this.itemView;
            // A new listener on each bind captures this row's item, so a recycled row opens the
            // right video.
            view.setOnClickListener(new VideoClickListener(context, obj));

        }

        final class VideoClickListener implements View.OnClickListener {
            final Context context;
            final EventsVideosData video;

            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(this.context, ShowEventVideoActivity.class);
                // The URL goes in under the key "url"; the video screen must read the same key.
                intent.putExtra("url", this.video.getUrl());
                this.context.startActivity(intent);
            }

            VideoClickListener(Context context, EventsVideosData video) {
                this.context = context;
                this.video = video;
            }
        }
    }

    public EventVideosAdapter(ArrayList<EventsVideosData> listOfVideos, Context context) {
        this.videos = listOfVideos;
        this.context = context;
    }

    public final void setVideos(ArrayList<EventsVideosData> listOfVideos) {
        this.videos = listOfVideos;
        this.notifyDataSetChanged();
    }
}
