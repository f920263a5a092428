/*
 * Routes game analytics reports to the plugin that PluginManager holds under key 4, or to
 * DefaultAnalytics when none is registered. init must run first: it picks the plugin, hooks
 * activity lifecycle callbacks, initializes the plugin, records the start time and sends
 * "game_start". Until then, every forwarding report method does nothing because the plugin field
 * is still null. reportGameState works differently: it files elapsed time since init into 3, 10,
 * 30 or 60 second buckets, or over 60, and sends the result through AresAnalyticsAgent rather than
 * the plugin. The lifecycle callbacks share the paused flag, so a resume is only reported after a
 * stop.
 */
package com.zeus.sdk.plugin;

import android.content.Context;

import com.zeus.sdk.ActivityCallbackAdapter;
import com.zeus.sdk.AresAnalyticsAgent;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.plugin.impl.DefaultAnalytics;
import com.zeus.sdk.plugin.ifc.IAnalytics;
import com.zeus.sdk.tools.LogUtils;

import java.util.Map;

public class AnalyticsManager {
    private static final String TAG = "com.zeus.sdk.plugin.AnalyticsManager";
    /**
     * Created lazily on the first call; the second null check inside the lock keeps two threads
     * that both saw null from each building an instance.
     */
    private static AnalyticsManager instance;
    /**
     * Null until init runs; each forwarding method checks it and silently skips the report while
     * it is null.
     */
    private IAnalytics analytics;
    /**
     * Stays 0 until init sets it, so a reportGameState call before init measures from the epoch
     * and always lands in the over-60-second bucket.
     */
    private long startTime = 0;
    /**
     * Set by onStop and cleared by onResume, so that only a resume that follows a stop is
     * reported.
     */
    private boolean paused = false;


