/*
 * Fetches the about-us content from the server, stores its title and description in the local
 * database, and then tells the view to load the details. The constructor calls initClients, so the
 * request manager and the database helper exist before requestAboutUs runs. The reply comes back
 * through onSuccess on this same object, because the presenter passes itself as the listener.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.contract.AboutUsPresenterContract;
import com.pellevia.photoalbum.pelleviaUser.contract.AboutUsView;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs.AboutUs;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public final class AboutUsPresenter implements AboutUsPresenterContract, ApiResponseListener {

    private Context context;
    private AboutUsView view;
    private ApiRequestManager apiClient;
    private DatabaseHelper aboutUsCache;

    public AboutUsPresenter(AboutUsView aboutUsView, Context context) {
        this.context = context;
        view = aboutUsView;
        initClients();

    }

    public void requestAboutUs() {
        Map<String, String> params = new HashMap<>();
        if (apiClient != null) {
            // Sends an empty parameter map, with AboutUs.class as the expected response type and
            // this presenter as the listener.
            apiClient.request("about-us", params, AboutUs.class, this, 1, "", false);
        }

    }
    public void initClients() {
        apiClient = new ApiRequestManager(context);
        aboutUsCache = new DatabaseHelper(context);
    }

    @Override
    public void onSuccess(int webcode, Object response) {
            AboutUs aboutUs = (AboutUs) response;
            AppUtils.INSTANCE.logMessage("OnSuccess", aboutUs.getAbout().getTitle() + "-- " + aboutUs.getAbout().getDescription());

            // Caches only when both fields are non-empty. A title of "Team" with an empty
            // description skips the insert, but the preference below is still set and the view is
            // still notified.
            if (!aboutUs.getAbout().getTitle().equals("") && !aboutUs.getAbout().getDescription().equals("")) {
                aboutUsCache.insertAboutUs(aboutUs.getAbout().getTitle(), aboutUs.getAbout().getDescription());
            }
            PrefsHelper.Companion.setPreference(context,"key",true);

            view.getAboutUsDetails();

    }

    @Override
    public void onFailure(int webcode, Object response) {

    }

    @Override
    public void onNetworkFailure(int webcode) {

    }
}
