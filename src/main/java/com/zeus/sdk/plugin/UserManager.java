/*
 * Forwards account calls to the user plugin that PluginManager holds under key 1, falling back to
 * DefaultUser. Until init sets the plugin, each call does nothing, and isSupportMethod returns
 * false. login alone checks the network through SdkConfig first and, when offline, reports code
 * 101 through AresSDK.onResult instead of calling the plugin.
 */
package com.zeus.sdk.plugin;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.UserExtraData;
import com.zeus.sdk.plugin.impl.DefaultUser;
import com.zeus.sdk.plugin.ifc.IUser;

public class UserManager {
    private static UserManager instance;
    private IUser user;

    private UserManager() {

    }

    /**
     * Lazily created with no lock.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void init() {
        user = (IUser) PluginManager.getInstance().getPlugin(1);
        if (user == null) {
            user = new DefaultUser();
        }
    }

    public void submitExtraData(UserExtraData userExtraData) {
        if (user == null)
            return;
        user.submitExtraData(userExtraData);
    }

    public boolean isSupportMethod(String type) {
        if (user == null)
            return false;
        return user.isSupportMethod(type);
    }

    public void login() {
        if (user == null)
            return;
        // Only login needs the network check; the other calls go straight to the plugin.
        if (!SdkConfig.isNetworkAvailable(AresSDK.getInstance().getApplicationContext())) {
            AresSDK.getInstance().onResult(101, "The network now is unavailable");
            return;
        }
        user.login();
    }

    public void showAccountCenter() {
        if (user == null)
            return;
        // The boolean the plugin returns is discarded here.
        user.showAccountCenter();
    }

    public void logout() {
        if (user == null)
            return;
        user.logout();
    }

    public void exit() {
        if (user == null)
            return;
        user.exit();
    }
}