    private AnalyticsManager() {

    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        // When no plugin is registered, a warning is logged and the default is used, so later
        // calls always have a non-null target.
        analytics = (IAnalytics) PluginManager.getInstance().getPlugin(4);
        if (analytics == null) {
            LogUtils.w(TAG, "Analytics pluign is null.");
            analytics = new DefaultAnalytics();
        }
        // onPause reports nothing; backgrounding is reported from onStop instead, which also arms
        // the resume report.
        AresSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume() {
                // The first onResume after launch finds paused false and sends nothing; only a
                // return from a stop yields a restart event.
                if (paused) {
                    reportGameState(STATE_STATIC_DO_RESUME);
                }
                paused = false;
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
                reportGameState(STATE_STATIC_DO_PAUSE);
                paused = true;
            }

            @Override
            public void onDestroy() {
                reportGameState(STATE_STATIC_DO_DESTROY);
            }
        });
        // The plugin is initialized before startTime is set and "game_start" is sent, so that
        // first event goes to a ready plugin.
        analytics.init();
        startTime = System.currentTimeMillis();
        reportSimpleEvent("game_start");
    }

    public void reportPlayerLevel(int level) {
        if (analytics != null) {
            analytics.onPlayerLevel(level);
        }
    }

    /**
     * 游戏进程收到系统查杀的处理
     */
    public void reportProcessKill(Context context) {
        if (analytics != null) {
            analytics.onKillProcess(context);
        }
    }

    /**
     * 每次游戏开局调用该方法
     */
    public void reportLevelStart(String levelID) {
        if (analytics != null) {
            analytics.startLevel(levelID);
        }
    }

    /**
     * 每次游戏失败调用该方法
     */
    public void reportLevelFail(String levelID) {
        if (analytics != null) {
            analytics.failLevel(levelID);
        }
    }

    /**
     * 每次游戏通关调用该方法
     */
    public void reportLevelFinish(String levelID) {
        if (analytics != null) {
            analytics.finishLevel(levelID);
        }
    }

    /**
     * The application context taken from AresSDK is passed, not an activity, so the plugin never
     * holds on to a screen.
     */
    public void reportEvent(String eventName, Map<String, String> attachParams) {
        if (analytics != null) {
            analytics.onEvent(AresSDK.getInstance().getContext().getApplicationContext(), eventName, attachParams);
        }
    }

    public void reportEventValue(String eventName, Map<String, String> attachParams, int count) {
        if (analytics != null) {
            analytics.onEventValue(AresSDK.getInstance().getContext().getApplicationContext(), eventName, attachParams, count);
        }
    }

    /**
     * State codes accepted by reportGameState; any other value returns from it without reporting.
     */
    private static final int STATE_STATIC_DO_EXIT = 0;
    private static final int STATE_STATIC_DO_PAUSE = 1;
    private static final int STATE_STATIC_DO_RESUME = 2;
    private static final int STATE_STATIC_DO_DESTROY = 3;

    /**
     * 按距游戏启动的秒数分段上报游戏状态事件
     */
    public void reportGameState(int state) {
        // Milliseconds since init; each branch below divides by 1000 with integer division and
        // compares whole seconds.
        long during = System.currentTimeMillis() - startTime;

        String event = null;

        // Truncation decides the bucket: 3999 ms gives 3 and a _3s event, 4000 ms gives 4 and a
        // _10s event, and 60999 ms still counts as 60.
        if (during / 1000 <= 3) {
            switch (state) {
                case STATE_STATIC_DO_EXIT:
                    event = "game_exit_3s";
                    break;
                case STATE_STATIC_DO_PAUSE:
                    event = "game_pause_3s";
                    break;
                case STATE_STATIC_DO_RESUME:
                    event = "game_restart_3s";
                    break;
                case STATE_STATIC_DO_DESTROY:
                    event = "game_on_destroy_3s";
                    break;
                default:
                    return;
            }
        } else if (during / 1000 <= 10) {
            switch (state) {
                case STATE_STATIC_DO_EXIT:
                    event = "game_exit_10s";
                    break;
                case STATE_STATIC_DO_PAUSE:
                    event = "game_pause_10s";
                    break;
                case STATE_STATIC_DO_RESUME:
                    event = "game_restart_10s";
                    break;
                case STATE_STATIC_DO_DESTROY:
                    event = "game_on_destroy_10s";
                    break;
                default:
                    return;
            }
        } else if (during / 1000 <= 30) {
            switch (state) {
                case STATE_STATIC_DO_EXIT:
                    event = "game_exit_30s";
                    break;
                case STATE_STATIC_DO_PAUSE:
                    event = "game_pause_30s";
                    break;
                case STATE_STATIC_DO_RESUME:
                    event = "game_restart_30s";
                    break;
                case STATE_STATIC_DO_DESTROY:
                    event = "game_on_destroy_30s";
                    break;
                default:
                    return;
            }
        } else if (during / 1000 <= 60) {
            switch (state) {
                case STATE_STATIC_DO_EXIT:
                    event = "game_exit_60s";
                    break;
                case STATE_STATIC_DO_PAUSE:
                    event = "game_pause_60s";
                    break;
                case STATE_STATIC_DO_RESUME:
                    event = "game_restart_60s";
                    break;
                case STATE_STATIC_DO_DESTROY:
                    event = "game_on_destroy_60s";
                    break;
                default:
                    return;
            }
        } else {
            switch (state) {
                case STATE_STATIC_DO_EXIT:
                    event = "game_exit_morethan_60s";
                    break;
                case STATE_STATIC_DO_PAUSE:
                    event = "game_pause_morethan_60s";
                    break;
                case STATE_STATIC_DO_RESUME:
                    event = "game_restart_morethan_60s";
                    break;
                case STATE_STATIC_DO_DESTROY:
                    event = "game_on_destroy_morethan_60s";
                    break;
                default:
                    return;
            }
        }
        // Sent through the static AresAnalyticsAgent, which does not depend on the analytics field
        // being set.
        AresAnalyticsAgent.onEvent(event);
    }

    /**
     * Same path as reportEvent, but without an attached parameter map.
     */
    public void reportSimpleEvent(String event) {
        if (analytics != null) {
            analytics.onEvent(AresSDK.getInstance().getContext().getApplicationContext(), event);
        }
    }

    /**
     * Forwards the five-argument pay overload that includes consumeCash; reportPayDetail uses a
     * different five-argument overload that takes a price tag.
     */
    public void reportPayWithCoupon(double realChargeValue, String orderID, int consumeCash, double price, int count) {
        if (analytics != null) {
            analytics.pay(realChargeValue, orderID, consumeCash, price, count);
        }
    }

    public void reportBonusDetail(String bonusID, int balance, double bonusValue, int bonusType) {
        if (analytics != null) {
            analytics.bonus(bonusID, balance, bonusValue, bonusType);
        }
    }

    public void reportPayDetail(double cash, String orderID, double price, int count, String pricetag) {
        if (analytics != null) {
            analytics.pay(cash, orderID, price, count, pricetag);
        }
    }

    /**
     * Two-argument bonus overload, separate from the detailed one used by reportBonusDetail.
     */
    public void reportBonus(double value, int bonusType) {
        if (analytics != null) {
            analytics.bonus(value, bonusType);
        }
    }

    public void reportSignIn(String loginId, String subChannel) {
        if (analytics != null) {
            analytics.onAccountSignIn(loginId, subChannel);
        }
    }

    public void reportPay(double cash, double price, int count) {
        if (analytics != null) {
            analytics.pay(cash, price, count);
        }
    }

    public void reportBuy(String itemId, int itemCount, double price) {
        if (analytics != null) {
            analytics.buy(itemId, itemCount, price);
        }
    }

    public void reportUse(String itemId, int itemCount, double price) {
        if (analytics != null) {
            analytics.use(itemId, itemCount, price);
        }
    }

    public void reportSignOff() {
        if (analytics != null) {
            analytics.onAccountSignOff();
        }
    }

}
