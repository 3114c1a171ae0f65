/*
 * Supplies the two pages and their matching tab views for the album pager. Position 0 gives the
 * completed-album fragment, and any other position gives the pre-designed one. Tab titles come
 * from string resources read in the constructor and icons from a fixed drawable array, both
 * indexed by position. getTabView and getSelectedTabView inflate a new tab layout on each call,
 * and the selected form tints both text and icon with the accent color.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pellevia.photoalbum.pelleviaUser.R;

/**
 *  view pager adapter to handle tabs and swiping
 *
 */
public final class ViewAlbumsFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public ViewAlbumsFragmentViewPagerAdapter(FragmentManager fm, Context context){
        super(fm);
        mContext = context;
        // tabTitles is declared further down but needs a context, so it is filled here, and the
        // context passed in must not be null.
        tabTitles = new String[]{mContext.getString(R.string.completed_album), mContext.getString(R.string.pre_designed_album)};
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment instance rather than reusing one.
        if (position==0) {

        return new ViewCompletedAlbumFragment();

        } else
            return new ViewPredesignedAlbumFragment();

    }

    @Override
    public int getCount() {
        // This fixed count must match the lengths of tabTitles and tabIcons. A larger count would
        // index past both arrays in getTabView, getSelectedTabView and getPageTitle.
        return 2;
    }

    private final String tabTitles[];
    private final Integer[] tabIcons = {
            R.drawable.ic_completed,
            R.drawable.ic_predesigned
    };

    public final View getTabView(int position) {
        // Given you have a custom layout in `res/layout/custom_tab.xml` with a TextView and ImageView
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.tabTextView);
        tv.setText(tabTitles[position]);
        ImageView img = v.findViewById(R.id.tabImageView);
        img.setImageResource(tabIcons[position]);
        return v;
    }

    /**
     * Same layout as getTabView, but the title text and the icon are tinted with colorAccent to
     * mark the current tab.
     */
    public final View getSelectedTabView(int position) {
        // Given you have a custom layout in `res/layout/custom_tab.xml` with a TextView and ImageView
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.tabTextView);
        tv.setText(tabTitles[position]);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));

        ImageView img = v.findViewById(R.id.tabImageView);
        img.setImageResource(tabIcons[position]);
        // SRC_ATOP paints the accent color only over the icon's opaque pixels, so the icon keeps
        // its shape.
        img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        return v;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }
}
