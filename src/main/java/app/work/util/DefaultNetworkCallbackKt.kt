package app.work.util

import android.net.ConnectivityManager

/** Registers [networkCallback] for the system's default network. */
fun ConnectivityManager.registerDefault(networkCallback: ConnectivityManager.NetworkCallback) = registerDefaultNetworkCallback(networkCallback)
