/*
 * Lists the durations of one event, each row showing a name, a formatted date, an optional time
 * range and an optional address, and turns taps into actions in other apps. onBindViewHolder
 * passes each DurationDetails to DurationViewHolder.bind, which fills the row and installs click
 * handlers. A tap on the date and time area calls addToCalendar, which opens a calendar insert
 * screen titled with the event name that getEventName reads from the local database. A tap on the
 * address or the map icon calls openMap. A time of "00:00:00" counts as not set, and the address
 * text shown in the row is also what the calendar entry and the map search use.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.DurationDetails;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class DurationDetailsAdapter extends RecyclerView.Adapter<DurationDetailsAdapter.DurationViewHolder> {
    private ArrayList<DurationDetails> durations;
    private Context context;
    /**
     * Id that getEventName uses to look up the calendar title; it is logged each time a row is
     * inflated.
     */
    private Integer eventId;
    public View view;

    public DurationDetailsAdapter(Context context, ArrayList<DurationDetails> durationsDetails, Integer eventId) {
        super();
        this.context = context;
        this.durations = durationsDetails;
        this.eventId = eventId;
    }

    @Override
    public int getItemCount() {
        return this.durations.size();
    }
    public final Context getContext(){
        return context;
    }

    public final Integer getEventId() {
        return this.eventId;
    }

    @Override
    public void onBindViewHolder(DurationViewHolder holder, int position) {
        DurationDetails durationDetails = durations.get(position);

        holder.bind(durationDetails);
    }

    @Override
    public DurationViewHolder onCreateViewHolder(ViewGroup parent, int i) {
         // Assigned on every inflate, so this field holds only the most recently created row view.
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_duration_details, parent, false);
        AppUtils.INSTANCE.logMessage("Event id",String.valueOf(eventId));
        return new DurationViewHolder(view);
    }

    public final class DurationViewHolder extends RecyclerView.ViewHolder {
        public DurationViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Runs a new DatabaseHelper query for getEventId on each call, which means on each
         * calendar tap. When the query returns no rows, the placeholder "Edit Event Name" becomes
         * the title. The cursor is closed in both branches before returning.
         */
        public final String getEventName(){

            String eventName = "";
            DatabaseHelper eventNameDB = new DatabaseHelper(context);
            AppUtils.INSTANCE.logMessage("Event id",String.valueOf(getEventId()));
            Cursor cursorgetallalbums = eventNameDB.getEventName(getEventId());
            if (cursorgetallalbums.getCount() > 0) {
                // the last row's name wins
                cursorgetallalbums.moveToFirst();
                do {
                    eventName = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("event_name"));
                } while (cursorgetallalbums.moveToNext());
            }
            else {
                eventName = "Edit Event Name";
            }
            cursorgetallalbums.close();

            return eventName;
        }

        /**
         * Sets the visibility of the date, time and address views on each call, because holders
         * are reused and would otherwise keep the previous duration's state.
         */
        public final void bind(final DurationDetails durationDetails) {
            final View itemView = this.itemView;
            TextView adapter_duration_details_durationDate_textView = (TextView) itemView.findViewById(R.id.adapter_duration_details_durationDate_textView);
            adapter_duration_details_durationDate_textView.setVisibility(View.VISIBLE);
            TextView adapter_duration_details_duration_name_textView = (TextView) itemView.findViewById(R.id.adapter_duration_details_duration_name_textView);
            adapter_duration_details_duration_name_textView.setText(durationDetails.getDurationName());
            TextView adapter_duration_details_durationDate_textView2 = (TextView) itemView.findViewById(R.id.adapter_duration_details_durationDate_textView);
            adapter_duration_details_durationDate_textView2.setText(formatDate(durationDetails.getDurationDate()));
            // A start time of exactly "00:00:00" hides the time view. Otherwise, an end time other
            // than "00:00:00" adds a range: start "09:00:00" and end "17:30:00" show " 9:00 AM to
            // 5:30 PM" in an English locale.
            if (!TextUtils.equals(durationDetails.getStartTime(), "00:00:00")) {
                TextView adapter_duration_details_startTime_textView = (TextView) itemView.findViewById(R.id.adapter_duration_details_startTime_textView);
                adapter_duration_details_startTime_textView.setVisibility(View.VISIBLE);
                if (!TextUtils.equals(durationDetails.getEndTime(), "00:00:00")) {
                    TextView adapter_duration_details_startTime_textView2 = (TextView) itemView.findViewById(R.id.adapter_duration_details_startTime_textView);
                    adapter_duration_details_startTime_textView2.setText(" " + formatTime(durationDetails.getStartTime())
                            + " to " + formatTime(durationDetails.getEndTime()));
                } else {
                    TextView adapter_duration_details_startTime_textView3 = (TextView) itemView.findViewById(R.id.adapter_duration_details_startTime_textView);
                    adapter_duration_details_startTime_textView3.setText(" " + formatTime(durationDetails.getStartTime()));
                }
            } else {
                TextView adapter_duration_details_startTime_textView4 = (TextView) itemView.findViewById(R.id.adapter_duration_details_startTime_textView);
                adapter_duration_details_startTime_textView4.setVisibility(View.GONE);
            }
            ((ConstraintLayout) itemView.findViewById(R.id.event_time_date)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    try {
                        // A parse failure of the date or of either time lands here and is only
                        // logged, so the tap then opens nothing.
                        addToCalendar(durationDetails);
                    } catch (Exception e) {
                        AppUtils.INSTANCE.logMessage("setReminder(durationDetails)", e.toString());
                    }
                }
            });

                // The address block shows only when all six text parts are non-empty and the
                // pincode is non-zero; if any one is missing, the whole block is hidden.
                if(!TextUtils.equals(durationDetails.getStreet(), "")
                        &&!TextUtils.equals(durationDetails.getLocality(), "")
                        &&!TextUtils.equals(durationDetails.getCity(), "")
                        &&!TextUtils.equals(durationDetails.getDistrict(), "")
                        &&durationDetails.getPincode()!=0
                        &&!TextUtils.equals(durationDetails.getState(), "")
                        &&!TextUtils.equals(durationDetails.getCountry(), "")) {
                    ConstraintLayout adapter_duration_details_addresses_linearLayout = (ConstraintLayout) itemView.findViewById(R.id.adapter_duration_details_addresses_linearLayout);
                    adapter_duration_details_addresses_linearLayout.setVisibility(View.VISIBLE);

                    // With street S, locality L, city C, district D, pincode 123456, state T and
                    // country N, this builds " S, L, \n C, \n D-123456, \n T, N." The replace
                    // calls leave that unchanged. They only alter the text where an empty part
                    // leaves ", \n ," or ", ." behind.
                    String address = (" " +
                            durationDetails.getStreet() + ", " +
                            durationDetails.getLocality() + ", \n " +
                            durationDetails.getCity() + ", \n " +
                            durationDetails.getDistrict() + "-" +
                            durationDetails.getPincode() + ", \n " +
                            durationDetails.getState() + ", " +
                            durationDetails.getCountry() + ".").replace(", \n ,", ",").replace(", .", ".");
                    if(TextUtils.equals(durationDetails.getStreet(), ""))
                    {address = address.replaceFirst(" ,","");}

                    address = address.replace("-,",",");

                TextView adapter_duration_details_addresses_textView = (TextView) itemView.findViewById(R.id.adapter_duration_details_addresses_textView);
                adapter_duration_details_addresses_textView.setText(address);
                ((TextView) itemView.findViewById(R.id.adapter_duration_details_addresses_textView))
                        .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        view.startAnimation(AnimationUtils.loadAnimation(DurationDetailsAdapter.this.getContext(), R.anim.button_click_animation));
                        TextView addressTextView = (TextView) itemView.findViewById(R.id.adapter_duration_details_addresses_textView);
                        // The text view and the map icon both read the address back from the text
                        // view at tap time, so the map search uses exactly the displayed
                        // multi-line string.
                        openMap(addressTextView.getText().toString());
                    }

                });

                    ((ConstraintLayout) itemView.findViewById(R.id.adapter_duration_details_addresses_mapIcon_constraintLayout))
                            .setOnClickListener(new View.OnClickListener() {
                                public final void onClick(View view) {
                                    view.startAnimation(AnimationUtils.loadAnimation(DurationDetailsAdapter.this.getContext(), R.anim.button_click_animation));
                                    TextView addressTextView = (TextView) itemView.findViewById(R.id.adapter_duration_details_addresses_textView);
                                    openMap(addressTextView.getText().toString());
                                }

                            });

            } else {
                // The text is cleared as well as hidden because addToCalendar copies this view's
                // text into the event location, and a recycled row must not pass on an old
                // address.
                ConstraintLayout adapter_duration_details_addresses_linearLayout2 = (ConstraintLayout) itemView.findViewById(R.id.adapter_duration_details_addresses_linearLayout);
                adapter_duration_details_addresses_linearLayout2.setVisibility(View.GONE);
                ((TextView) itemView.findViewById(R.id.adapter_duration_details_addresses_textView)).setText("");
            }
        }

        /**
         * Converts a "yyyy-MM-dd" date to "dd MMM yyyy" with a short month name in the default
         * locale. Text that fails to parse is returned unchanged, so an odd date shows raw instead
         * of failing.
         */
        public final String formatDate(String dateString) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = simpleDateFormat.parse(dateString);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM yyyy");
                return simpleDateFormat2.format(date);
            } catch (ParseException e) {
                return dateString;
            }
        }

        /**
         * Converts a 24-hour "H:mm:ss" time to 12-hour "h:mm aa": "14:05:00" becomes "2:05 PM" in
         * an English locale. Text that fails to parse is returned as given after its stack trace
         * is printed.
         */
        public final String formatTime(String startTime) {
            try {
                SimpleDateFormat s = new SimpleDateFormat("H:mm:ss");
                Date date = s.parse(startTime);
                SimpleDateFormat v = new SimpleDateFormat("h:mm aa");
                return v.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return startTime;
            }
        }

        /**
         * Joins the duration's date with its start and end times, parses both in the default time
         * zone, and opens the calendar app's insert screen with the results. An end time of
         * "00:00:00" makes the event zero-length, ending at its start. The end timestamp is still
         * parsed first, so a malformed end time throws ParseException even then.
         */
        public final void addToCalendar(DurationDetails durationDetails) throws ParseException {
            Intent intent;
            String timestamp = durationDetails.getDurationDate() + " " + durationDetails.getStartTime();
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(s.parse(timestamp));
            final long startTime = cal.getTimeInMillis();
            String timestamp1 = durationDetails.getDurationDate() + " " + durationDetails.getEndTime();
            SimpleDateFormat c = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(c.parse(timestamp1));
            final long endTime = TextUtils.equals(durationDetails.getEndTime(), "00:00:00") ? startTime : cal2.getTimeInMillis();
            intent = new Intent("android.intent.action.EDIT");
            intent.setData(CalendarContract.Events.CONTENT_URI);
            // These keys are the CalendarContract extra and column names for begin time, all-day,
            // availability (1 meaning free), end time, title, location, and the custom app package
            // and URI.
            intent.putExtra("beginTime", startTime);
            intent.putExtra("allDay", false);
            intent.putExtra("availability", 1);
            intent.putExtra("endTime", endTime);
            intent.putExtra("title", getEventName());
            TextView adapter_duration_details_addresses_textView = (TextView) itemView.findViewById(R.id.adapter_duration_details_addresses_textView);
            // Uses whatever the address view shows, which is empty when bind hid the address
            // block.
            intent.putExtra("eventLocation", String.valueOf(adapter_duration_details_addresses_textView.getText()));
            intent.putExtra("customAppPackage", DurationDetailsAdapter.this.getContext().getPackageName());
            intent.putExtra("customAppUri", "myEvent://1");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the activity start from the
            // adapter's context even when that context is not an Activity.
            intent.setFlags(268435456);
            DurationDetailsAdapter.this.getContext().startActivity(intent);
        }

        public final void openMap(String address) {
            // The address is encoded into the URI; "0,0" lets the search text choose
            // where the map shows.
            Uri addressUri = Uri.parse("geo:" + "0,0?q=" + Uri.encode(address));
            Intent intent = new Intent(Intent.ACTION_VIEW, addressUri);
            intent.setPackage("com.google.android.apps.maps");

            Context adapterContext = DurationDetailsAdapter.this.getContext();

            // When no activity resolves, for example because the Google Maps app is absent,
            // nothing is started and the tap has no effect instead of throwing
            // ActivityNotFoundException.
            if (intent.resolveActivity(adapterContext.getPackageManager()) != null) {
                DurationDetailsAdapter.this.getContext().startActivity(intent);
            }
        }
    }

}
