/*
 * Sends POST requests with a JSON body through Retrofit and maps each reply onto
 * ApiResponseListener calls, a toast or the force-update screen. The path matches
 * ApiRequestManager: a connectivity check, an optional progress dialog, a lazily built client,
 * RetryAuthHelper, the network call on an io thread and results on the main thread. showProgress,
 * dismissProgress and both consumers share progressDialog. The status handling differs: there is
 * no 204 or 503 case, and a URL check runs before the switch.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker;
import com.pellevia.photoalbum.pelleviaUser.utils.ProgressDialogHelper;
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class JsonRequestManager {
    /**
     * Holds the last dialog made by showProgress. It is null only until the first call, and it
     * stays stored after being dismissed.
     */
    private ProgressDialogHelper progressDialog;
    private final Context context;

    public JsonRequestManager(Context mContext) {
        this.context = mContext;

    }
    public final Context getContext() {
        return this.context;
    }

    private void showProgress() {

        // A stored dialog is dismissed before a new one replaces it.
        dismissProgress();
        // The dialog helper gets an empty string where ApiRequestManager passes the URL.
        progressDialog = new ProgressDialogHelper(context, "");
        progressDialog.showDialog();
    }

    private void dismissProgress() {

        if(progressDialog != null){
            progressDialog.dismissDialog();
        }
    }


    private void logRequestBody(String url, JsonObject jObject) {
        // The whole JSON body, values included, is written to the log.
        AppUtils.INSTANCE.logMessage("JSON api "+url+" ", "Hasmap-> " + jObject.toString());
    }

    public final void  showOfflineMessage() {
        AppUtils.INSTANCE.showSnackbar(this.context, "You are offline");
    }

    private void logRawResult(String jsonResponse, int responseCode, String url) {
        AppUtils.INSTANCE.logMessage("JSON raw_result for "+url,  " Response code-> " + responseCode +" , Json-> " +jsonResponse);
    }

    private void logErrorMessage(String message) {
        // String.valueOf logs "null" for an exception that has no message.
        AppUtils.INSTANCE.logMessage("JSON Api Response GsonConverter error message",  String.valueOf(message));
    }

    // Create a lazy delegate initialization of the API Client (Retrofit)
    private final Lazy createRetrofitApiClient$delegate;

    public final APIInterface getCreateRetrofitApiClient() {
        // The first call builds the client through RetrofitClient, and later calls reuse it.
        // Kotlin's default lazy is synchronised.
        Lazy lazyClient = this.createRetrofitApiClient$delegate;
        KProperty property = propertyDelegates[0];
        return (APIInterface)lazyClient.getValue();
    }

    // Bit 0x20 of the mask selects the default value of withProgress
    public static void request$default(com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager ob, String url, JsonObject jObject, Class responseModel, ApiResponseListener listener, int requestCode, boolean withProgress,
        int mask, Object marker) {
        // Example: a mask of 32 forces withProgress to true, and a mask of 0 keeps the passed
        // value. Other bits are ignored.
        if ((mask & 32) != 0) {
            withProgress = true;
        }

        ob.request(url, jObject, responseModel, listener, requestCode, withProgress);
    }

    // Kotlin callers that leave withProgress out get the same default as request$default: true.
    public final void request(String url, JsonObject jObject, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestCode) {
        request(url, jObject, responseModel, apiResponseListener, requestCode, true);
    }

    public final void request(final String url, final JsonObject jObject, final Class<?> responseModel, final ApiResponseListener apiResponseListener, final int requestCode, final boolean withProgress) {
        // These checks throw before any dialog or request if an argument is null.
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(jObject, "jObject");
        Intrinsics.checkParameterIsNotNull(responseModel, "responseModel");
        Intrinsics.checkParameterIsNotNull(apiResponseListener, "apiResponseListener");
        // When offline, the else branch shows a snackbar and calls onNetworkFailure at once, on
        // the calling thread.
        if (ConnectivityChecker.INSTANCE.isNetworkAvailable(this.context)) {
            if (withProgress) {
                this.showProgress();
            }

            this.logRequestBody(url, jObject);
            // The dialog is already shown when this subscribes. subscribeOn runs the HTTP call on
            // an io thread, and observeOn delivers both consumers on the main thread, where the
            // dialog, toast and listener calls happen.
            RetryAuthHelper.retryWithAuthIfNeededForJson(this.getCreateRetrofitApiClient().postJson(url, jObject), this.context, url, jObject, responseModel, apiResponseListener, requestCode, withProgress).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Response<ResponseBody>>() {
                @Override
                public final void  accept(Response<ResponseBody> result) throws java.io.IOException {
                    if (withProgress) {
                        hideProgress(JsonRequestManager.this);
                    }
                    Intrinsics.checkExpressionValueIsNotNull(result, "result");
                        // Only 200 to 299 count as success. A 304 therefore lands in the error
                        // branch, where its case does nothing.
                        if (result.isSuccessful()) {
                            Object body = result.body();
                            if (body == null) {
                                // Retrofit gives a null body for 204 and 205. Such a reply throws
                                // here into the error consumer, which makes no listener call
                                // because the throwable is not an IOException.
                                Intrinsics.throwNpe();
                            }

                            // string() reads and closes the body once. An IOException thrown here
                            // is routed by RxJava to the error consumer, which calls
                            // onNetworkFailure.
                            final  String response = ((ResponseBody)body).string();
                            logRawResult(response, result.code(), url);
                            // A body that fails to parse into responseModel is logged and
                            // reported through onNetworkFailure.
                            try {
                                ApiResponseListener listener = apiResponseListener;
                                int code = requestCode;
                                // Gson returns null for empty text. The check then throws and the
                                // catch reports onNetworkFailure.
                                Object model = (new com.google.gson.Gson()).fromJson(response, responseModel);
                                Intrinsics.checkExpressionValueIsNotNull(model, "Gson().fromJson(response, responseModel)");
                                listener.onSuccess(code, model);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                logErrorMessage(exception.getMessage());
                                apiResponseListener.onNetworkFailure(requestCode);
                            }
                        } else {
                            // For "pellevia-events/exist", every error status triggers
                            // onNetworkFailure before the switch, so a 400 there also reaches
                            // onFailure.
                            if(Intrinsics.areEqual((Object) url, (Object) "pellevia-events/exist"))
                               apiResponseListener.onNetworkFailure(requestCode);

                            Object errorBody = result.errorBody();
                            if (errorBody == null) {
                                Intrinsics.throwNpe();
                            }

                            final String errorResponse = ((ResponseBody)errorBody).string();

                            logRawResult(errorResponse, result.code(), url);
                            int responseCode = result.code();
                            // Codes with no case, such as 404 or 503, are only logged, and the
                            // listener gets no call from this switch.
                            switch(responseCode) {
                                case 400:
                                    ApiResponseListener listener = apiResponseListener;
                                    int code = requestCode;
                                    // This parse sits outside any try. Malformed or empty error
                                    // JSON throws into the error consumer, where it is not an
                                    // IOException, so the listener is not called.
                                    Object model = (new com.google.gson.Gson()).fromJson(errorResponse, responseModel);
                                    Intrinsics.checkExpressionValueIsNotNull(model, "Gson().fromJson(errorResponse, responseModel)");
                                    listener.onFailure(code, model);
                                    break;
                                case 401:
                                    AppUtils.INSTANCE.logMessage("messagesss 401 :", String.valueOf(url));
                                    break;
                                case 426:
                                    // A 426 opens the force-update screen instead of notifying the
                                    // listener.
                                    getContext().startActivity(new Intent(getContext(), AppForceUpdateActivity.class));
                                    break;
                                // A 429 and a 304 end here with no listener call and no UI.
                                case 429:
                                    break;
                                case 304:
                                    break;
                                case 500:
                                     // Every 500 shows this toast, whatever the URL, and the
                                     // listener is not called.
                                     android.widget.Toast.makeText(getContext(), "Try again later,", android.widget.Toast.LENGTH_SHORT).show();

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
                        hideProgress(JsonRequestManager.this);
                    }

                    throwable.printStackTrace();
                    AppUtils.INSTANCE.logMessage("JSON response error", throwable.toString());
                    // Only IOException subclasses, such as socket timeouts, reach
                    // onNetworkFailure. Other throwables end after logging.
                    if (throwable instanceof java.io.IOException) apiResponseListener.onNetworkFailure(requestCode);
                }
            });

        } else {
            showOfflineMessage();
            apiResponseListener.onNetworkFailure(requestCode);
        }



    }

    /**
     * Lets each anonymous consumer dismiss the dialog of its enclosing manager.
     */
    public static final void hideProgress(JsonRequestManager manager) {
        manager.dismissProgress();
    }

    /**
     * Holds the Kotlin property reference for createRetrofitApiClient, filled once by the static
     * block below.
     */
    static final KProperty[] propertyDelegates;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl propertyReference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonRequestManager.class), "createRetrofitApiClient", "getCreateRetrofitApiClient()Lcom/pellevia/photoalbum/pelleviaUser/retrofitHelper/APIInterface;");
        Reflection.property1(propertyReference);
        properties[0] = propertyReference;
        propertyDelegates = properties;
    }

    {
        // This initialiser runs before the constructor assigns context. The lambda reads
        // getContext only on the first client request, after context is set.
        this.createRetrofitApiClient$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0<APIInterface>() {
            @Override
            public final com.pellevia.photoalbum.pelleviaUser.retrofitHelper.APIInterface invoke() {
                return com.pellevia.photoalbum.pelleviaUser.retrofitHelper.RetrofitClient.companion.createApiClient(getContext());
            }
        });
    }
}
