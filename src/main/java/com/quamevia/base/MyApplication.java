/*
 * Runs once when the process starts. It stores itself as a static instance, initializes the global
 * image loader with the default configuration, and creates the shared Tencent instance in
 * Const.mTencent from the QQ app id. Screens may add and remove themselves from an activity list.
 */
package com.quamevia.base;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application for both screen flows (the manifest names its subclass
 * com.milanix.live.ApplicationLive). Keeps the screens that register themselves.
 */
public class MyApplication extends Application {
    private static MyApplication sInstance;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The image loader must be initialized before use; HeadAdapter calls displayImage and
        // relies on this.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Const.mTencent = Tencent.createInstance(Const.QQ_APP_ID, this);
    }

    public void addActivity(Activity activity) {
        // The same activity can be added twice, and remove drops only its first match.
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }
}
