/*
 * Sends form-encoded POST requests through Retrofit and turns each reply into ApiResponseListener
 * calls or into app-wide reactions such as a toast or a new screen. A caller makes one manager per
 * Context and calls request. That method checks connectivity, may show a progress dialog, lazily
 * builds the API client from RetrofitClient, and subscribes so that the network call runs on an io
 * thread and results return on the main thread. showProgress, dismissProgress and both consumers
 * share the progressDialog field, and each consumer hides the dialog before anything else.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker;
import com.pellevia.photoalbum.pelleviaUser.utils.ProgressDialogHelper;
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity;
import com.pellevia.photoalbum.pelleviaUser.view.common.ServerMaintainenceActivity;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public final class ApiRequestManager {

    /**
     * Holds the last dialog made by showProgress. It is null only until the first call, and it
     * stays stored after being dismissed.
     */
    private ProgressDialogHelper progressDialog;
    private final Context context;

    public ApiRequestManager(Context mContext) {
        this.context = mContext;
    }
    public final Context getContext() {
        return this.context;
    }

    private void showProgress(String message, String url) {

        // Any dialog still stored is dismissed before a new one replaces it, so none is left
        // on screen.
        dismissProgress();
        progressDialog = new ProgressDialogHelper(context, url);
        progressDialog.showDialog();
    }


    private void logRequestParams(String url , HashMap<String, String> hmap) {
        // Only the key set is serialised, so field values stay out of the log. For example, a map
        // with keys id and name logs as a JSON array of those two keys, in HashMap iteration
        // order.
        AppUtils.INSTANCE.logMessage("api "+url+" ", "Hasmap-> " + new com.google.gson.Gson().toJson(hmap.keySet()));
    }

    public final void  showOfflineMessage() {
        AppUtils.INSTANCE.showSnackbar(this.context, "You are offline");
    }

    private void logResponseError(String message, String url) {
        // String.valueOf turns a null exception message into the text "null" instead of failing.
        AppUtils.INSTANCE.logMessage("Api Response GsonConverter error message ("+url+")",  String.valueOf(message));
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    private void logRawResult(String jsonResponse, int responseCode, String url) {
        AppUtils.INSTANCE.logMessage("raw_result for "+url,  " Response code-> " + responseCode +" , Json-> " +jsonResponse);
    }

    // Create a lazy delegate initialization of the API Client (Retrofit)
    private final Lazy createRetrofitApiClient$delegate;

    public final APIInterface getCreateRetrofitApiClient() {
        // The lazy wrapper builds the client on the first call and returns that same instance
        // afterwards. Kotlin's default lazy is synchronised, so concurrent first calls still build
        // only one client.
        Lazy lazyClient = this.createRetrofitApiClient$delegate;
        KProperty property = $$delegatedProperties[0];
        return (APIInterface)lazyClient.getValue();
    }

    // Bit 0x40 of the mask selects the default value of withProgress
    public static void request$default(com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager manager, String url, HashMap hmap,
                                       Class responseModel, ApiResponseListener listener, int requestCode, String message, boolean withProgress, int mask, Object marker) {
        // Example: a mask of 64 forces withProgress to true whatever value was passed, and a mask
        // of 0 keeps the passed value. Other mask bits are ignored here.
        if ((mask & 64) != 0) {
            withProgress = true;
        }

        manager.request(url, hmap, responseModel, listener, requestCode, message, withProgress);
    }

    // Kotlin callers that leave withProgress out get the same default as request$default: true.
    public final void request(String url, Map<String, ?> hmap, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestCode, String message) {
        request(url, hmap, responseModel, apiResponseListener, requestCode, message, true);
    }

    public final void request(final String url, final Map<String, ?> params, final Class<?> responseModel, final ApiResponseListener apiResponseListener, final int requestCode, String message, final boolean withProgress) {
        // Each check throws before any network work if a required argument is null, so in that
        // case no dialog appears and the listener is never called.
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(params, "hmap");
        Intrinsics.checkParameterIsNotNull(responseModel, "responseModel");
        Intrinsics.checkParameterIsNotNull(apiResponseListener, "apiResponseListener");
        Intrinsics.checkParameterIsNotNull(message, "message");
        // Callers hand in maps of any value type; the form fields are sent as strings.
        final HashMap<String, String> hmap = new HashMap<>();
        // Example: {"page": 2, "q": null} becomes {"page": "2", "q": "null"}. An empty map sends
        // no fields.
        for (Map.Entry<String, ?> entry : params.entrySet()) hmap.put(entry.getKey(), String.valueOf(entry.getValue()));
        // When offline, no dialog is shown and no request is made. The else branch shows a
        // snackbar and calls onNetworkFailure at once, on the calling thread.
        if (ConnectivityChecker.INSTANCE.isNetworkAvailable(this.context)) {
            if (withProgress) {
                // The dialog is shown before subscribing, so it is already up when the request
                // starts. The consumers hide it only when withProgress was true.
                this.showProgress(message,  url);
            }

            this.logRequestParams(url, hmap);
            APIInterface apiClient = this.getCreateRetrofitApiClient();
            if (apiClient == null) {
                Intrinsics.throwNpe();
            }

            // RetryAuthHelper receives the request details along with the Observable. subscribeOn
            // moves the HTTP call to an io thread, and observeOn delivers both consumers on the
            // main thread, where the dialog, toasts, activity starts and listener calls happen.
            RetryAuthHelper.retryWithAuthIfNeeded(apiClient.postRequest(url, hmap), this.context, url, hmap, responseModel, apiResponseListener, requestCode, "", withProgress).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Response<ResponseBody>>() {
                @Override
                public final void  accept(Response<ResponseBody> result) throws java.io.IOException {
                    if (withProgress) {
                       hideProgress(ApiRequestManager.this);
                    }

                    Intrinsics.checkExpressionValueIsNotNull(result, "result");
                    // Retrofit treats only 200 to 299 as successful, so a 304 reaches the error
                    // branch below.
                    boolean isSuccessful = result.isSuccessful();


                    if (isSuccessful) {
                        //SUCCESS
                        int responseCode = result.code();
                        // A 204 has no body, so onSuccess receives an empty String instead of a
                        // responseModel instance. Listeners must allow for either type.
                        if (responseCode == 204) {
                            apiResponseListener.onSuccess(requestCode, "");
                        } else {
                            Object body = result.body();
                            if (body == null) {
                                Intrinsics.throwNpe();
                            }

                            // string() reads and closes the body, so the text is read once and
                            // then both logged and parsed. An IOException thrown here is routed by
                            // RxJava to the error consumer below, which reports onNetworkFailure.
                            String response = ((ResponseBody)body).string();
                            logRawResult(response, result.code(), url);
                            // A body that fails to parse into responseModel is logged and
                            // reported to the listener through onNetworkFailure.
                            try {
                                ApiResponseListener listener = apiResponseListener;
                                int code = requestCode;
                                // Gson returns null for an empty body. The check that follows then
                                // throws, so a 200 with no content also ends in onNetworkFailure
                                // through the catch.
                                Object model = (new com.google.gson.Gson()).fromJson(response, responseModel);
                                Intrinsics.checkExpressionValueIsNotNull(model, "Gson().fromJson(response, responseModel)");
                                listener.onSuccess(code, model);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                logResponseError(exception.getMessage(), url);
                                apiResponseListener.onNetworkFailure(requestCode);
                            }
                        }
                    } else {
                        //ERROR
                        Object errorBody = result.errorBody();
                        if (errorBody == null) {
                            Intrinsics.throwNpe();
                        }

                        final String errorResponse = ((ResponseBody)errorBody).string();
                        logRawResult(errorResponse, result.code(), url);
                        int responseCode = result.code();
                        // Status codes with no case here, such as 404, are only logged, and the
                        // listener is not called.
                        switch(responseCode) {
                            case 304:
                                // A 304 notifies the listener only for these three exact relative
                                // URLs. Any other URL gets no call.
                                if(Intrinsics.areEqual((Object) url, (Object) "albums/pre-designed")){
                                    apiResponseListener.onNetworkFailure(requestCode);
                                }
                                else if(Intrinsics.areEqual((Object) url, (Object) "pellevia-events/update")){
                                    apiResponseListener.onNetworkFailure(requestCode);
                                }
                                else if(Intrinsics.areEqual((Object) url, (Object) "albums/update")){
                                    apiResponseListener.onNetworkFailure(requestCode);
                                }
                                break;
                            case 400:
                                ApiResponseListener listener = apiResponseListener;
                                int code = requestCode;
                                // The error body is parsed into the same responseModel, outside
                                // any try. Malformed or empty JSON therefore throws into the error
                                // consumer, where it is not an IOException, so no listener call
                                // follows.
                                Object model = (new com.google.gson.Gson()).fromJson(errorResponse, responseModel);
                                Intrinsics.checkExpressionValueIsNotNull(model, "Gson().fromJson(errorResponse, responseModel)");
                                listener.onFailure(code, model);
                                break;
                            case 401:
                                AppUtils.INSTANCE.logMessage("messagesss 401 :", String.valueOf(url));
                                break;
                            case 426:
                                // A 426 opens the force-update screen from the manager's context
                                // instead of notifying the listener.
                                Intent i = new Intent(getContext(), AppForceUpdateActivity.class);
                                getContext().startActivity(i);
                                break;
                            // A 429 and a 502 end here with no listener call and no UI.
                            case 429:
                                break;
                            case 500:
                                // Only the exact "pellevia-events" URL reports 500 to the
                                // listener; others show a toast.
                                if(Intrinsics.areEqual((Object) url, (Object) "pellevia-events"))
                                    apiResponseListener.onNetworkFailure(requestCode);
                                else
                                 android.widget.Toast.makeText(getContext(), "Try again later", android.widget.Toast.LENGTH_SHORT).show();


                                break;
                            case 502:

                                break;
                            case 503:
                                // A 503 opens the maintenance screen instead of notifying the
                                // listener.
                                Intent i1 = new Intent(getContext(), ServerMaintainenceActivity.class);
                                getContext().startActivity(i1);
                                break;
                        }
                    }

                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public final void  accept(Throwable throwable) {
                    // Errors hide the dialog and log; transport errors also notify the listener
                    // through onNetworkFailure, while a 401's retried request reports on its own.
                    if (withProgress) {
                        hideProgress(ApiRequestManager.this);
                    }

                    throwable.printStackTrace();
                    AppUtils.INSTANCE.logMessage("response error", throwable.toString());
                    // Only IOException subclasses, such as timeouts or refused connections, reach
                    // onNetworkFailure. Any other throwable ends after logging.
                    if (throwable instanceof java.io.IOException) apiResponseListener.onNetworkFailure(requestCode);
                }
            });

        } else {
            showOfflineMessage();
            apiResponseListener.onNetworkFailure(requestCode);
        }

    }

    /**
     * Holds the Kotlin property reference for createRetrofitApiClient, filled once by the static
     * block below.
     */
    static final KProperty[] $$delegatedProperties;

    /**
     * Lets each anonymous consumer dismiss the dialog of its enclosing manager.
     */
    public static final void hideProgress(ApiRequestManager manager) {
        manager.dismissProgress();
    }

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl propertyReference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiRequestManager.class), "createRetrofitApiClient", "getCreateRetrofitApiClient()Lcom/pellevia/photoalbum/pelleviaUser/retrofitHelper/APIInterface;");
        Reflection.property1(propertyReference);
        properties[0] = propertyReference;
        $$delegatedProperties = properties;
    }

    {
        // Instance initialisers run before the constructor body assigns context. The lambda,
        // though, reads getContext only when the client is first requested, and by then context is
        // set.
        this.createRetrofitApiClient$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0<APIInterface>() {
            @Override
            public final com.pellevia.photoalbum.pelleviaUser.retrofitHelper.APIInterface invoke() {
                return com.pellevia.photoalbum.pelleviaUser.retrofitHelper.RetrofitClient.companion.createApiClient(getContext());
            }
        });
    }
}
