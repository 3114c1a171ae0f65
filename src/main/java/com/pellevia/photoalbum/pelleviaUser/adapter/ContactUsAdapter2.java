/*
 * Shows contact-us entries as a list of text rows, one per LContactUs value, and hands a tapped
 * value to a PhoneClickListener set by the caller. onCreateViewHolder inflates each row.
 * onBindViewHolder passes the entry and the cached item count to ContactViewHolder.bind, which
 * draws a bottom border on every row but the last and wires the tap. The listener must be set
 * through setClickListener before a row is tapped, or the tap throws.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs;

import java.util.ArrayList;

public final class ContactUsAdapter2 extends RecyclerView.Adapter<ContactUsAdapter2.ContactViewHolder> {

    private Context context;
    private ArrayList<LContactUs> contactUsList;
    /**
     * Cached list size, refreshed only when getItemCount runs; bind compares row positions against
     * it to find the last row.
     */
    private int itemCount;
    public PhoneClickListener clickListener;

    public ContactUsAdapter2(Context CUContext, ArrayList<LContactUs> contactUsArrayList, Activity activity) {
        this.context = CUContext;
        this.contactUsList = contactUsArrayList;
    }

    public int getItemCount() {
       itemCount = contactUsList.size();
        return itemCount;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Throws a NullPointerException when no listener has been set, so a tap before
     * setClickListener crashes rather than being ignored.
     */
    public final PhoneClickListener getClickListener(){
        if(clickListener != null)
            return clickListener;
        else
            throw null;
    }

    public void onBindViewHolder( ContactViewHolder holder,int position) {
        LContactUs contactUsDetails = contactUsList.get(position);
        // itemCount is the value saved by the latest getItemCount call; with three entries it is
        // 3, so only position 2 draws without a border.
        holder.bind(contactUsDetails, itemCount,position);
    }

    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_us, parent, false);
        return new ContactViewHolder(view);
    }

    public final class ContactViewHolder extends RecyclerView.ViewHolder {

        public ContactViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(final LContactUs contactUsDetails, int itemCount, int position) {
            View itemView = this.itemView;
            // every row except the last gets a bottom border
            if(position!= itemCount-1){
                LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.adapter_contact_us_linearLayout);
                linearLayout.setBackground(ContextCompat.getDrawable(ContactUsAdapter2.this.getContext(),R.drawable.bottom_border));
            } else {
                // Clearing the background matters because holders are reused: a holder that drew a
                // middle row would otherwise keep its border when it later shows the last row.
                itemView.findViewById(R.id.adapter_contact_us_linearLayout).setBackground(null);
            }

            TextView adapter_contact_us_text = (TextView) itemView.findViewById(R.id.adapter_contact_us_textView);
            adapter_contact_us_text.setText(contactUsDetails.getValue());

            ((TextView) itemView.findViewById(R.id.adapter_contact_us_textView)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Reads the value from the captured contactUsDetails, so each bind installs a
                    // fresh listener tied to the entry that the row shows now.
                    ContactUsAdapter2.this.getClickListener().callOnClickListener(contactUsDetails.getValue());
                }
            });
        }
    }

    public interface PhoneClickListener {
        void callOnClickListener(String text);
    }

    public final void setClickListener( PhoneClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
