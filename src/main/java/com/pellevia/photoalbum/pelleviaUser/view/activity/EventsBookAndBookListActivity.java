/*
 * Shows a two-page swipeable screen with matching tabs and asks the server for booked events newer
 * than a timestamp read from the local database. onCreate sets up the toolbar, database helper,
 * pager and adapter. It then calls checkForUpdates, which sends the request with this activity as
 * listener, and startviewPager, which attaches the adapter and tabs. The nested adapter supplies
 * the two fragments, their titles and the tab views, and highLightCurrentTab swaps those views
 * whenever the page changes. onSuccess writes every returned event into the database along with
 * the response's update timestamp.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.BookedEventsListData;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsBookedListFragment;

import java.util.HashMap;

/**
 * Implements ApiResponseListener so the request from getAllBookedEvents reports back through
 * onSuccess, onFailure or onNetworkFailure; only onSuccess acts on the result.
 */
public final class EventsBookAndBookListActivity extends AppCompatActivity implements ApiResponseListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DatabaseHelper dbHelper;
    /**
     * Created once in onCreate and shared by the pager and highLightCurrentTab, which both rely on
     * the same tab titles and positions.
     */
    private EventBookingAndBookListAdapter viewPagerAdapter;


    /**
     * Gives every tab the plain view, then gives the tab at position the accent-colored view, so
     * exactly one tab looks selected. For example, with position 1, tab 0 ends with getTabView(0)
     * and tab 1 ends with getSelectedTabView(1).
     */
    private final void highLightCurrentTab(int position) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Clears the previously set custom view first, so each call replaces it with a
                // newly inflated layout.
                tab.setCustomView((View) null);
                tab.setCustomView(viewPagerAdapter.getTabView(i));
            }
        }

        // position comes from the pager, so it lies between 0 and getCount() minus one, which is a
        // valid tab index once the tabs exist.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
        selectedTab.setCustomView((View) null);
        selectedTab.setCustomView(viewPagerAdapter.getSelectedTabView(position));
    }

    /**
     * Order matters here. The adapter must be set before setupWithViewPager builds tabs from its
     * page titles, and those tabs must exist before highLightCurrentTab can restyle them. Page 0
     * is highlighted by hand because the listener below fires only on later page changes.
     */
    private final void startviewPager() {
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        highLightCurrentTab(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                highLightCurrentTab(position);
            }
        });
    }

    /**
     * A stored value of "0" sends the request with a progress bar, and any other value refreshes
     * without one. For example, "0" leads to getAllBookedEvents("0", true). The value itself is
     * passed on unchanged.
     */
    public final void checkForUpdates() {
        String lastUpdatedAt = dbHelper.getLastUpdatedAt();
        if ("0".equals(lastUpdatedAt))
            getAllBookedEvents(lastUpdatedAt, true);
        else
            getAllBookedEvents(lastUpdatedAt, false);
    }

    /**
     * Sends one request to the events endpoint with a single parameter keyed by RequestKeys. It
     * asks for a BookedEventsListData reply under request id 1, and the outcome arrives in this
     * activity's listener methods.
     */
    public final void getAllBookedEvents(String lastUpdatedAt, boolean isProgressBarRequired) {
        HashMap<String, String> params = new HashMap<>();
        params.put(RequestKeys.instance.getLastUpdatedAtValue(), lastUpdatedAt);
        new ApiRequestManager(this).request(
                "pellevia-events/show", params,
                BookedEventsListData.class, this,
                1, "", isProgressBarRequired
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_book_and_book_list);
        Toolbar toolBar = (Toolbar) findViewById(R.id.event_toolbar);
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        setSupportActionBar(toolBar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back1);
        // The helper must exist before checkForUpdates, which reads the stored timestamp from it.
        dbHelper = new DatabaseHelper(this);
        viewPager = (ViewPager) findViewById(R.id.eventBooking_activity_viewPager);
        tabLayout = (TabLayout) findViewById(R.id.eventBooking_activity_tabLayout);
        viewPagerAdapter = new EventBookingAndBookListAdapter(getSupportFragmentManager(), this);
        // The request is sent before the pager is built; onSuccess only touches dbHelper, not the
        // views.
        checkForUpdates();
        startviewPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // A null item gives a null id, so the home check fails and nothing is finished; the method
        // returns true in every case.
        Integer id = item != null ? item.getItemId() : null;
        if (id != null && id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Fixed two-page adapter; being static, it holds no implicit reference to the activity, only
     * the Context passed in.
     */
    public static final class EventBookingAndBookListAdapter extends FragmentStatePagerAdapter {

        private Context mContext;
        /**
         * Index matches page position: 0 is the booking page and 1 is the bookings list.
         * getPageTitle, getTabView and getSelectedTabView all index it, so a position outside 0 to
         * 1 throws.
         */
        private final String[] tabTitles;

        public EventBookingAndBookListAdapter(FragmentManager fragmentManager, Context mContext) {
            super(fragmentManager);
            this.mContext = mContext;
            tabTitles = new String[2];
            tabTitles[0] = "Book A Event";
            tabTitles[1] = "Your Bookings";
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives BookMeFragment, and any other position, which in practice means 1,
            // gives the booked-events list; a new instance is made each time the pager asks.
            switch (position) {
                case 0:
                    return new BookMeFragment();
                default:
                    return new EventsBookedListFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Inflates the custom_tab layout with no parent and sets only its text, leaving the
         * layout's default text color.
         */
        public final View getTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
            TextView title = (TextView) view.findViewById(R.id.tabTextView);
            title.setText(tabTitles[position]);

            return view;
        }

        /**
         * Same layout as getTabView, but the text is set in the accent color to mark the selected
         * tab.
         */
        public final View getSelectedTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
            TextView title = (TextView) view.findViewById(R.id.tabTextView);
            title.setText(tabTitles[position]);
            title.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));

            return view;
        }

        public final Context getMContext() {
            return mContext;
        }

        public final void setMContext(Context mContext) {
            this.mContext = mContext;
        }
    }

    /**
     * Network and server failures are ignored: nothing is saved and nothing is shown.
     */
    @Override
    public void onNetworkFailure(int requestId) {
    }

    @Override
    public void onSuccess(int requestId, Object response) {
        // The cast relies on getAllBookedEvents having asked for BookedEventsListData; it is the
        // only request sent from here, so requestId is not checked.
        BookedEventsListData bookedEventsListData = (BookedEventsListData) response;
        // Every event from one response is saved with the same timestamp, the response's
        // last_updated_at converted to text.
        for (PelleviaEvent event : bookedEventsListData.getData().getPellevia_events())
            dbHelper.saveEvent(event.getId(), event.getName(), event.getDate(), event.getStart_time(), event.getEnd_time(), String.valueOf(bookedEventsListData.getLast_updated_at()));
    }


    @Override
    public void onFailure(int requestId, Object t) {
    }

    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final TabLayout getTabLayout() {
        return tabLayout;
    }

    public final void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public final ViewPager getViewPager() {
        return viewPager;
    }

    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public final EventBookingAndBookListAdapter getViewPagerAdapter() {
        return viewPagerAdapter;
    }

    public final void setViewPagerAdapter(EventBookingAndBookListAdapter viewPagerAdapter) {
        this.viewPagerAdapter = viewPagerAdapter;
    }

}
