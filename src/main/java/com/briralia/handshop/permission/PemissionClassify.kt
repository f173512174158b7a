/*
 * Each call returns a new array, ready to pass to PermissionActivity.start.
 */
package com.briralia.handshop.permission

import android.Manifest

/** The runtime permissions each device use needs. */
object PemissionClassify {
    @JvmStatic
    fun camera(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    @JvmStatic
    fun recordAudio(): Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * Fine and coarse location are asked for together.
     */
    @JvmStatic
    fun location(): Array<String> =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}
