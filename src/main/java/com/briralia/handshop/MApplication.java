package com.briralia.handshop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/** The app: keeps the live activities, top one last, for the code that works on the current screen. */
public class MApplication extends Application {

    private static MApplication instance;

    /** The activities that are alive, in the order they were created. */
    public static final List<Activity> actList = new ArrayList<>();

    public static MApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static int getAppColor(int id) {
        return ContextCompat.getColor(instance, id);
    }

    public static String getAppString(int id) {
        return instance.getString(id);
    }

    /** The drawable resource of the given name, or null when the app has none by that name. */
    public android.graphics.drawable.Drawable getDrawable(String name) {
        int id = getResources().getIdentifier(name, "drawable", getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(this, id);
    }

    /** The activity on top, or null when none is alive. */
    public static FragmentActivity topAct() {
        for (int i = actList.size() - 1; i >= 0; i--) {
            if (actList.get(i) instanceof FragmentActivity) {
                return (FragmentActivity) actList.get(i);
            }
        }
        return null;
    }

    /** Whether an activity, or a fragment hosted by one, of the given class name is alive. */
    public static boolean hasAct(String className) {
        for (Activity act : actList) {
            if (act.getClass().getName().equals(className)) {
                return true;
            }
            if (act instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) act).getSupportFragmentManager().getFragments()) {
                    if (f.getClass().getName().equals(className)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public FragmentActivity getTopAct() {
        return topAct();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // An error no subscriber takes (the code's AppException("") cancels, subscribers without onError) is logged
        // and the screen goes on.
        RxJavaPlugins.setErrorHandler(e -> Log.w("MApplication", "error with no onError", e));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                actList.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (actList.remove(activity)) {
                    actList.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                actList.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
