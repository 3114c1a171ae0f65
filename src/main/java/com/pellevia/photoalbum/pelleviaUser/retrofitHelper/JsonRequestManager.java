package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import c.b.c.m;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker;
import com.pellevia.photoalbum.pelleviaUser.utils.ProgressDialogHelper;
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity;

import g.e0.i_2;
import g.f_2;
import g.g_2;
import g.z.d.h_2;
import g.z.d.n;
import g.z.d.s;

import h.d0;

import k.r;

/**
 * JSON-body counterpart of ApiRequestManager with its own status handling.
 */
public final class JsonRequestManager {
    private ProgressDialogHelper progressDialog;
    private final Context context;

    public JsonRequestManager(Context mContext) {
        this.context = mContext;

    }
    public final Context getContext() {
        return this.context;
    }

    private void showProgress() {

        // A new dialog replaces the stored one, so only the latest dialog can be dismissed.
        progressDialog = new ProgressDialogHelper(context, "");
        progressDialog.showDialog();
    }

    private void dismissProgress() {

        if(progressDialog != null){
            progressDialog.dismissDialog();
        }
    }


    private void logRequestBody(String url, m jObject) {
        AppUtils.INSTANCE.logMessage("JSON api "+url+" ", "Hasmap-> " + jObject.toString());
    }

    public final void  showOfflineMessage() {
        AppUtils.INSTANCE.showSnackbar(this.context, "You are offline");
    }

    private void logRawResult(String jsonResponse, int responseCode, String url) {
        AppUtils.INSTANCE.logMessage("JSON raw_result for "+url,  " Response code-> " + responseCode +" , Json-> " +jsonResponse);
    }

    private void logErrorMessage(String message) {
        AppUtils.INSTANCE.logMessage("JSON Api Response GsonConverter error message",  String.valueOf(message));
    }

    // Create a lazy delegate initialization of the API Client (Retrofit)
    private final f_2 createRetrofitApiClient$delegate;

    /**
     * The API client is built on first access and reused for this manager.
     */
    public final APIInterface getCreateRetrofitApiClient() {
        f_2 lazyClient = this.createRetrofitApiClient$delegate;
        i_2 property = propertyDelegates[0];
        return (APIInterface)lazyClient.getValue();
    }

    // Bit 0x20 of the mask selects the default value of withProgress
    public static void request$default(com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager ob, String url, m jObject, Class responseModel, ApiResponseListener listener, int requestCode, boolean withProgress,
        int mask, Object marker) {
        // Mask bit 32 means the caller left withProgress out, so it defaults to true.
        if ((mask & 32) != 0) {
            withProgress = true;
        }

        ob.request(url, jObject, responseModel, listener, requestCode, withProgress);
    }

    public final void request(final String url, final m jObject, final Class<?> responseModel, final ApiResponseListener apiResponseListener, final int requestCode, final boolean withProgress) {
        h_2.b(url, "url");
        h_2.b(jObject, "jObject");
        h_2.b(responseModel, "responseModel");
        h_2.b(apiResponseListener, "apiResponseListener");
        // When offline, nothing is sent and the listener gets onNetworkFailure at once.
        if (ConnectivityChecker.INSTANCE.isNetworkAvailable(this.context)) {
            if (withProgress) {
                this.showProgress();
            }

            this.logRequestBody(url, jObject);
            // Results are observed on the Android main thread, so listener and dialog calls run on
            // the UI thread.
            RetryAuthHelper.retryWithAuthIfNeededForJson(this.getCreateRetrofitApiClient().postJson(url, jObject), this.context, url, jObject, responseModel, apiResponseListener, requestCode, withProgress).b(e.a.y.b_2.b()).a(io.reactivex.android.b.a_2.a()).a(new e.a.u.d_2<r<d0>>() {
                @Override
                public final void  accept(r<d0> result) {
                    if (withProgress) {
                        hideProgress(JsonRequestManager.this);
                    }
                    h_2.a(result, "result");
                        // Unlike the form manager, 204 gets no special case here; an empty body is
                        // still passed to the parser.
                        if (result.d()) {
                            Object body = result.a();
                            if (body == null) {
                                h_2.a();
                            }

                            final  String response = ((d0)body).z();
                            logRawResult(response, result.b(), url);
                            // A body that fails to parse into responseModel is only logged; the
                            // listener then gets no callback.
                            try {
                                ApiResponseListener listener = apiResponseListener;
                                int code = requestCode;
                                Object model = (new c.b.c.e_2()).a(response, responseModel);
                                h_2.a(model, "Gson().fromJson(response, responseModel)");
                                listener.onSuccess(code, model);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                logErrorMessage(exception.getMessage());
                            }
                        } else {
                            // For "pellevia-events/exist", every error status triggers
                            // onNetworkFailure before the switch, so a 400 there also reaches
                            // onFailure.
                            if(h_2.a((Object) url, (Object) "pellevia-events/exist"))
                               apiResponseListener.onNetworkFailure(requestCode);

                            Object errorBody = result.c();
                            if (errorBody == null) {
                                h_2.a();
                            }

                            final String errorResponse = ((d0)errorBody).z();

                            logRawResult(errorResponse, result.b(), url);
                            int responseCode = result.b();
                            switch(responseCode) {
                                // 400 bodies are parsed into responseModel and sent to onFailure;
                                // this parse is not caught.
                                case 400:
                                    ApiResponseListener listener = apiResponseListener;
                                    int code = requestCode;
                                    Object model = (new c.b.c.e_2()).a(errorResponse, responseModel);
                                    h_2.a(model, "Gson().fromJson(errorResponse, responseModel)");
                                    listener.onFailure(code, model);
                                    break;
                                case 401:
                                    AppUtils.INSTANCE.logMessage("messagesss 401 :", String.valueOf(url));
                                    break;
                                case 426:
                                    getContext().startActivity(new Intent(getContext(), AppForceUpdateActivity.class));
                                    break;
                                case 429:
                                    break;
                                // 304 is ignored here for every URL.
                                case 304:
                                    break;
                                case 500:
                                     j.b.a.a_2.a(getContext(), "Try again later,");

                                    break;
                            }
                        }

                }
            }, new e.a.u.d_2<Throwable>() {
                @Override
                public final void  accept(Throwable throwable) {
                    // Transport errors only hide the dialog and log; the listener gets no
                    // callback.
                    if (withProgress) {
                        hideProgress(JsonRequestManager.this);
                    }

                    throwable.printStackTrace();
                    AppUtils.INSTANCE.logMessage("JSON response error", throwable.toString());
                }
            });

        } else {
            showOfflineMessage();
            apiResponseListener.onNetworkFailure(requestCode);
        }



    }

    public static final void hideProgress(JsonRequestManager manager) {
        manager.dismissProgress();
    }

    static final i_2[] propertyDelegates;

    static {
        i_2[] properties = new i_2[1];
        n propertyReference = new n(s.a(JsonRequestManager.class), "createRetrofitApiClient", "getCreateRetrofitApiClient()Lcom/pellevia/photoalbum/pelleviaUser/retrofitHelper/APIInterface;");
        s.a(propertyReference);
        properties[0] = propertyReference;
        propertyDelegates = properties;
    }

    {
        // The client is created lazily from this manager's context on first use.
        this.createRetrofitApiClient$delegate = g_2.a(new g.z.c.a_2<APIInterface>() {
            @Override
            public final com.pellevia.photoalbum.pelleviaUser.retrofitHelper.APIInterface invoke() {
                return com.pellevia.photoalbum.pelleviaUser.retrofitHelper.RetrofitClient.companion.createApiClient(getContext());
            }
        });
    }
}
