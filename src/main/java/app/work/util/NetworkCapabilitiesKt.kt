/*
 * Thin extension wrappers that forward directly to the matching ConnectivityManager and
 * NetworkCapabilities platform calls.
 */
package app.work.util

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Extension wrappers around [ConnectivityManager] and [NetworkCapabilities] members.
 */
fun ConnectivityManager.getCapabilities(network: Network?): NetworkCapabilities? = getNetworkCapabilities(network)

/**
 * Kotlin member functions win over extensions, so this body calls the platform member instead of
 * recursing.
 */
fun NetworkCapabilities.hasCapability(capability: Int): Boolean = hasCapability(capability)

/**
 * Pass the same callback instance that was given to registerDefault.
 */
fun ConnectivityManager.unregister(networkCallback: ConnectivityManager.NetworkCallback) = unregisterNetworkCallback(networkCallback)
