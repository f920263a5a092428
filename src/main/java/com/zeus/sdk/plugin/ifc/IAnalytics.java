/*
 * Contract an analytics plugin implements, covering game progress, custom events, money flows and
 * account sign-in state. DefaultAnalytics is the minimal form and only logs each call. onEvent,
 * pay and bonus are overloaded, so an implementation must provide every signature, and each call
 * picks one by its argument types.
 */
package com.zeus.sdk.plugin.ifc;

import android.content.Context;

import java.util.Map;

/**
 * 统计插件接口（类型4）
 */
public interface IAnalytics {

    void init();

    void onPlayerLevel(int level);

    void onKillProcess(Context context);

    void startLevel(String levelID);

    void failLevel(String levelID);

    void finishLevel(String levelID);

    void onEvent(Context context, String eventName, Map<String, String> attachParams);

    void onEventValue(Context context, String eventName, Map<String, String> attachParams, int count);

    void onEvent(Context context, String event);

    void pay(double realChargeValue, String orderID, int consumeCash, double price, int count);

    void bonus(String bonusID, int balance, double bonusValue, int bonusType);

    void pay(double cash, String orderID, double price, int count, String pricetag);

    void bonus(double value, int bonusType);

    void onAccountSignIn(String loginId, String subChannel);

    void pay(double cash, double price, int count);

    void buy(String itemId, int itemCount, double price);

    void use(String itemId, int itemCount, double price);

    void onAccountSignOff();
}
