/*
 * Lists contact entries as tappable rows, each showing one value; a tap opens an email app with a
 * mailto: address built from the text shown in that row. getItemCount stores the list size, which
 * onBindViewHolder hands to bind so the row at the last position can drop the bottom border the
 * others get. The email intent is rebuilt on each tap and kept in the holder's field.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.ArrayList;

public final class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ContactUsViewHolder> {
    /**
     * Only set by getItemCount; onBindViewHolder relies on RecyclerView having asked for the count
     * before binding.
     */
    private int itemCount;
    private Context context;
    private ArrayList<LContactUs> contactUsList;

    @Override
    public int getItemCount() {
        // Stored so bind can tell which row is the last one.
        this.itemCount = this.contactUsList.size();
        return this.itemCount;
    }

    public final Context getContext() {
        return context;
    }


    @Override
    public ContactUsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_us, parent, false);
        return new ContactUsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactUsViewHolder holder, int position) {
        LContactUs contactUsDetails = contactUsList.get(position);
        holder.bind(contactUsDetails, this.itemCount, position);
    }

    public final class ContactUsViewHolder extends RecyclerView.ViewHolder {
        private Intent emailIntent;

        public ContactUsViewHolder(View itemView) {
            super(itemView);
        }

        public final Intent getEmailIntent() {
            return emailIntent;
        }

        public final void setEmailIntent(Intent intent) {
            emailIntent = intent;
        }

        public final void bind(LContactUs contactUsDetails, int itemCount, int position) {
            AppUtils.INSTANCE.logMessage("sizeOfEmail", position + " -- " + itemCount);
            // Every row except the last gets a bottom border.
            LinearLayout layout = (LinearLayout) this.itemView.findViewById(R.id.adapter_contact_us_linearLayout);
            // With 3 contacts, itemCount - 1 is 2: positions 0 and 1 get the bottom border, and
            // position 2 does not.
            if (position != itemCount - 1) {
                layout.setBackground(ContextCompat.getDrawable(ContactUsAdapter.this.getContext(), R.drawable.bottom_border));
            } else {
                // Clears a border that a recycled view may still carry from an earlier, non-last
                // position.
                layout.setBackground(null);
            }

            TextView textView = (TextView) this.itemView.findViewById(R.id.adapter_contact_us_textView);
            textView.setText(contactUsDetails.getValue());
            textView = (TextView) this.itemView.findViewById(R.id.adapter_contact_us_textView);
            // Set anew on each bind, so the tap always uses this row's current text.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A fresh SENDTO intent on each tap, so no data from an earlier tap is carried
                    // over.
                    ContactUsViewHolder.this.setEmailIntent(new Intent("android.intent.action.SENDTO"));
                    Intent intent = ContactUsViewHolder.this.getEmailIntent();
                    StringBuilder builder = (new StringBuilder()).append("mailto:");
                    View rowView = ContactUsViewHolder.this.itemView;
                    TextView emailView = (TextView) rowView.findViewById(R.id.adapter_contact_us_textView);
                    // The URI is "mailto:" followed by the text read from the view at tap time,
                    // not from the bound model.
                    intent.setData(Uri.parse(builder.append(emailView.getText()).toString()));
                    // Started from the adapter's context, not the clicked view's; the intent is
                    // read back from the holder field set just above.
                    ContactUsAdapter.this.getContext().startActivity(ContactUsViewHolder.this.getEmailIntent());
                }
            });
        }
    }

    public ContactUsAdapter(Context context, ArrayList<LContactUs> contactUsArrayList) {
        this.context = context;
        this.contactUsList = contactUsArrayList;
    }
}
