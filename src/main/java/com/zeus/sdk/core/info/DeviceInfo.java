/*
 * Builds device values for upload: a persistent random ID plus the model, manufacturer and OS
 * release from Build. The ID lives in the private device_pref file, so clearing app data produces
 * a new one.
 */
package com.zeus.sdk.core.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息，登录时随登录数据上传
 */
public class DeviceInfo {
    private static final String PREF_NAME = "device_pref";
    private static final String KEY_DEVICE_ID = "device_id";

    public String deviceId;
    public String model;
    public String manufacturer;
    public String osVersion;

    public static DeviceInfo getInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.deviceId = getDeviceId(context);
        info.model = Build.MODEL;
        info.manufacturer = Build.MANUFACTURER;
        info.osVersion = Build.VERSION.RELEASE;
        return info;
    }

    /**
     * 首次调用时生成UUID并保存，同一安装内保持不变
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String deviceId = pref.getString(KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // synchronized stops two first callers from each generating and storing a different UUID;
        // apply() updates memory at once, so the next call reads this value.
        deviceId = UUID.randomUUID().toString();
        pref.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        return deviceId;
    }
}
