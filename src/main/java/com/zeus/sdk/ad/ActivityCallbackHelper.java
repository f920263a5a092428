/*
 * Relays host activity lifecycle events to any number of registered listeners. A lazily created
 * singleton registers one IActivityCallback with PluginTools when it is constructed. Each method
 * of that callback logs the event and forwards it, with the same arguments, to every listener in
 * mActivityCallbacks in registration order. setActivityCallback fills the list, skipping null and
 * duplicates, and destroy empties it and drops the singleton. onDestroy also closes the ad after
 * the listeners have run.
 */
package com.zeus.sdk.ad;

import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.base.IActivityCallback;
import com.zeus.sdk.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityCallbackHelper {
    private static final String TAG  = ActivityCallbackHelper.class.getName();
    /**
     * Volatile so that a thread which sees a non-null reference outside the lock also sees the
     * fully constructed helper with its dispatcher registered.
     */
    private static volatile ActivityCallbackHelper sInstance = null;
    /**
     * A plain ArrayList with no locking, so listeners must not be registered from inside a
     * dispatched callback: changing the list mid-loop makes the iterator throw
     * ConcurrentModificationException.
     */
    private List<IActivityCallback> mActivityCallbacks = new ArrayList<IActivityCallback>();
    private static final Object LOCK = new Object();
    private ActivityCallbackHelper(){
        init();
    }

    /**
     * Double-checked locking: the unlocked check avoids taking LOCK once the helper exists, and
     * the second check inside stops two racing threads from each constructing and registering a
     * dispatcher.
     */
    public static ActivityCallbackHelper getInstance(){
        if(null == sInstance){
            synchronized (LOCK){
                if(null == sInstance){
                    sInstance = new ActivityCallbackHelper();
                }
            }
        }
        return sInstance;
    }

    private void init(){
        // Listeners are called in insertion order, and one that throws stops delivery to the
        // listeners after it.
        PluginTools.setActivityCallback(new IActivityCallback() {
            // The codes and the Intent pass through unchanged and every listener sees every
            // result, so each listener has to filter on requestCode.
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LogUtils.d(TAG, "onActivityResult");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }

            @Override
            public void onBackPressed() {
                LogUtils.d(TAG, "onBackPressed");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onBackPressed();
                    }
                }
            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {
                LogUtils.d(TAG, "onConfigurationChanged");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onConfigurationChanged(configuration);
                    }
                }
            }

            @Override
            public void onCreate() {
                LogUtils.d(TAG, "onCreate");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onCreate();
                    }
                }
            }

            // Listeners are notified first, and the ad is closed only after all of them have
            // returned.
            @Override
            public void onDestroy() {
                LogUtils.d(TAG, "onDestroy");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onDestroy();
                    }
                }
                // 这里处理onDestroy时的sdk中的资源回收动作，如1、关闭广告，
                AresAdSdk.getInstance().closeAd();// 关闭广告
            }

            @Override
            public void onNewIntent(Intent intent) {
                LogUtils.d(TAG, "onNewIntent");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onNewIntent(intent);
                    }
                }
            }

            @Override
            public void onPause() {
                LogUtils.d(TAG, "onPause");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onPause();
                    }
                }
            }

            // The permissions and grantResults arrays are the same instances for every listener,
            // so a change made by one listener is seen by those after it.
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                LogUtils.d(TAG, "onRequestPermissionResult");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onRequestPermissionResult(requestCode, permissions, grantResults);
                    }
                }
            }

            @Override
            public void onRestart() {
                LogUtils.d(TAG, "onRestart");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onRestart();
                    }
                }
            }

            @Override
            public void onResume() {
                LogUtils.d(TAG, "onResume");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onResume();
                    }
                }
            }

            @Override
            public void onStart() {
                LogUtils.d(TAG, "onStart");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onStart();
                    }
                }

            }

            @Override
            public void onStop() {
                LogUtils.d(TAG, "onStop");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onStop();
                    }
                }
            }
        });
    }

    /**
     * Empties the list and clears the singleton, so a later getInstance builds a new helper that
     * registers its own dispatcher with PluginTools; listeners must then be added again.
     */
    public void destroy(){
        if(null != mActivityCallbacks){
            mActivityCallbacks.clear();
        }
        sInstance = null;
    }

    public void setActivityCallback(IActivityCallback callback){
        if(null != callback){
            // contains compares with equals, so a listener equal to one already registered is not
            // added, and each event reaches it only once.
            if(!mActivityCallbacks.contains(callback)){
                mActivityCallbacks.add(callback);
            }
        }
    }
}
