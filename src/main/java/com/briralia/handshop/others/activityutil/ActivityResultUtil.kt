/*
 * Wraps the AndroidX ActivityResultRegistry and the Application lifecycle callbacks in RxJava
 * Observables. startForResult registers a one-off launcher under a fresh key and launches the
 * intent. It unregisters the launcher when the result comes or when the subscriber disposes.
 * startAct watches activity creation through the application's callbacks and emits the first page
 * of the requested class, removing its callbacks on a match or on dispose. Nothing starts until
 * subscription, since both do their work inside Observable.create.
 */
package com.briralia.handshop.others.activityutil

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts pages from [activity] and hands their results back as an Observable, through the
 * activity's result registry.
 */
class ActivityResultUtil(private val activity: FragmentActivity) {

    /**
     * Starts [intent] and emits the result once the started page finishes, then completes.
     * Disposing before that drops the result.
     */
    fun startForResult(intent: Intent): Observable<ActivityResultInfo> {
        return Observable.create { emitter ->
            val key = "ActivityResultUtil#" + COUNTER.incrementAndGet()
            // The result callback is written before register returns, so it reaches the launcher
            // through this one-slot holder, filled right after registering.
            val holder = arrayOfNulls<ActivityResultLauncher<Intent>>(1)
            // The registry needs a key that is unique within it; the shared counter gives each
            // call a new one.
            val launcher = activity.activityResultRegistry.register(
                key,
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                holder[0]?.unregister()
                if (!emitter.isDisposed) {
                    emitter.onNext(ActivityResultInfo(result.resultCode, result.data))
                    emitter.onComplete()
                }
            }
            holder[0] = launcher
            // Disposing unregisters, so the registry drops the callback and a later result is
            // never delivered.
            emitter.setCancellable { launcher.unregister() }
            launcher.launch(intent)
        }
    }

    companion object {
        /**
         * It lives in the companion object, so keys stay unique across all instances.
         */
        private val COUNTER = AtomicInteger()

        /**
         * Starts [intent] (a page of class [cls]) and emits that page once it has been created.
         */
        @JvmStatic
        fun startAct(
            activity: FragmentActivity,
            cls: Class<out Activity>,
            intent: Intent
        ): Observable<FragmentActivity> {
            return Observable.create { emitter ->
                val application = activity.application
                val callbacks = object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {
                        // Pages of other classes created meanwhile are ignored, and so is a
                        // matching page that is not a FragmentActivity.
                        if (cls.isInstance(created) && created is FragmentActivity) {
                            application.unregisterActivityLifecycleCallbacks(this)
                            if (!emitter.isDisposed) {
                                emitter.onNext(created)
                                emitter.onComplete()
                            }
                        }
                    }

                    override fun onActivityStarted(activity: Activity) {}
                    override fun onActivityResumed(activity: Activity) {}
                    override fun onActivityPaused(activity: Activity) {}
                    override fun onActivityStopped(activity: Activity) {}
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                    override fun onActivityDestroyed(activity: Activity) {}
                }
                // The callbacks are registered before startActivity, so the new page's creation
                // cannot be missed.
                application.registerActivityLifecycleCallbacks(callbacks)
                emitter.setCancellable { application.unregisterActivityLifecycleCallbacks(callbacks) }
                activity.startActivity(intent)
            }
        }
    }
}
