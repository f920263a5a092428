/*
 * Internal helpers for the network check, toasts, progress dialogs and a Base64 text codec. tip
 * creates its toast inside a runnable posted through AresSDK and keeps the newest one in a
 * volatile field, so reset can cancel it from another thread. encryptionData only applies URL-safe
 * Base64, with no key involved.
 */
package com.zeus.sdk.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.config.SdkConfig;

import java.nio.charset.StandardCharsets;

/**
 * SDK内部工具：网络判断、提示、进度框与数据编码
 */
public class InnerTools {
    private static final String TAG = "InnerTools";
    private static volatile Toast lastToast;

    public static boolean isNetworkAvailable() {
        return SdkConfig.isNetworkAvailable(AresSDK.getInstance().getApplicationContext());
    }

    /**
     * 在主线程弹出Toast，并记住它以便reset时取消
     */
    public static void tip(final String msg) {
        LogUtils.d(TAG, "tip:" + msg);
        AresSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AresSDK.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
                // Only the newest toast is remembered; if two tips overlap, reset cancels the
                // second and the first runs its course.
                lastToast = toast;
            }
        }, 0);
    }

    /**
     * 取消之前仍在显示的提示，避免上一个请求的提示盖住下一个请求
     */
    public static void reset() {
        // The field is read once into a local, so the null check and the cancel act on the same
        // toast even if tip replaces it concurrently.
        Toast toast = lastToast;
        if (toast == null) {
            return;
        }
        lastToast = null;
        toast.cancel();
    }

    public static ProgressDialog showProgressTip(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 数据编解码，格式为UTF-8字节的URL安全Base64，无填充、单行，不含密钥
     * （android.util.Base64 URL_SAFE|NO_WRAP|NO_PADDING）。
     *
     * @param data 原文（mode 0）或已编码的文本（mode 1）
     * @param mode 0：编码；1：解码为原文
     * @param trim mode 1时先去掉文件带来的空白与换行
     * @return 编码文本或原文
     */
    public static String encryptionData(String data, int mode, boolean trim) {
        if (mode == 0) {
            // Example: "ab" is the bytes 0x61 0x62, which encode to "YWI", with the trailing '='
            // padding dropped.
            return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        // Any mode other than 0 decodes. trim removes all whitespace, including inside the text.
        // Decoding accepts missing padding, but other invalid input makes Base64.decode throw
        // IllegalArgumentException.
        String text = trim ? data.replaceAll("\\s", "") : data;
        return new String(Base64.decode(text, Base64.URL_SAFE), StandardCharsets.UTF_8);
    }
}
