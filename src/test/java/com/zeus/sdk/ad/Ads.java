/*
 * Test helpers for the ad tests. start builds a Robolectric activity, initialises the SDK on it
 * and seeds the cached ad config and rule in preferences. ads gives the ad controller, showing
 * checks the latest shadow dialog, and swap replaces a static field and returns its old value so a
 * test can restore it.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.app.Dialog;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.ad.control.AdController;
import com.zeus.sdk.ad.tool.PluginTools;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * A game's start with a cached ad config and rule (fastjson JSON as the server sends them).
 */
class Ads {
    static final String ALLOW = "{'success':true,'data':{'hasAd':true}}";

    static Activity start(String config, String rule) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AresSDK.getInstance().init(activity);
        if (config != null) {
            // config is only the inside of data: "'banner':[...]" is stored as
            // {'success':true,'data':{'banner':[...]}}. A null argument leaves that pref
            // untouched.
            PluginTools.saveToPref("ad_config", "{'success':true,'data':{" + config + "}}");
        }
        if (rule != null) {
            PluginTools.saveToPref("ad_rule", rule);
        }
        return activity;
    }

    static AdController ads() {
        return AresAdSdk.getInstance().getAdController();
    }

    static boolean showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest dialog, so only isShowing tells an open ad from a
        // closed one.
        return dialog != null && dialog.isShowing();
    }

    static Object swap(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) and set(null) need a static field.
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }
}
