/*
 * Hosts one settings screen whose content is picked by the int extra "fragment" in the starting
 * intent. onCreate sets up the secure window, the toolbar and the fragment manager, then hands the
 * extra to displayFragment, which swaps the chosen fragment into the frame and sets the toolbar
 * title. Both the Back key and the toolbar home button leave through gotoMain, which reopens
 * MainActivity with "frag" set to "4" and closes this screen. The title and fragment fields hold
 * whatever displayFragment last chose, and the getters and setters expose them.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ResetPasswordDialogFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.RestoreEventsFragment;

public final class CommonSettingsActivity extends AppCompatActivity {

    private FragmentManager mSupportFragment;

    private LinearLayout linearCommonSettings;

    private Fragment fragment;
    private String title;

    /**
     * Maps 0 to the reset-password fragment and 1 to the restore-events fragment, each with its
     * own title. Any other value leaves this.fragment as it was (null on a fresh activity), so
     * nothing is swapped in and the title is not applied. It relies on onCreate having already set
     * mSupportFragment and the support toolbar.
     */
    private final void displayFragment(int fragment) {

        title = getString(R.string.app_name);


        switch (fragment) {

            case 0:
                this.fragment = new ResetPasswordDialogFragment();
                title = getString(R.string.reset_password1);
                break;

            case 1:
                this.fragment = new RestoreEventsFragment();
                title = getString(R.string.restore_events);
                break;
        }

        // The title only reaches the action bar when a fragment was chosen, so an unknown index
        // leaves the toolbar text unchanged.
        if (this.fragment != null) {
            FragmentTransaction fragmentTransaction = mSupportFragment.beginTransaction();

            fragmentTransaction.replace(R.id.activity_common_settings_frameLayout, this.fragment);

            // Unlike commit(), this does not throw if the activity's state has already been saved,
            // but then the swap can be lost when the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(title);

        }

    }



    public final Fragment getFragment() {
        return fragment;
    }

    public final LinearLayout getLinearCommonSettings() {
        return linearCommonSettings;
    }

    public final FragmentManager getMSupportFragment() {
        return mSupportFragment;
    }

    public final String getTitleText() {
        return title;
    }

    /**
     * The "frag" value of "4" is read by MainActivity. finish() removes this screen so it does not
     * stay under the new MainActivity.
     */
    private final void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("frag", "4");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity first, and gotoMain then opens MainActivity
        // in its place.
        super.onBackPressed();
        gotoMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_common_settings_studio);

        mSupportFragment = getSupportFragmentManager();

        Toolbar toolBar = (Toolbar) findViewById(R.id.activity_common_settings_toolBar);

        setSupportActionBar(toolBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        int fragment = getIntent().getIntExtra("fragment",0);

        AppUtils.INSTANCE.logMessage("CommonSettingsActivity", fragment + " asdasd");

        displayFragment(fragment);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Integer valueOf = item != null ? Integer.valueOf(item.getItemId()) : null;
        if (valueOf != null && valueOf.intValue() == android.R.id.home) {
            gotoMain();
        }
        // Returns true for every item, so the selection is treated as handled even when it is not
        // the home button.
        return true;
    }


    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public final void setLinearCommonSettings(LinearLayout linearCommonSettings) {
        this.linearCommonSettings = linearCommonSettings;
    }

    public final void setMSupportFragment(FragmentManager mSupportFragment) {
        this.mSupportFragment = mSupportFragment;
    }

    /**
     * This takes a String, so it overloads rather than overrides Activity.setTitle(CharSequence).
     * It only stores the text, and the next displayFragment call replaces it.
     */
    public final void setTitle(String str) {
        this.title = str;
    }
}
