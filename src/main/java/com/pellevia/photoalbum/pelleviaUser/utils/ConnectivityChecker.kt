package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.net.ConnectivityManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager

/**
 * Stateless check of the active network, apart from an optional handler for the offline message.
 */
object ConnectivityChecker {

    private var fallbackHandler: ApiRequestManager? = null

    // Returns true if there is a network connection
    fun isNetworkAvailable(context: Context): Boolean {
        // Stays false if the lookup throws, so an error counts as no network.
        var isAvailable = false
        try {
            // Access the connectivity service to get information about the network
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Retrieve active network information
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // Check if the network is connected or connecting
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                // Network is available
                isAvailable = true
            } else {
                // Network is not available, show offline message using the assigned handler
                fallbackHandler?.showOfflineMessage()
            }
        } catch (e: Exception) {
            // Print error in case of exception
            e.printStackTrace()
        }
        // True for a connecting network as well as a connected one.
        return isAvailable
    }
}
