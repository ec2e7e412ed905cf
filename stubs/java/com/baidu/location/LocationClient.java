// Stand-in for the Baidu location SDK (not served here). Reports the location set by the system
// properties standin.location.city / standin.location.address (the address only when the option
// asks for it) to the registered listeners on the main thread: once after start() and after each
// requestLocation(), then every scan span (>= 1000 ms) while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            String city = System.getProperty("standin.location.city", "北京市");
            String addr = mOption.needAddress ? System.getProperty("standin.location.address", "中国北京市海淀区中关村大街1号") : null;
            for (BDLocationListener l : new ArrayList<>(mListeners)) {
                l.onReceiveLocation(new BDLocation(addr == null ? null : city, addr));
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
        return 0;
    }
}
