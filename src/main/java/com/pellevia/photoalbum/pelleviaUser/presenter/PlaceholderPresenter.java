/*
 * Abstract base that joins the placeholder contract with the API response callbacks and adds
 * nothing itself.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import com.pellevia.photoalbum.pelleviaUser.contract.PlaceholderPresenterContract;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;

public abstract class PlaceholderPresenter implements PlaceholderPresenterContract, ApiResponseListener {

}
