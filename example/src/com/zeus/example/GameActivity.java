/*
 * Hosts the SDK as a game would. onCreate sets up AresSDK, installs login, pay and exit listeners
 * on AresPlatform, and only then calls AresSDK.onCreate. Every other lifecycle and system callback
 * calls super first and then the matching AresSDK method, which passes it to each registered
 * activity callback. Login, logout and pay outcomes are printed and appended to results, which
 * ExampleRun polls, and an exit request finishes the activity.
 */
package com.zeus.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.base.AresExitListener;
import com.zeus.sdk.base.AresLoginListener;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.base.AresPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: starts the SDK as a game does, takes its results on AresPlatform and forwards
 * its activity lifecycle to AresSDK. What the SDK tells it is printed and kept in {@link #results}.
 */
public class GameActivity extends Activity {
    /**
     * Public and mutable so a driver can read and count the outcomes; each entry is the text
     * without the game: prefix.
     */
    public final List<String> results = new ArrayList<String>();

    private void result(String text) {
        System.out.println("game: " + text);
        results.add(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any other AresSDK use, as it stores the activity and Application that
        // later calls read; until then getContext and getApplication return null.
        AresSDK.getInstance().init(this);
        // Set after init: the ad module fills the pay and exit slots during init, and the game wants
        // its own results.
        AresPlatform.getInstance().setLoginListener(new AresLoginListener() {
            @Override
            public void onLoginResult(String username, String uid, String extra) {
                result("login username=" + username + " uid=" + uid + " extra=" + extra);
            }

            @Override
            public void onLogout() {
                result("logout");
            }
        });
        AresPlatform.getInstance().setPayListener(new AresPayListener() {
            @Override
            public void onResult(int code, String msg) {
                result("pay result " + code + " " + msg);
            }
        });
        // Exit is answered by finishing this activity, which leads into onDestroy and so into
        // AresSDK.onDestroy.
        AresPlatform.getInstance().setExitListener(new AresExitListener() {
            @Override
            public void onGameExit() {
                finish();
            }
        });
        // Called last so that every callback registered through setActivityCallback up to now,
        // including during init, receives onCreate; a callback added afterwards misses it.
        AresSDK.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AresSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AresSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AresSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AresSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AresSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AresSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AresSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AresSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed normally finishes the activity, so the SDK hears of the back press
        // after the finish has been requested.
        super.onBackPressed();
        AresSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AresSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK method name is singular, onRequestPermissionResult, and the arguments pass
        // through unchanged.
        AresSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
