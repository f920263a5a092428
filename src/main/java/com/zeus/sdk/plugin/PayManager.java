/*
 * Starts payments through the pay plugin that PluginManager holds under key 2, or through
 * DefaultPay when none is registered. init must be called before pay, checkPay or any order. pay
 * checks the network, stores the parameters in SdkConfig, and then either requests an order from
 * the server and pays once it succeeds, or pays directly, as chosen by SdkConfig.isServerOrder.
 * Failures are reported to the game through AresSDK.onResult codes.
 */
package com.zeus.sdk.plugin;

import android.app.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.impl.DefaultPay;
import com.zeus.sdk.plugin.ifc.IPay;
import com.zeus.sdk.server.ServerApi;
import com.zeus.sdk.server.model.OrderResult;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

public class PayManager {
    private static final String TAG = "com.zeus.sdk.plugin.PayManager";
    private static PayManager instance;
    private IPay pay;

    private PayManager() {

    }

    /**
     * Lazily created with no lock, unlike AnalyticsManager.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init() {
        pay = (IPay) PluginManager.getInstance().getPlugin(2);
        if (pay == null) {
            pay = new DefaultPay();
        }
    }

    private void requestOrderThenPay(final PayParams params) {
        // The progress dialog stays up while the order request runs; both callbacks hide it before
        // doing anything else.
        final ProgressDialog progressDialog = InnerTools.showProgressTip(AresSDK.getInstance().getContext(), "正在启动支付，请稍后...");
        ServerApi.orderToServer(params, new DataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                InnerTools.hideProgressTip(progressDialog);
                LogUtils.d(TAG, "Order success, continue to pay.");
                // The server's extension is copied into the same params object before it is handed
                // to the plugin, so the plugin pays with the server's data attached.
                params.setExtension(result.getExtension());
                LogUtils.d(TAG, "invoke channel pay.");
                pay.pay(params);
            }

            @Override
            public void onFailed(int code, String msg) {
                InnerTools.hideProgressTip(progressDialog);
                LogUtils.e(TAG, "orderToServer failed:" + code + "  " + msg);
                InnerTools.tip("下单失败，请重试");
                // Code 11 tells the game the server order failed; the plugin is not called on this
                // path.
                AresSDK.getInstance().onResult(11, "order to server failed.");
            }
        });
    }

    public void checkPay(AresPayListener listener) {
        if (pay != null) {
            pay.checkPay(listener);
        }
    }

    public void pay(PayParams params) {
        if (pay == null) {
            LogUtils.e(TAG, "NO pay plugin found!");
            return;
        }
        // Checked before anything is stored, so an offline call leaves SdkConfig's pay params
        // unchanged and reports code 101.
        if (!InnerTools.isNetworkAvailable()) {
            AresSDK.getInstance().onResult(101, "The network now is unavailable");
            return;
        }
        //先将支付参数放入SdkConfig
        LogUtils.d(TAG, "PayParams" + JSON.toJSONString(params));
        // Stored before the branch so that both the server-order path and the direct path find the
        // same params in SdkConfig.
        SdkConfig.setPayParams(params);

        //如果开启了服务器下单
        if (SdkConfig.isServerOrder()) {
            requestOrderThenPay(params);
        }
        //没有开启服务器下单，直接由SDK进行支付
        else {
            LogUtils.d(TAG, "invoke channel pay.");
            pay.pay(params);
        }
    }
}
