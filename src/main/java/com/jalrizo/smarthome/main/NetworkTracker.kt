/*
 * Keeps the application's set of internet-capable networks in sync with connectivity events, then
 * asks the application to refresh its stored network flag after each change.
 */
package com.jalrizo.smarthome.main

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkTracker(
    private val manager: ConnectivityManager,
    private val application: BradavoGigaspireApplication
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // If the system reports no capabilities for the network, the callback returns without
        // changing the set.
        val caps = manager.getNetworkCapabilities(network) ?: return

        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            synchronized(application.activeNetworks) {
                application.activeNetworks.add(network)
            }
            application.updateNetworkState()
        }
    }

    /**
     * Removing a network that was never added leaves the set unchanged, but the flag is still
     * recomputed.
     */
    override fun onLost(network: Network) {
        synchronized(application.activeNetworks) {
            application.activeNetworks.remove(network)
        }
        application.updateNetworkState()
    }
}
