/*
 * Shows a two-page swipeable view with a tab strip above it and highlights the tab of the page now
 * shown. onCreateView marks the host window secure, inflates the layout and calls viewPager.
 * viewPager builds the pager adapter from the context saved in onAttach, links the tabs to the
 * pager, styles tab 0 and then listens for page changes. The adapter and rootView fields are
 * shared by these steps, so viewPager must run after rootView is inflated.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellevia.photoalbum.pelleviaUser.R;

public final class ViewAlbumBaseFragment extends Fragment {

    private Context mContext;
    private View rootView;
    private ViewAlbumsFragmentViewPagerAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FLAG_SECURE on the host activity's window keeps its contents out of screenshots and off
        // non-secure displays, and nothing in this class clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        rootView = inflater.inflate(R.layout.fragment_view_base_album_studio, container, false);
        viewPager();
        return rootView;
    }

    /**
     * Gives every tab the plain custom view from the adapter, then swaps the one at position for
     * the selected view, so only that tab looks highlighted. position must be a valid tab index,
     * or getTabAt returns null. If adapter is null, each tab's custom view is just cleared.
     */
    private void highLightCurrentTab(int position) {
        int tabCount = ((TabLayout) rootView.findViewById(R.id.view_albums_tabs)).getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = ((TabLayout) rootView.findViewById(R.id.view_albums_tabs)).getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(adapter != null ? adapter.getTabView(i) : null);
        }
        TabLayout.Tab tab = ((TabLayout) rootView.findViewById(R.id.view_albums_tabs)).getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(adapter != null ? adapter.getSelectedTabView(position) : null);
    }


    private void viewPager() {
        adapter = new ViewAlbumsFragmentViewPagerAdapter(getChildFragmentManager(), mContext);
        ((ViewPager) rootView.findViewById(R.id.view_albums_pager)).setAdapter(adapter);
        ((TabLayout) rootView.findViewById(R.id.view_albums_tabs)).setupWithViewPager((ViewPager) rootView.findViewById(R.id.view_albums_pager));

        // The listener added below only reacts to later selections, so page 0, the first one
        // shown, is styled here by hand.
        highLightCurrentTab(0);

        ((ViewPager) rootView.findViewById(R.id.view_albums_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to page 1 resets tab 0 to the plain view and gives tab 1
                // the accent-tinted view.
                highLightCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    public final ViewAlbumsFragmentViewPagerAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(ViewAlbumsFragmentViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final View getView1() {
        return rootView;
    }

    public final void setView1(View view1) {
        this.rootView = view1;
    }
}
