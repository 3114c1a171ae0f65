/*
 * Pages three fragments for one event in tab order: home, albums and videos. Each fragment is
 * built lazily on its first request from the eventId held at that moment, and the same instance is
 * then reused. getItem, getCount and getPageTitle supply the pager, and the refresh methods reach
 * into the cached album and video fragments. tabTitles is filled from string resources when the
 * adapter is constructed, in the same order as the pages.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsHomeFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsVideoFragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class EventsAdapter extends FragmentPagerAdapter {

    private final Context context;

    private int eventId;
    private final String[] tabTitles;
    private final Lazy homeFragment$delegate
            ;

    private final Lazy albumFragment$delegate
            ;
    private final Lazy videoFragment$delegate
            ;

    /**
     * Each Lazy wraps a factory that calls getEventId() when the fragment is first requested, not
     * here. So setEventId affects only fragments that have not been created yet.
     */
    public EventsAdapter(FragmentManager fm, Context context, int eventId) {
        super(fm);

        this.context = context;
        this.eventId = eventId;
        final class HomeFragmentFunction extends Lambda<EventsHomeFragment> implements Function0<EventsHomeFragment> {
            @Override
            public final EventsHomeFragment invoke() {
                return EventsHomeFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
            }

            HomeFragmentFunction() {
                super(0);
            }
        }
        // LazyKt.lazy defaults to synchronized initialisation, so the home fragment is created at
        // most once per adapter even if several threads request it.
        this.homeFragment$delegate = LazyKt.lazy(new HomeFragmentFunction());
        final class AlbumFragmentFunction extends Lambda<EventsAlbumFragment> implements Function0<EventsAlbumFragment> {
            @Override
            public final EventsAlbumFragment invoke() {
                return EventsAlbumFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
            }

            AlbumFragmentFunction() {
                super(0);
            }
        }
        this.albumFragment$delegate = LazyKt.lazy(new AlbumFragmentFunction());
        final class VideoFragmentFunction extends Lambda<EventsVideoFragment> implements Function0<EventsVideoFragment> {
            @Override
            public final EventsVideoFragment invoke() {
                return EventsVideoFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
            }

            VideoFragmentFunction() {
                super(0);
            }
        }
        this.videoFragment$delegate = LazyKt.lazy(new VideoFragmentFunction());
        // The title order must match getItem: index 0 is home, 1 is albums and 2 is videos.
        this.tabTitles = new String[]{this.context.getResources().getString(R.string.home), this.context.getResources().getString(R.string.albums), this.context.getResources().getString(R.string.videos)};
    }

    public final Context getContext() {
        return this.context;
    }

    public final int getEventId() {
        return this.eventId;
    }

    @Override
    public Fragment getItem(int i) {
        // 0 gives home and 1 gives albums. Every other index, including negative ones, falls
        // through to the video fragment, and the pager only asks for 0 to 2 because getCount
        // returns 3.
        return i != 0 ? i != 1 ? getVideoFragment() : getAlbumFragment() : getHomeFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Indexes outside 0 to 2 throw ArrayIndexOutOfBoundsException; getItem does not throw for
        // them.
        return this.tabTitles[i];
    }

    /**
     * Calling this creates the album fragment if it does not exist yet, because getAlbumFragment
     * initialises the Lazy. The same applies to the video refresh.
     */
    public final void refreshEventAlbumFragment() {
        getAlbumFragment().restartAlbumAdapter();
    }

    public final void refreshEventHomeFragment() {
    }

    public final void refreshEventVideoFragment() {
        getVideoFragment().restartVideoAdapter();
    }

    public final void setEventId(int i) {
        this.eventId = i;
    }

    public final EventsAlbumFragment getAlbumFragment() {

        // getValue runs the factory only on the first call and returns the cached fragment after
        // that. The index 1 matches the album entry in delegatedProperties.
        Lazy lazy = this.albumFragment$delegate;
        KProperty kProperty = delegatedProperties[1];
        return (EventsAlbumFragment) lazy.getValue();
    }

    public final EventsHomeFragment getHomeFragment() {

        Lazy lazy = this.homeFragment$delegate;
        KProperty kProperty = delegatedProperties[0];
        return (EventsHomeFragment) lazy.getValue();
    }

    public final EventsVideoFragment getVideoFragment() {

        Lazy lazy = this.videoFragment$delegate;
        KProperty kProperty = delegatedProperties[2];
        return (EventsVideoFragment) lazy.getValue();
    }

    // Property references of the three lazily created fragments
    static final KProperty[] delegatedProperties;

    static {
        // Builds one property reference per lazy fragment, named after its getter. The array order
        // home, album, video matches the indexes the getters use.
        PropertyReference1Impl homeProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventsAdapter.class), "homeFragment", "getHomeFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsHomeFragment;");
        Reflection.property1(homeProperty);
        PropertyReference1Impl albumProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventsAdapter.class), "albumFragment", "getAlbumFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsAlbumFragment;");
        Reflection.property1(albumProperty);
        PropertyReference1Impl videoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventsAdapter.class), "videoFragment", "getVideoFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsVideoFragment;");
        Reflection.property1(videoProperty);
        delegatedProperties = new KProperty[]{homeProperty, albumProperty, videoProperty};
    }
}
