/*
 * Reads and caches the SDK's configuration in static fields. init loads the developer properties
 * from assets, merges the ad properties when ZEUS_SDK_ADD_AD is "true", wraps the result in
 * SDKParams, sets the debug and test flags from the host, caches the application meta-data and
 * only then initializes the plugin manager. Finding a non-empty developer config clears
 * needPackage; while it stays true, getAppKey uses the package name, getHost clears its cache,
 * getChannel returns 0 and getChannelName returns "test". Most getters read lazily from sdkParams
 * and cache into static fields, so calls made before init see empty or default values.
 */
package com.zeus.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.config.codec.DataDecoder;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.param.SDKParams;
import com.zeus.sdk.plugin.PluginManager;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SDK配置参数的读取与缓存
 */
public class SdkConfig {

    public static boolean debugEnabled;
    public static boolean testEnabled;
    private static final String TAG = "com.zeus.sdk.config.SdkConfig";
    /**
     * Each of these four strings is filled lazily by its getter; an empty string means not yet
     * resolved.
     */
    private static String appKey = "";
    private static String host = "";
    private static String callbackUrl = "";
    private static String channelName = "";
    /**
     * Set by loadChannelId; 0 means nothing found yet, so a failed lookup is retried on every
     * call.
     */
    private static int channelId;
    /**
     * Set by getChannel; 0 means not read yet, so a configured ZEUS_CHANNEL of 0 is read again on
     * each call.
     */
    private static int cachedChannel;
    /**
     * Starts true, so getters take their fallback path until init finds a non-empty developer
     * config.
     */
    private static boolean needPackage = true;
    /**
     * Snapshot taken in init; getMetaDataString reloads the meta-data instead of using this copy.
     */
    private static Bundle metaData;
    private static SDKParams sdkParams;
    private static PayParams payParams;

    /**
     * 加载开发者配置、广告配置及应用meta-data，并初始化插件
     *
     * @param context context
     */
    public static void init(Context context) {
        LogUtils.i(TAG, "Init plat params....v2.5.0");
        // Reset on each init, so calling it again without the config file switches back to
        // fallback mode.
        needPackage = true;
        // loadProperties returns an empty map rather than null on failure, so an empty map is what
        // signals a missing developer config.
        Map<String, String> cfgParams = loadProperties(context, "ares_developer_config.properties");
        if (cfgParams != null && !cfgParams.isEmpty()) {
            needPackage = false;
        }
        // putAll lets an ad key overwrite a developer key with the same name.
        if (cfgParams != null && !cfgParams.isEmpty() && "true".equals(cfgParams.get("ZEUS_SDK_ADD_AD"))) {
            Map<String, String> aresAds = loadProperties(context, "ares_ad_config.properties");
            if (aresAds != null && aresAds.size() > 0) {
                cfgParams.putAll(aresAds);
            }
        }
        // sdkParams must be set before checkDebug, which reads ZEUS_HOST and ZEUS_DEBUG through
        // it.
        sdkParams = new SDKParams(cfgParams);
        checkDebug(context);
        metaData = loadMetaData(context);
        // Plugins start last, once the config and the meta-data are both in place.
        PluginManager.getInstance().init(context);

    }

    /**
     * 保存支付相关的信息
     *
     * @param payParams payParams
     */
    public static void setPayParams(PayParams payParams) {
        // Stored by reference; reportPayAmount reads whatever was set here last.
        SdkConfig.payParams = payParams;
    }

    /**
     * 获取支付相关的信息
     *
     * @return PayParams
     */
    public static PayParams getPayParams() {
        return payParams;
    }

