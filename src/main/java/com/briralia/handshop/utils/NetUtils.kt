/*
 * Answers network questions from the active network's capabilities. The deprecated NetworkInfo
 * check is a second test, and either one can make the result true. The local IPv4 address is found
 * by scanning all network interfaces.
 */
package com.briralia.handshop.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.NetworkInterface

/** The network state. */
object NetUtils {

    private fun caps(context: Context): NetworkCapabilities? {
        // A missing ConnectivityManager gives null, and a null result makes the callers'
        // capability checks false.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return caps(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true ||
                cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return caps(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                cm.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }

    /** The device's IPv4 address on the local network, "" when none. */
    @JvmStatic
    fun getIPAddress(context: Context): String = try {
        // Takes the first non-loopback IPv4 address in enumeration order across all interfaces;
        // any exception gives an empty string.
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
