/*
 * Fallback analytics implementation that writes each call and its arguments to the debug log under
 * one tag, so calls still succeed without a real plugin. It keeps no state and sends nothing, and
 * it ignores the Context arguments.
 */
package com.zeus.sdk.plugin.impl;

import android.content.Context;

import com.zeus.sdk.plugin.ifc.IAnalytics;
import com.zeus.sdk.tools.LogUtils;

import java.util.Map;

/**
 * 没有统计插件时使用：只把每次调用和参数写入日志
 */
public class DefaultAnalytics implements IAnalytics {
    private static final String TAG = "DefaultAnalytics";

    @Override
    public void init() {
        LogUtils.d(TAG, "init");
    }

    @Override
    public void onPlayerLevel(int level) {
        LogUtils.d(TAG, "onPlayerLevel level:" + level);
    }

    @Override
    public void onKillProcess(Context context) {
        LogUtils.d(TAG, "onKillProcess");
    }

    @Override
    public void startLevel(String levelID) {
        LogUtils.d(TAG, "startLevel levelID:" + levelID);
    }

    @Override
    public void failLevel(String levelID) {
        LogUtils.d(TAG, "failLevel levelID:" + levelID);
    }

    @Override
    public void finishLevel(String levelID) {
        LogUtils.d(TAG, "finishLevel levelID:" + levelID);
    }

    @Override
    public void onEvent(Context context, String eventName, Map<String, String> attachParams) {
        // The map is logged through its toString, such as {level=3}; a null map prints as "null".
        LogUtils.d(TAG, "onEvent eventName:" + eventName + " params:" + attachParams);
    }

    @Override
    public void onEventValue(Context context, String eventName, Map<String, String> attachParams, int count) {
        LogUtils.d(TAG, "onEventValue eventName:" + eventName + " params:" + attachParams + " count:" + count);
    }

    @Override
    public void onEvent(Context context, String event) {
        LogUtils.d(TAG, "onEvent event:" + event);
    }

    @Override
    public void pay(double realChargeValue, String orderID, int consumeCash, double price, int count) {
        // Doubles print in Java's default form, so a value of 6 appears as 6.0 in the log.
        LogUtils.d(TAG, "pay realChargeValue:" + realChargeValue + " orderID:" + orderID
                + " consumeCash:" + consumeCash + " price:" + price + " count:" + count);
    }

    @Override
    public void bonus(String bonusID, int balance, double bonusValue, int bonusType) {
        LogUtils.d(TAG, "bonus bonusID:" + bonusID + " balance:" + balance + " bonusValue:" + bonusValue
                + " bonusType:" + bonusType);
    }

    @Override
    public void pay(double cash, String orderID, double price, int count, String pricetag) {
        // This overload differs from the other pay methods by its String orderID in second place
        // and its String pricetag last.
        LogUtils.d(TAG, "pay cash:" + cash + " orderID:" + orderID + " price:" + price + " count:" + count
                + " pricetag:" + pricetag);
    }

    @Override
    public void bonus(double value, int bonusType) {
        // Shares its name with the four-argument bonus; they differ only in parameters, and both
        // only log.
        LogUtils.d(TAG, "bonus value:" + value + " bonusType:" + bonusType);
    }

    @Override
    public void onAccountSignIn(String loginId, String subChannel) {
        LogUtils.d(TAG, "onAccountSignIn loginId:" + loginId + " subChannel:" + subChannel);
    }

    @Override
    public void pay(double cash, double price, int count) {
        // Shortest pay overload, without an order ID; it logs with the same "pay" prefix, so only
        // the fields shown tell the overloads apart in the log.
        LogUtils.d(TAG, "pay cash:" + cash + " price:" + price + " count:" + count);
    }

    @Override
    public void buy(String itemId, int itemCount, double price) {
        LogUtils.d(TAG, "buy itemId:" + itemId + " itemCount:" + itemCount + " price:" + price);
    }

    @Override
    public void use(String itemId, int itemCount, double price) {
        LogUtils.d(TAG, "use itemId:" + itemId + " itemCount:" + itemCount + " price:" + price);
    }

    @Override
    public void onAccountSignOff() {
        // No account state exists here, so sign-off has nothing to clear.
        LogUtils.d(TAG, "onAccountSignOff");
    }
}
