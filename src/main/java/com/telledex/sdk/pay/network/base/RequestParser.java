/*
 * Turns a network action into either a GET URL or a POST JSON body. getUrlOrParams asks
 * getNetParam for the parameter set tied to the action, then reads its values through getValues().
 * Entries whose key is "id" are left out of both output forms. isGet() on the action decides which
 * form is produced.
 */
package com.telledex.sdk.pay.network.base;

import android.net.Uri;

import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.P_CHECKPHONEEXIST;
import com.telledex.sdk.pay.network.config.P_GENSMSCODE;
import com.telledex.sdk.pay.network.config.P_LOGIN;
import com.telledex.sdk.pay.network.config.P_REGISTER;
import com.telledex.sdk.pay.network.config.p_banding;
import com.telledex.sdk.pay.network.config.p_cancelOrder;
import com.telledex.sdk.pay.network.config.p_createOrder;
import com.telledex.sdk.pay.network.config.p_extraPayConfirm;
import com.telledex.sdk.pay.network.config.p_getBankInfo;
import com.telledex.sdk.pay.network.config.p_getUserSignInfo;
import com.telledex.sdk.pay.network.config.p_pay;
import com.telledex.sdk.pay.network.config.p_payByLakala;
import com.telledex.sdk.pay.network.config.p_payConfirm;
import com.telledex.sdk.pay.network.config.p_queryConsumption;
import com.telledex.sdk.pay.network.config.p_queryLekaRecharge;
import com.telledex.sdk.pay.network.config.p_queryRechargeHistory;
import com.telledex.sdk.pay.network.config.p_recharge;
import com.telledex.sdk.pay.network.config.p_releaseBanding;
import com.telledex.sdk.pay.network.config.p_sendLakalaSMS;
import com.telledex.sdk.pay.network.config.p_verifySMSCode;
import com.telledex.sdk.pay.network.config.p_verifyToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both methods are static and keep no state, so callers can use them from anywhere without setup.
 */
public class RequestParser {

    /**
     * For GET, the return value is the action's URL plus an encoded query string. For POST, the
     * URL is not used and the JSON text of the parameters is returned instead.
     */
    public static String getUrlOrParams(NetConfig.NetAction netAction) {
        String ret = netAction.getUrl();
        ret += "?";
        NetConfig.NetParam[] params;
        if (netAction.isGet()) {//get拼接url
            params = getNetParam(netAction).getValues();
            for (NetConfig.NetParam param : params) {
                // The "id" entry is skipped, so it is never sent as a request field.
                if (!"id".equals(param.getKey())) {
                    // Uri.encode escapes each value, so a value such as "a b" is sent as "a%20b".
                    ret += param.getKey() + "=" + Uri.encode(param.getValue()) + "&";
                }
            }
            // Dropping the last character removes the trailing "&". With parameters id and
            // phone=1, "u?phone=1&" becomes "u?phone=1". With no parameters besides id, it removes
            // the lone "?", so "u?" becomes "u".
            return ret.substring(0, ret.length() - 1);

        } else {//POST打包成json返回
            JSONObject jsonObject = new JSONObject();
            try {
                params = getNetParam(netAction).getValues();
                for (NetConfig.NetParam param : params) {
                    if (!"id".equals(param.getKey())) {
                        jsonObject.put(param.getKey(), param.getValue());
                    }
                }
            } catch (JSONException ex) {
                // If a put fails, the error is only printed, and the JSON built so far is still
                // returned.
                ex.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Maps each action to the ID constant of its parameter class. getUrlOrParams relies on this to
     * find the values it sends.
     */
    public static NetConfig.NetParam getNetParam(NetConfig.NetAction netAction) {
        switch (netAction) {
            case LOGIN: //用户登录
                return P_LOGIN.ID;
            case GENSMSCODE://发送手机验证码
                return P_GENSMSCODE.ID;
            case REGISTER://用户注册
                return P_REGISTER.ID;
            case CHECKPHONEEXIST://检测手机是否存在
                return P_CHECKPHONEEXIST.ID;
            case pay://购买
                return p_pay.ID;
            case recharge://充值
                return p_recharge.ID;
            case queryRechargeHistory://查询充值记录
                return p_queryRechargeHistory.ID;
            case queryLedianAccount://查询乐点记录
                return p_queryLekaRecharge.ID;
            case payByLakala://拉卡拉支付
                return p_payByLakala.ID;
            case sendLakalaSMS://拉卡拉支付发送短信
                return p_sendLakalaSMS.ID;
            case createOrder://新增订单
                return p_createOrder.ID;
            case cancelOrder://取消订单
                return p_cancelOrder.ID;
            case queryConsumption://查询消费记录
                return p_queryConsumption.ID;
            case getBankInfo://获取银行卡信息
                return p_getBankInfo.ID;
            case banding://绑定
                return p_banding.ID;
            case releaseBanding://解除绑定
                return p_releaseBanding.ID;
            case payConfirm://支付确认
                return p_payConfirm.ID;
            case extraPayConfirm://扩展支付确认
                return p_extraPayConfirm.ID;
            case verifySMSCode://短信验证码校验
                return p_verifySMSCode.ID;
            case getUserSignInfo://获取用户签名信息
                return p_getUserSignInfo.ID;
            case verifyToken://验证Token
                return p_verifyToken.ID;
        }
        // Any action without a case above gets null here.
        return null;
    }
}
