/*
 * Turns system connectivity broadcasts into ConnectionModel values: a receiver is registered while
 * the LiveData has active observers and removed when none remain, and each broadcast posts the
 * network type with a connected flag.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.lifecycle.LiveData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel

class NetworkStateLiveData(private val appContext: Context) :
    LiveData<ConnectionModel>() {

    override fun onActive() {
        super.onActive()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // onInactive removes this same receiver instance, so registration stays paired with
        // LiveData's active state.
        appContext.registerReceiver(networkReceiver, filter)
    }
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.extras != null) {
                val ni = intent.extras?.get("networkInfo") as NetworkInfo
                if (ni.isConnectedOrConnecting) {
                    // Only Wi-Fi and mobile post a value; a connected network of any other type
                    // leaves the last value in place.
                    when (ni.type) {
                        ConnectivityManager.TYPE_WIFI -> {
                            postValue(ConnectionModel(ConnectivityManager.TYPE_WIFI, true))
                        }
                        ConnectivityManager.TYPE_MOBILE -> {
                            postValue(ConnectionModel(ConnectivityManager.TYPE_MOBILE, true))
                        }
                    }
                } else {
                    // Any disconnection is posted with the mobile type, whatever network was lost,
                    // so only the flag marks it.
                    postValue(ConnectionModel(ConnectivityManager.TYPE_MOBILE, false))
                }
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        appContext.unregisterReceiver(networkReceiver)
    }
}
