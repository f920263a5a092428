/*
 * Lists the game Activity lifecycle events a module can receive; PluginTools.setActivityCallback
 * hands an implementation to AresSDK. An implementer must provide every method, even as an empty
 * body.
 */
package com.zeus.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity生命周期回调，由AresSDK转发给注册者
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration configuration);

    void onCreate();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