    /**
     * 读取assets中的文本文件
     *
     * @param context application
     * @return {@link String}
     */
    public static String readAssetText(Context context, String fileName) {
        BufferedReader reader = null;
        InputStreamReader inputReader = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            inputReader = new InputStreamReader(is);
            reader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            //记录每次读取的一行的数据
            String line;
            // readLine strips line endings and nothing is put back, so lines "a=1" and "b=2" come
            // out as "a=1b=2". Any failure to open or read returns null.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception:" + fileName + " Config File Not Found.");
        } finally {
            // Closing the BufferedReader also closes the wrapped readers and the asset stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "Exception", e);
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "Exception", e);
                }
            }
        }
        return null;
    }

    /**
     * 记录支付金额
     *
     * @param amount amount
     */
    public static void recordPayAmount(int amount) {
        if (AresSDK.getInstance().getApplicationContext() != null) {
            // Nothing is stored before the SDK has an application context, and zero or negative
            // amounts are ignored. The stored value is replaced, so callers pass the new running
            // total.
            if (amount > 0) {
                PayAmountStore.putInt(AresSDK.getInstance().getApplicationContext(),
                        "pay_amount", amount);
            }
        }
    }

    /**
     * getPayAmount
     *
     * @return {@code int}
     */
    public static int getPayAmount() {
        // Returns 0 when no application context is available yet.
        int payAmount = 0;
        if (AresSDK.getInstance().getApplicationContext() != null) {
            payAmount = PayAmountStore.getInt(AresSDK.getInstance().getApplicationContext(),
                    "pay_amount");
        }
        return payAmount;
    }

    /**
     * isTestEnabled
     *
     * @return {@code boolean}
     */
    public static boolean isTestEnabled() {
        return testEnabled;
    }

    /**
     * 从assets读取properties配置，开发者配置和广告配置文件需先解密
     *
     * @param context  context
     * @param fileName fileName
     * @return {@link Map}
     */
    public static Map<String, String> loadProperties(Context context, String fileName) {
        // Never returns null: a missing file or a parse error is logged, and the map read so far
        // is returned, which is empty if loading failed.
        Map<String, String> cfgParams = new HashMap<String, String>();
        Properties prop = new Properties();
        try {
            InputStreamReader inputReader;
            // Only these two file names take the decode path; any other asset is parsed directly
            // as UTF-8 properties text.
            if ("ares_developer_config.properties".equals(fileName)
                    || "ares_ad_config.properties".equals(fileName)) {
                // The whole file is buffered in memory in 1 KB chunks and turned into a UTF-8
                // string before it is decoded.
                InputStream inputStream = context.getAssets().open(fileName); //存放在assets中
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                String content = new String(outputStream.toByteArray(), "UTF-8");
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                if (!TextUtils.isEmpty(content)) {
                    // The text is passed to InnerTools.encryptionData with the arguments 1 and
                    // true, then to DataDecoder.decode. The resulting bytes must be properties
                    // text in UTF-8.
                    byte[] bs = DataDecoder.decode(InnerTools.encryptionData(content, 1, true));
                    inputReader = new InputStreamReader(new ByteArrayInputStream(bs), "UTF-8");
                    prop.load(inputReader);
                } else {
                    LogUtils.e(TAG, "read file error.");
                }
            } else {
                inputReader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
                try {
                    prop.load(inputReader);
                } finally {
                    inputReader.close();
                }
            }
            Set<Map.Entry<Object, Object>> set = prop.entrySet();
            for (Map.Entry<Object, Object> entry : set) {
                // Keys and values are trimmed. The containsKey check matters only when two keys
                // become equal after trimming; the first one met in Properties iteration order is
                // kept.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!cfgParams.containsKey(key)) {
                    cfgParams.put(key, value);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception:Developer Properties Not Found." + fileName + ":" + e);
        }
        return cfgParams;
    }

    /**
     * 检查是否调试模式
     *
     * @param context context
     */
    public static void checkDebug(Context context) {
        // getHost also fills the host cache here, so later callers reuse it.
        String host = getHost();
        // A host such as "testapi" turns on both flags. Otherwise test mode is off and debug
        // follows ZEUS_DEBUG, compared without regard to letter case.
        if (host != null && host.startsWith("test")) {
            debugEnabled = true;
            testEnabled = true;
        } else {
            testEnabled = false;
            debugEnabled = sdkParams != null && sdkParams.contains("ZEUS_DEBUG") && "true".equalsIgnoreCase(sdkParams.getString("ZEUS_DEBUG"));
        }
        LogUtils.d(TAG, "check debug, needPackage:" + needPackage + " host:" + host);
    }

    /**
     * 是否调试模式
     *
     * @return {@code boolean}
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 获取游戏所需要的sdk參數
     *
     * @return SDKParams
     */
    public static SDKParams getSdkParams() {
        return sdkParams;
    }

    /**
     * 获取meta-data中的配置信息
     *
     * @param context context
     * @param key     key
     * @return {@link String}
     */
    public static String getMetaDataString(Context context, String key) {
        // Reloads the meta-data on each call, so it works before init. A present value is turned
        // into text by concatenation: an integer 5 becomes "5" and a null value becomes "null".
        Bundle meta = loadMetaData(context);
        if (meta != null && meta.containsKey(key)) {
            return meta.get(key) + "";
        }
        return null;
    }

    /**
     * 判断网络是否连接正常
     *
     * @param ctx ctx
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context ctx) {
        try {
            // Any exception thrown while querying connectivity is logged and treated as no
            // network.
            ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = (conn == null ? null : conn.getActiveNetworkInfo());
            return (info != null && info.isAvailable());
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
            return false;
        }
    }

    /**
     * 读取apk包中的Zeus_Channel_信息
     *
     * @param context context
     * @return int
     */
    public static int loadChannelId(Context context) {

        // Only a positive id is cached, so an APK with no matching entry is scanned again on every
        // call.
        if (channelId > 0) {
            return channelId;
        }

        String channelStr = getChannelFromApk(context, "Zeus_Channel_");
        // The text after the prefix must be a plain integer: an entry named "Zeus_Channel_1024"
        // yields 1024, and a missing entry yields 0.
        channelId = !TextUtils.isEmpty(channelStr) ? Integer.valueOf(channelStr) : 0;
        return channelId;
    }

    /**
     * 获取应用meta-data
     *
     * @return Bundle
     */
    public static Bundle getMetaData() {
        return metaData;
    }

    /**
     * 根据前缀在APK中查找文件名，返回前缀之后的部分
     *
     * @param context     context
     * @param channelPref channelPref
     * @return {@link String}
     */
    public static String getChannelFromApk(Context context, String channelPref) {
        String ret = null;
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            // Walks the installed APK's zip entries in enumeration order and keeps the first name
            // that starts with the prefix.
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(channelPref)) {
                    ret = name;
                    break;
                }
            }
            if (!TextUtils.isEmpty(ret)) {
                // The split only requires at least one underscore in the name. The return value is
                // everything after the prefix: prefix "Zeus_Channel_" with entry "Zeus_Channel_88"
                // gives "88". No match or an error gives null.
                String[] split = ret.split("_");
                if (split.length >= 2) {
                    return ret.substring(channelPref.length());
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception", e);
                }
            }
        }
        return null;
    }

    /**
     * 获取渠道号，needPackage时返回0，否则从配置参数ZEUS_CHANNEL读取
     *
     * @return 获取渠道号
     */
    public static int getChannel() {
        // In fallback mode this is always 0, whatever the config holds.
        if (needPackage) {
            return 0;
        }
        // ZEUS_CHANNEL is read once and cached as long as it is non-zero.
        if (cachedChannel == 0 && sdkParams != null && sdkParams.contains("ZEUS_CHANNEL")) {
            cachedChannel = sdkParams.getInt("ZEUS_CHANNEL");
        }

        return cachedChannel;
    }

    /**
     * 是否为单机游戏
     *
     * @param context ctx
     * @return boolean
     */
    public static boolean isOfflineGame(Context context) {
        String isOfflineGame = getMetaDataString(context, "is_offline_game");
        // Defaults to offline: only a meta-data value of "false", in any letter case, returns
        // false. A missing key or any other text returns true.
        return TextUtils.isEmpty(isOfflineGame) || !"false".equalsIgnoreCase(isOfflineGame);
    }

    /**
     * 获取应用meta-data配置信息
     *
     * @return Bundle
     */
    private static Bundle loadMetaData(Context context) {
        try {
            // Never returns null: a null context, a null package manager, missing application info
            // or absent meta-data all give an empty Bundle.
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai != null) {
                        if (ai.metaData != null) {
                            return ai.metaData;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "NameNotFoundException", e);
        }
        return new Bundle();
    }

    /**
     * 獲取渠道名称
     *
     * @return String
     */
    public static String getChannelName() {
        // In fallback mode the cache is forced to "test" before the empty check, so the config is
        // never consulted.
        if (isNeedPackage()) {
            channelName = "test";
        }
        if (TextUtils.isEmpty(channelName)) {
            if (sdkParams != null && sdkParams.contains("ZEUS_CHANNEL_NAME")) {
                String tmp = sdkParams.getString("ZEUS_CHANNEL_NAME");
                // A present but empty ZEUS_CHANNEL_NAME becomes "unknown". A missing key leaves
                // the name empty, so it is looked up again on the next call.
                channelName = TextUtils.isEmpty(tmp) ? "unknown" : tmp.trim();
            }
        }
        return channelName;
    }

    /**
     * 获取应用appid
     *
     * @return int
     */
    public static int getAppId() {
        // Not cached; returns 0 when there are no params or no ZEUS_APPID.
        if (sdkParams != null && sdkParams.contains("ZEUS_APPID")) {
            return sdkParams.getInt("ZEUS_APPID");
        }
        return 0;
    }

    /**
     * 获取app包名
     *
     * @return 获取包名
     */
    public static String getPackageName() {
        // Reads the package name from the AresSDK application, not from a passed context.
        return AresSDK.getInstance().getApplication().getPackageName();
    }

    /**
     * 获取游戏应用appkey，needPackage时使用包名
     *
     * @return String
     */
    public static String getAppKey() {
        // In fallback mode the package name becomes the key. The cache is then non-empty, so the
        // ZEUS_APPKEY lookup is skipped.
        if (isNeedPackage()) {
            appKey = getPackageName();
        }
        if (TextUtils.isEmpty(appKey)) {
            if (sdkParams != null && sdkParams.contains("ZEUS_APPKEY")) {
                appKey = sdkParams.getString("ZEUS_APPKEY");
            }
        }
        return appKey;
    }

    /**
     * 获取游戏应用host
     *
     * @return String
     */
    public static String getHost() {
        // In fallback mode the cache is cleared each call, so the host is read from sdkParams
        // again and stays empty without ZEUS_HOST.
        if (isNeedPackage()) {
            host = "";
        }
        if (TextUtils.isEmpty(host)) {
            if (sdkParams != null && sdkParams.contains("ZEUS_HOST")) {
                host = sdkParams.getString("ZEUS_HOST");
            }
        }
        return host;
    }

    /**
     * 是否启用额外登录方式
     *
     * @return {@code boolean}
     */
    public static boolean isExtraAuth() {
        // True only for the text "true" in any letter case; a missing key gives false.
        if (sdkParams != null && sdkParams.contains("ZEUS_SDK_EXTRA_AUTH")) {
            return "true".equalsIgnoreCase(sdkParams.getString("ZEUS_SDK_EXTRA_AUTH"));
        }
        return false;
    }

    /**
     * 是否启用ZEUS_SDK_SERVER_ORDER
     *
     * @return {@code boolean}
     */
    public static boolean isServerOrder() {
        // Same rule as isExtraAuth: only "true", in any letter case, enables server-side orders.
        if (sdkParams != null && sdkParams.contains("ZEUS_SDK_SERVER_ORDER")) {
            return "true".equalsIgnoreCase(sdkParams.getString("ZEUS_SDK_SERVER_ORDER"));
        }
        return false;
    }

    /**
     * 获取游戏自定义参数
     *
     * @return {@link String}
     */
    public static String getCustomParam() {
        if (sdkParams != null && sdkParams.contains("ZEUS_DEV_CUSTOM_PARAM")) {
            return sdkParams.getString("ZEUS_DEV_CUSTOM_PARAM");
        }
        return null;
    }

    /**
     * 拼接订单回调地址
     *
     * @return {@link String}
     */
    public static String getCallbackUrl() {
        if (TextUtils.isEmpty(callbackUrl)) {
            callbackUrl = "http://" + getHost() + "/yunsdk/paycallback/" + getChannelName() + "/" + getChannel();
        }
        LogUtils.d(TAG, "callbackurl:" + callbackUrl);
        return callbackUrl;
    }

    /**
     * isNeedPackage
     *
     * @return boolean
     */
    public static boolean isNeedPackage() {
        return needPackage;
    }

    /**
     * 获取NetworkTime
     *
     * @return long
     */
    public static long getNetworkTime() {
        // Uses the Date header of a fixed public site, then the configured host if the first
        // returns 0. Returns 0 when both fail. This blocks on network I/O, so on Android it must
        // run off the main thread.
        long time = fetchUrlDate("http://www.baidu.com");
        if (time <= 0) {
            time = fetchUrlDate("http://" + getHost());
        }
        return time;
    }

    /**
     * 以包名和渠道名调用ReportHelper
     */
    public static void reportInstall() {
        // Uses getChannelName, so in fallback mode the reported channel is "test".
        ReportHelper.report(getPackageName(), getChannelName());
    }

    /**
     * 是否使用广告
     *
     * @return boolean
     */
    public static boolean isAddAd() {
        // Unlike the other flags, this check is case-sensitive, which matches the check in init.
        if (sdkParams != null && sdkParams.contains("ZEUS_SDK_ADD_AD")) {
            return "true".equals(sdkParams.getString("ZEUS_SDK_ADD_AD"));
        }
        return false;
    }

    /**
     * 获取游戏横竖屏控制
     *
     * @return {@link String}
     */
    public static String getGameOrientation() {
        if (sdkParams != null && sdkParams.contains("GAME_ORIENTATION")) {
            return sdkParams.getString("GAME_ORIENTATION");
        }
        return null;
    }

    /**
     * 判断游戏是游戏还是应用
     *
     * @return boolean
     */
    public static boolean isApp() {
        // True only when GameOrApp is exactly "false"; a missing key or any other value means a
        // game.
        if (sdkParams != null && sdkParams.contains("GameOrApp")) {
            return "false".equals(sdkParams.getString("GameOrApp"));
        }
        return false;
    }

    /**
     * fetchUrlDate
     *
     * @param httpUrl httpUrl
     * @return {@code long}
     */
    private static long fetchUrlDate(String httpUrl) {
        try {
            // Only connects and reads the response headers; the body is never read. getDate
            // returns 0 when the Date header is absent, and any IOException also gives 0.
            URL url = new URL(httpUrl);
            URLConnection uc = url.openConnection();
            uc.connect();
            return uc.getDate();
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException", e);
            return 0;
        }
    }

    /**
     * 记录支付金额
     */
    public static void reportPayAmount() {
        PayParams payParams = getPayParams();
        // Does nothing when no pay params are saved or the price is not positive.
        if (payParams != null && payParams.getPrice() > 0) {
            // Test mode adds a channel-dependent increment: the raw price for two named channels,
            // 100 when the channel name is empty, and 0 for any other name.
            if (isTestEnabled()) {
                int augValue;
                String channelName = getChannelName();
                if ("oppo".equals(channelName) || "meitu".equals(channelName)) {
                    augValue = payParams.getPrice();
                } else if ("".equals(channelName)) {
                    augValue = 100;
                } else {
                    augValue = 0;
                }

                recordPayAmount(augValue + getPayAmount());
                return;
            }
            // Otherwise the price is scaled by 100 and added to the stored total: a price of 6
            // with 50 stored records 650.
            recordPayAmount(payParams.getPrice() * 100 + getPayAmount());
        }
    }

}
