/*
 * User implementation that does no real account work: each method shows an InnerTools tip
 * describing the call. UserManager falls back to it when no plugin is registered under key 1.
 * login and logout also fire the AresSDK callbacks so that the game's login and logout flow can
 * still run end to end.
 */
package com.zeus.sdk.plugin.impl;

import android.text.TextUtils;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.UserExtraData;
import com.zeus.sdk.plugin.ifc.IUser;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUser implements IUser {

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        // Only the message for the first failed check is appended, because the checks form an
        // else-if chain; the success text appears only when every check passes.
        String result = "";
        if (userExtraData == null) {
            result += "参数错误，UserExtraData对象不可以为null。";
        } else if (userExtraData.getDataType() != 1 && userExtraData.getDataType() != 2
                && userExtraData.getDataType() != 3 && userExtraData.getDataType() != 4 && userExtraData.getDataType() != 5) {
            result += "dataType参数错误。";
        } else if (TextUtils.isEmpty(userExtraData.getServerID())) {
            result += "serverID参数错误,不可以为空。";
        } else if (TextUtils.isEmpty(userExtraData.getServerName())) {
            result += "serverName参数错误,不可以为空。";
        } else if (TextUtils.isEmpty(userExtraData.getRoleID())) {
            result += "roleID参数错误,不可以为空。";
        } else if (TextUtils.isEmpty(userExtraData.getRoleName())) {
            result += "roleName参数错误,不可以为空。";
        } else if (TextUtils.isEmpty(userExtraData.getRoleLevel())) {
            result += "roleLevel参数错误,不可以为空。";
        } else if (userExtraData.getMoneyNum() <= 0) {
            result += "moneyNum参数错误,必须大于0。";
        } else if (userExtraData.getRoleCreateTime() <= 0) {
            result += "roleCreateTime参数错误,必须大于0,单位:秒";
        } else {
            result += "submitExtraData接口调用成功。";
        }
        InnerTools.tip(result);
    }

    @Override
    public void exit() {
        InnerTools.tip("调用[退出游戏确认]接口成功，还需要经过打包工具来打出最终的渠道包");
    }

    @Override
    public void login() {
        InnerTools.tip("login接口调用成功，确认可以收到onLoginResult回调，未打渠道包的情况下，会返回默认的uid作为测试,游戏使用返回的uid登录游戏.");

        JSONObject jsonObject = new JSONObject();
        // The package name serves as uid, and its String hashCode in decimal serves as username,
        // so every install of one package gets the same pair; the hash can be negative.
        String uid = SdkConfig.getPackageName();
        String username = String.valueOf(uid.hashCode());
        try {
            jsonObject.put("debug_id", username);
            jsonObject.put("debug_name", uid);
        } catch (JSONException e) {
            LogUtils.e("SimpleDefaultUser", "JSONException", e);
        }

        // Arguments are passed as username, uid, then the JSON holding both; if the put failed,
        // the JSON may lack fields but the callback still fires.
        AresSDK.getInstance().onLoginResult(username, uid, jsonObject.toString());
    }

    @Override
    public void switchLogin() {
        InnerTools.tip("调用[切换帐号]接口成功，还需要经过打包工具来打出最终的渠道包");
    }

    @Override
    public boolean isSupportMethod(String type) {
        // Only "exit" is reported unsupported; every other value, null included, returns true.
        if ("exit".equals(type)) {
            return false;
        }
        return true;
    }

    @Override
    public void loginCustom(String account) {
    }

    @Override
    public void logout() {

        InnerTools.tip("logout接口调用成功，确认可以收到onLogout回调，并且在onLogout回调退出游戏登录.");
        // The logout callback fires right after the tip, so the game receives onLogout on every
        // call.
        AresSDK.getInstance().onLogout();
    }

    @Override
    public void queryAntiAddiction() {
        InnerTools.tip("游戏中暂时不需要调用该接口");
    }

    @Override
    public void realNameRegister() {
        InnerTools.tip("游戏中暂时不需要调用该接口");
    }

    @Override
    public boolean showAccountCenter() {
        InnerTools.tip("调用[个人中心]接口成功，还需要经过打包工具来打出最终的渠道包");
        // Always returns true, although no account center is shown.
        return true;
    }

    @Override
    public void postGiftCode(String giftCode) {

        InnerTools.tip("调用[上传礼包兑换码]接口成功，还需要经过打包工具来打出最终的渠道包");
    }


}
