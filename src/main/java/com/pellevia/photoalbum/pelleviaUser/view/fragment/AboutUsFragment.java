/*
 * Shows the about-us title and description by reading them from the local database, after first
 * asking AboutUsPresenter to request them. onAttach stores the context, which onCreateView then
 * needs to build both the DatabaseHelper and the presenter. onCreateView inflates the layout,
 * starts the request, fills the text views straight away from the database and reads the
 * from_settings argument. When that flag is set, onActivityCreated makes the root view take the
 * back key and pop the back stack down through the entry named "AboutUsFragment". The open query
 * cursor is kept in a field and is closed either before the next query or in onDestroyView.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.contract.AboutUsView;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.presenter.AboutUsPresenter;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs.About;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;

import java.util.ArrayList;

public final class AboutUsFragment extends Fragment implements AboutUsView {

    private DatabaseHelper dbHelper;
    private MainActivity mActivity;
    private View rootView ;
    private boolean key;
    private Context mContext;
    /**
     * Cursor from the most recent about-us query. It stays open while the view exists and is
     * closed by the next getAboutUsDetails call or by onDestroyView.
     */
    private Cursor getAboutUsDetails ;
    private ArrayList<About> aboutUsDetailsArrayList = new ArrayList<>();

    private ApiRequestManager networkCall ;
    private boolean fromSettings ;

    private AboutUsPresenter aboutUsPresenterImpl ;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // getView() returns the rootView that onCreateView built. Making it focusable in touch
        // mode and requesting focus lets it receive the key events that the listener below depends
        // on.
        View view = getView();
        view.setFocusableInTouchMode(true);
        getView().requestFocus();

        // fromSettings is already read from the arguments here, because onCreateView runs before
        // this callback.
        if (fromSettings) {
            getView().setOnKeyListener(new View.OnKeyListener() {
                               @Override
                               public boolean onKey(View v, int keyCode, KeyEvent event) {
                                   // Only the ACTION_DOWN of BACK is handled. Returning true
                                   // consumes it, so the activity's default back handling does not
                                   // also run. The matching ACTION_UP goes to the else branch and
                                   // returns false.
                                   if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                       FragmentManager fm = getFragmentManager();
                                       if (fm != null) {
                                           // POP_BACK_STACK_INCLUSIVE removes the entry named
                                           // "AboutUsFragment" as well as every entry added after
                                           // it.
                                           fm.popBackStack("AboutUsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                       }
                                       return true;
                                   } else {
                                       return false;
                                   }
                               }
                           });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FLAG_SECURE is set on the host activity's window, so it blocks screenshots and display
        // on non-secure screens. Nothing in this class clears it again.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        rootView = inflater.inflate(R.layout.fragment_about_us_studio, container, false);
        // mContext must already be set, and onAttach sets it before onCreateView runs.
        dbHelper = new DatabaseHelper(mContext);
        aboutUsPresenterImpl = new AboutUsPresenter(this, mContext);
        // The network request is only started here. The call below fills the views from whatever
        // the database holds at this moment.
        aboutUsPresenterImpl.requestAboutUs();
        getAboutUsDetails();

        if (getArguments() != null) {
            fromSettings = getArguments().getBoolean("from_settings", false);
        }



        return rootView;
    }

    @Override
    public void getAboutUsDetails() {
        // Closing the previous cursor first means this method can run more than once, including as
        // an AboutUsView callback, without leaving cursors open.
        if (getAboutUsDetails != null && !getAboutUsDetails.isClosed()) {
            getAboutUsDetails.close();
        }
        getAboutUsDetails = dbHelper.getAboutUs();
        // With zero rows the text views keep the text from the layout.
        if (getAboutUsDetails.getCount() > 0) {
            if (getAboutUsDetails.moveToFirst()) {
                // Every row writes into the same two views, so with several rows the last row's
                // title and description are the ones left showing.
                do {
                    TextView titleView = (TextView) rootView.findViewById(R.id.fragment_about_us_title_textView);
                    titleView.setText(getAboutUsDetails.getString(getAboutUsDetails.getColumnIndex("title")));
                    TextView descriptionView = (TextView) rootView.findViewById(R.id.fragment_about_us_description_textView);
                    descriptionView.setText(getAboutUsDetails.getString(getAboutUsDetails.getColumnIndex("description")));
                } while (
                    getAboutUsDetails.moveToNext()
                );
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The cursor is closed before super.onDestroyView, while the field still refers to it.
        if (getAboutUsDetails != null && !getAboutUsDetails.isClosed()) {
            getAboutUsDetails.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public final ArrayList<About> getAboutUsDetailsArrayList() {
        return aboutUsDetailsArrayList;
    }

    public final AboutUsPresenter getAboutUsPresenterImpl() {
        return aboutUsPresenterImpl;
    }

    public final DatabaseHelper getDbHelper$app_release() {
        return dbHelper;
    }

    public final boolean getFromSettings() {
        return fromSettings;
    }

    public final Cursor getGetAboutUsDetails() {
        return getAboutUsDetails;
    }

    public final boolean getKey() {
        return key;
    }

    public final MainActivity getMActivity() {
        return mActivity;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final ApiRequestManager getNetworkCall() {
        return networkCall;
    }

    public final View getRootView$app_release() {
        return rootView;
    }

    public final void setAboutUsDetailsArrayList(ArrayList<About> aboutUsDetailsArrayList) {
        this.aboutUsDetailsArrayList = aboutUsDetailsArrayList;
    }

    public final void setAboutUsPresenterImpl(AboutUsPresenter aboutUsPresenterImpl) {
        this.aboutUsPresenterImpl = aboutUsPresenterImpl;
    }

    public final void setDbHelper$app_release(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final void setFromSettings(boolean fromSettings) {
        this.fromSettings = fromSettings;
    }

    public final void setGetAboutUsDetails(Cursor getAboutUsDetails) {
        this.getAboutUsDetails = getAboutUsDetails;
    }

    public final void setKey(boolean key) {
        this.key = key;
    }

    public final void setMActivity(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setNetworkCall(ApiRequestManager networkCall) {
        this.networkCall = networkCall;
    }

    public final void setRootView$app_release(View rootView) {
        this.rootView = rootView;
    }

}
