package app.work.util

import android.net.ConnectivityManager
import android.net.Network

/**
 * The currently active [Network] of this [ConnectivityManager], if any.
 */
val ConnectivityManager.active: Network?
    get() = activeNetwork
