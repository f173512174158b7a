/*
 * Results pass from the screen back to the caller through the static pending map. start files a
 * PublishSubject under a new integer key and passes that key in the Intent. The screen removes and
 * completes that subject when the system answers, or when it finishes without an answer.
 * Permissions that are all granted already skip the screen.
 */
package com.briralia.handshop.permission

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks the user for runtime permissions: [start] emits true at once when all are granted already,
 * else opens this (window-less) screen, which asks and emits whether all were granted.
 */
class PermissionActivity : FragmentActivity() {

    private var key = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = intent.getIntExtra(EXTRA_KEY, -1)
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
        // Asking only on a fresh create keeps a recreated screen from showing the dialog a second
        // time.
        if (savedInstanceState == null) requestPermissions(permissions, REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // An empty result array, which the system gives for an interrupted request, counts as
            // not granted.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            pending.remove(key)?.let {
                it.onNext(granted)
                it.onComplete()
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the screen finishes with its key still pending, the caller hears false. After a
        // normal answer the key is already removed, so nothing is sent twice.
        if (isFinishing) pending.remove(key)?.let { it.onNext(false); it.onComplete() }
    }

    companion object {
        private const val REQUEST_CODE = 1001
        private const val EXTRA_KEY = "key"
        private const val EXTRA_PERMISSIONS = "permissions"
        private val keys = AtomicInteger()
        private val pending = ConcurrentHashMap<Int, PublishSubject<Boolean>>()

        @JvmStatic
        fun start(activity: FragmentActivity, permissions: Array<String>): Observable<Boolean> {
            if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
                return Observable.just(true)
            }
            // defer makes a new key and screen for each subscription.
            return Observable.defer {
                val key = keys.incrementAndGet()
                val subject = PublishSubject.create<Boolean>()
                pending[key] = subject
                activity.startActivity(
                    Intent(activity, PermissionActivity::class.java)
                        .putExtra(EXTRA_KEY, key)
                        .putExtra(EXTRA_PERMISSIONS, permissions)
                )
                // The subject is subscribed at once when returned, before the new screen can
                // answer, so the result is not lost.
                subject
            }
        }
    }
}
