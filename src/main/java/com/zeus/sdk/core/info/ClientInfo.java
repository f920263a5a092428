/*
 * Collects identifying values for the game app. getInfo fills a new ClientInfo from SdkConfig and
 * the context's package name, while the static helpers read the Android ID, the IMEI and the
 * signing certificate's SHA-1. The IMEI and signature helpers log their failures and return an
 * empty string instead of throwing.
 */
package com.zeus.sdk.core.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.tools.LogUtils;

import java.security.MessageDigest;

/**
 * 客户端（游戏应用）信息，登录时随登录数据上传
 */
public class ClientInfo {
    private static final String TAG = "ClientInfo";

    public String appKey;
    public int channel;
    public String channelName;
    public String packageName;
    public String sdkChannel;

    public static ClientInfo getInfo(Context context) {
        ClientInfo info = new ClientInfo();
        info.appKey = SdkConfig.getAppKey();
        info.channel = SdkConfig.getChannel();
        info.channelName = SdkConfig.getChannelName();
        info.packageName = context.getPackageName();
        // sdkChannel is the text form of SdkConfig.loadChannelId(context), obtained separately
        // from the channel field.
        info.sdkChannel = getSdkChannel(context);
        return info;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 无权限或取不到时返回空串
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            LogUtils.w(TAG, "read imei refused:" + e.getMessage());
            return "";
        }
    }

    /**
     * 第一个签名证书的SHA-1（小写十六进制），没有签名或出错时返回空串
     */
    @SuppressWarnings("deprecation")
    public static String getAppSign(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, so with several signers the result depends on
            // their order.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(packageInfo.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so that negative bytes print as two
                // hex digits: byte -1 becomes "ff" and not a sign-extended value. The 20 digest
                // bytes give 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "read app sign error", e);
            return "";
        }
    }

    public static String getSdkChannel(Context context) {
        return String.valueOf(SdkConfig.loadChannelId(context));
    }
}
