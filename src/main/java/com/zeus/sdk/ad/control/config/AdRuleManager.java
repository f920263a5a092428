/*
 * Decides whether ads may be shown to this user, from a rule fetched from the server and cached in
 * AdPrefs under ad_rule. checkRule restores the rule lazily. It then applies the server's flags,
 * the minutes since the start time recorded in AdPrefs, and the larger of the local and server
 * payment totals, with two flags that skip the time or payment checks. allowsAd and
 * updateCanShowAd are the entry points; updateCanShowAd also writes its verdict to preferences
 * under can_show_ad.
 */
package com.zeus.sdk.ad.control.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.ad.config.AdConfigLoader;
import com.zeus.sdk.ad.config.HttpCallback;
import com.zeus.sdk.ad.module.AdRule;
import com.zeus.sdk.ad.tool.AdPrefs;
import com.zeus.sdk.ad.tool.BoolPrefStore;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

import java.net.URLEncoder;

public class AdRuleManager {

    private static final String TAG = "com.zeus.sdk.ad.control.config.AdRuleManager";
    /**
     * Null until a fetch succeeds or checkRule restores it from AdPrefs. Once set, only another
     * successful fetch replaces it.
     */
    private AdRule rule;

    private boolean checkRule(boolean ignoreDuration, boolean ignorePayAmount) {
        if (rule == null) {
            String json = AdPrefs.getString("ad_rule");
            if (!TextUtils.isEmpty(json)) {
                rule = JSON.parseObject(json, AdRule.class);
            }
        }
        if (rule == null) {
            LogUtils.e(TAG, "ad rule is null.");
            return false;
        }
        AdRule.Rule data = rule.getData();
        if (data == null) {
            LogUtils.e(TAG, "rule is null.");
            return false;
        }
        LogUtils.d(TAG, "rule=" + data.toString());
        // With ads on and no SDK judgement, the server's answer stands and no time or payment
        // check runs. With SDK judgement, ignoreDuration returns true before both the time and
        // payment checks.
        if (data.isHasAd()) {
            if (!data.isSdkJudge()) {
                return true;
            } else {
                //判断游戏时长
                if (ignoreDuration) return true;

                long duration = getDurationMinutes();
                int timeThreshold = data.getTimeThreshold();
                if (duration >= timeThreshold) {
                    if (ignorePayAmount) return true;
                    //判断充值金额
                    int amount = PluginTools.getAmount();
                    // The larger of the local total and the server's userPay is used, so a payment
                    // known to either side counts.
                    if (amount < data.getUserPay()) {
                        amount = data.getUserPay();
                    }
                    LogUtils.d(TAG, "amount=" + amount);
                    int payThreshold = data.getPayThreshold();
                    // The log divides both values by 100. A payThreshold of 0 disables the limit;
                    // otherwise reaching it hides ads. For example, a threshold of 600 with an
                    // amount of 650 gives false, and an amount of 599 gives true.
                    if (payThreshold == 0) {
                        return true;
                    } else if (amount >= payThreshold) {
                        LogUtils.d(TAG, "When the total payment reaches " + (payThreshold * 1.0f / 100) + ", " +
                                "no ads will be displayed. Now the total payment are " + (amount * 1.0f / 100));
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    LogUtils.d(TAG, "Requested the duration are " + timeThreshold + " minutes of use, " +
                            "but now the duration are " + duration + " minutes of use.");
                    return false;
                }
            }
        } else { // 免广告
            // With ads off on the server, true comes back only for callers that ignore payment:
            // either together with ignoreDuration, or once play time reaches timeThreshold.
            // updateCanShowAd ignores neither, so it always gets false here.
            return ignorePayAmount && ignoreDuration || ignorePayAmount && getDurationMinutes() >= data.getTimeThreshold();
        }
    }

    private long getDurationMinutes() {
        long duration = 0;
        long start = AdPrefs.getStartTime();
        if (start > 0) {
            // Counts whole minutes, truncated, so 125,000 ms gives 2. With no start time (0 or
            // less) the duration is 0, which fails any timeThreshold above 0.
            duration = (System.currentTimeMillis() - start) / 1000 / 60;
        }
        LogUtils.d(TAG, "duration=" + duration);
        return duration;
    }

    public void loadAdRule() {
        // When isNeedPackage() is true or the device is offline there is no fetch, and a failed
        // fetch is not retried; the cached rule stays in use.
        if (! PluginTools.isNeedPackage()) {
            if (PluginTools.isNetworkAvailable()) {
                String province = "";
                String city = "";
                String code = "";
                // The location JSON may supply province, city and code. Missing or empty fields
                // are sent as empty strings.
                String strLocation = PluginTools.getLocation();
                if (! TextUtils.isEmpty(strLocation)) {
                    JSONObject jsonLocation = JSON.parseObject(strLocation);
                    if (jsonLocation != null) {
                        String tempProvince = jsonLocation.getString("province");
                        if (! TextUtils.isEmpty(tempProvince)) {
                            province = tempProvince;
                        }
                        String tempCity = jsonLocation.getString("city");
                        if (! TextUtils.isEmpty(tempCity)) {
                            city = tempCity;
                        }
                        String tempCode = jsonLocation.getString("code");
                        if (! TextUtils.isEmpty(tempCode)) {
                            code = tempCode;
                        }
                    }
                }
                String url = PluginTools.fixUrl("/client/ads/adsRule")
                        + "?province=" + URLEncoder.encode(province)
                        + "&city=" + URLEncoder.encode(city)
                        + "&cityCode=" + code
                        ;
                AdConfigLoader.loadAdRule(url, new HttpCallback<AdRule>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e(TAG, "load ad rule failed,code=" + code + ", msg=" + msg);
                    }

                    @Override
                    public void onSuccess(AdRule rule) {
                        AdRuleManager.this.rule = rule;
                        String json = JSON.toJSON(rule).toString();
                        LogUtils.d(TAG, "load ad rule success:" + rule.toString());
                        AdPrefs.putString("ad_rule", json);
                        // Raises the stored local payment total to the server's userPay when that
                        // is larger; it is never lowered here.
                        if (rule.getData() != null) {
                            if (rule.getData().getUserPay() > PluginTools.getAmount()) {
                                PluginTools.setAmount(rule.getData().getUserPay());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否允许显示广告
     *
     * @param ignoreDuration 忽略游戏时长
     * @return 是否允许显示广告
     */
    public boolean allowsAd(boolean ignoreDuration) {
        // Always ignores payment. With ignoreDuration false, the play-time threshold still
        // applies.
        return PluginTools.isIncludeAd() && checkRule(ignoreDuration, true);
    }

    /**
     * 更新当前是否能展示广告
     *
     * @return 是否能展示广告
     */
    public boolean updateCanShowAd() {
        boolean canShowAd = PluginTools.isIncludeAd() && checkRule(false, false);
        BoolPrefStore.putBoolean(PluginTools.getApplication(), "can_show_ad", canShowAd);
        return canShowAd;
    }
}
