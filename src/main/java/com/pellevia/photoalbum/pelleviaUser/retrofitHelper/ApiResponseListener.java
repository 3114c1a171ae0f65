package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

/**
 * Receives the outcome of a request sent through ApiRequestManager or JsonRequestManager; the
 * request code tells the caller which request answered.
 */
public interface ApiResponseListener {

    /**
     * The parsed response model, or an empty string for a 204 reply.
     */
    void onSuccess(int requestCode, Object response);

    /**
     * The error body parsed into the response model (HTTP 400).
     */
    void onFailure(int requestCode, Object response);

    /**
     * No connection, or a status the managers report as a failed request.
     */
    void onNetworkFailure(int requestCode);
}
