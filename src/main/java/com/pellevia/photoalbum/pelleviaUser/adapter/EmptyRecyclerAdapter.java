/*
 * A RecyclerView adapter that always reports zero items, so there is no row to create or bind and
 * the null holder is never used.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyRecyclerAdapter extends RecyclerView.Adapter {
    public int getItemCount() {
        return 0;
    }

    public void onBindViewHolder( RecyclerView.ViewHolder p0, int p1) {
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p0, int p1) {
        return (RecyclerView.ViewHolder) null;
    }
}
