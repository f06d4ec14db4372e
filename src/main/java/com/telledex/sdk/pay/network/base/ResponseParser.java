/*
 * Turns the JSON response bodies of the pay module's network actions into result objects.
 * parseSuccess and parseError switch on NetConfig.NetAction and hand the body to one private
 * static parser per action, which returns an entity, a list, a status string or null. An action
 * with no case returns null. Most parsers use org.json, so a malformed body or a missing required
 * key reaches the caller as JSONException; the login and register parsers use Gson and catch their
 * own failures. No state is kept between calls.
 */
package com.telledex.sdk.pay.network.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.entity.BandingBankInfo;
import com.telledex.sdk.pay.entity.BankDetail;
import com.telledex.sdk.pay.entity.BankList;
import com.telledex.sdk.pay.entity.Consumption;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.GetUserSignInfo;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.entity.LakalaNum;
import com.telledex.sdk.pay.entity.LedianAccount;
import com.telledex.sdk.pay.entity.QureyLekaRecharge;
import com.telledex.sdk.pay.entity.Recharge;
import com.telledex.sdk.pay.model.LoginModel;
import com.telledex.sdk.pay.model.RegisterModel;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * The type of the returned object depends on the action, so the caller must cast to match the
     * action it sent. For example, queryConsumption yields a List<Consumption>, payConfirm yields
     * a String status, and getBankInfo yields a BankList. The raw body is logged before parsing.
     */
    public static Object parseSuccess(NetConfig.NetAction action, String json) throws JSONException {
        LogCat.d("ResponseParse", json);
        Object object = null;
        switch (action) {
            case LOGIN:
                object = parseLogin(json);
                break;
            case GENSMSCODE:
                object = parseSMSCode(json);
                break;
            case REGISTER:
                object = parseRegister(json);
                break;
            case CHECKPHONEEXIST:
                object = parseCheckPhoneNumber(json);
                break;
            case pay:
                object = parsePay(json);
                break;
            case recharge:
                object = parseRecharge(json);
                break;
            case queryRechargeHistory:
                object = parseQueryRechargeHistory(json);
                break;
            // The queryLedianAccount action is answered by parseLekaRecharge, which builds a
            // QureyLekaRecharge.
            case queryLedianAccount:
                object = parseLekaRecharge(json);
                break;
            case payByLakala:
                object = parsePayByLakala(json);
                break;
            case sendLakalaSMS:
                object = parsesendLakalaSMS(json);
                break;
            case createOrder:
                object = parseOrederMsg(json);
                break;
            case cancelOrder:
                object = parseCancelOrder(json);
                break;
            case queryConsumption:
                object = parseQueryConsumption(json);
                break;
            case getBankInfo:
                object = parseGetBankInfo(json);
                break;
            case banding:
                object = parseBandingBankInfo(json);
                break;
            case releaseBanding:
                object = parseReleaseBanding(json);
                break;
            case payConfirm:
                object = parsePayConfirm(json);
                break;
            case extraPayConfirm:
                object = parseExtraPayConfirm(json);
                break;
            case verifySMSCode:
                object = parsesendVerifySMSCode(json);
                break;
            case getUserSignInfo:
                object = parsegetUserSignInfo(json);
                break;
            case verifyToken:
                object = parseVerifyToken(json);
                break;

            // Actions without a case here, for example any action added to NetAction later, fall
            // through to this default and produce null.
            default:
                break;
        }
        return object;
    }

    //解析错误日志
    public static Object parseError(NetConfig.NetAction action, String json) throws JSONException {
        LogCat.d("ResponseParse", json);
        Object object = null;
        switch (action) {
            case recharge:
                object = parseError(json);
                break;
            case createOrder:
                object = parseError(json);
                break;
            case banding:
                object = parseBandingError(json);
                break;
            case payConfirm:
                object = parsePayConfirmError(json);
                break;
            case extraPayConfirm:
                // For extraPayConfirm the error body is read the same way as a success body, so
                // the result is a String status rather than an HttpError.
                object = parseExtraPayConfirm(json);

                break;
            case getUserSignInfo:
                // The body is not read for this action; the caller always receives an HttpError
                // with no fields set.
                object = parsegetUserSignInfoError(json);

            default:
                break;
        }
        return object;
    }

    /**
     * Ignores the json argument and returns a fresh HttpError.
     */
    private static HttpError parsegetUserSignInfoError(String json) throws JSONException {
        return new HttpError();
    }

    /**
     * Strict variant: getString requires both errorCode and message, so a body lacking either one
     * throws JSONException instead of leaving the field unset.
     */
    private static HttpError parseBandingError(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HttpError httpError = new HttpError();
        httpError.errorCode = object.getString("errorCode");
        httpError.message = object.getString("message");
        return httpError;
    }

    /**
     * Lenient variant: has() guards each key, so {"message":"x"} gives an HttpError whose
     * errorCode stays at its default and whose message is "x".
     */
    private static HttpError parseError(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HttpError httpError = new HttpError();

        if (object.has("errorCode")) {
            httpError.errorCode = object.getString("errorCode");
        }
        if (object.has("message")) {
            httpError.message = object.getString("message");
        }

        return httpError;
    }

    /**
     * A null or empty body gives null. A signCount of 0 returns an entity with nothing set. Any
     * other count, including a negative one, requires a signInfo object that carries all four
     * string keys.
     */
    private static Object parsegetUserSignInfo(String json) throws JSONException {
        if (TextUtils.isEmpty(json))
            return null;
        JSONObject object = new JSONObject(json);
        GetUserSignInfo getUserSignInfo = new GetUserSignInfo();
        int count = object.getInt("signCount");
        if (count != 0) {
            JSONObject jo = object.getJSONObject("signInfo");
            getUserSignInfo.setBankName(jo.getString("bankName"));
            getUserSignInfo.setSignNo(jo.getString("signNo"));
            getUserSignInfo.setMobile(jo.getString("mobile"));
            getUserSignInfo.setStatus(jo.getString("status"));
        }
        return getUserSignInfo;
    }

    /**
     * optString returns "" when status is absent. An empty body still throws, because new
     * JSONObject("") raises JSONException.
     */
    private static Object parsePayConfirm(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.optString("status");
    }

    /**
     * Unlike parsePayConfirm, an empty or null body returns null here before any parsing happens.
     */
    private static Object parseVerifyToken(String json) throws JSONException {
        if (TextUtils.isEmpty(json))
            return null;
        JSONObject object = new JSONObject(json);
        return object.optString("status");
    }

    private static HttpError parsePayConfirmError(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HttpError httpError = new HttpError();
        httpError.errorCode = object.getString("errorCode");
        httpError.message = object.getString("message");
        return httpError;
    }

    /**
     * Shared by parseSuccess and parseError for extraPayConfirm; a missing status gives "".
     */
    private static Object parseExtraPayConfirm(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.optString("status");
    }

    /**
     * Returns the status text, or "" when the key is absent.
     */
    private static Object parseReleaseBanding(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.optString("status");
    }

    /**
     * Every field is read with optString, so a missing key becomes "" and never throws.
     */
    private static Object parseBandingBankInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        BandingBankInfo bandingBankInfo = new BandingBankInfo();
        bandingBankInfo.bankName = object.optString("bankName");
        bandingBankInfo.mobile = object.optString("mobile");
        bandingBankInfo.signNo = object.optString("signNo");
        bandingBankInfo.username = object.optString("username");
        return bandingBankInfo;
    }

    /**
     * The status is read with optString, so a missing key gives "".
     */
    private static Object parseCancelOrder(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.optString("status");

    }

    /**
     * The body is logged at error level before the empty check. After that, all four keys are
     * required, and a missing one throws JSONException.
     */
    private static Object parsePayByLakala(String json) throws JSONException {
        LogCat.e("fq_log", "parsePayByLakala:"+json);
        if (TextUtils.isEmpty(json))
            return null;

        JSONObject object = new JSONObject(json);
        LakalaNum lakla = new LakalaNum();
        lakla.response = object.getString("response");
        lakla.merOrder = object.getString("merOrder");
        lakla.price = object.getString("price");
        lakla.lakala_bill_no = object.getString("lakala_bill_no");

        return lakla;
    }

    /**
     * All nine keys are required. userSign is read with getBoolean, which accepts true/false or
     * the strings "true"/"false"; any other value throws JSONException.
     */
    private static Object parseOrederMsg(String json) throws JSONException {
        LogCat.out(json);
        if (TextUtils.isEmpty(json))
            return null;

        JSONObject object = new JSONObject(json);
        CreateOrder createOrderModel = new CreateOrder();
        createOrderModel.username = object.getString("username");
        createOrderModel.purchaseOrderID = object.getString("purchaseOrderID");
        createOrderModel.createTime = object.getString("createTime");
        createOrderModel.letvOrderID = object.getString("letvOrderID");
        createOrderModel.userSign = object.getBoolean("userSign");
        createOrderModel.signNo = object.getString("signNo");
        createOrderModel.bankName = object.getString("bankName");
        createOrderModel.mobile = object.getString("mobile");
        createOrderModel.customerOrderID = object.getString("customerOrderID");
        return createOrderModel;
    }

    /**
     * The balance is read with getInt, which also accepts a numeric string such as "120". A
     * non-numeric balance throws JSONException.
     */
    private static Object parseLekaRecharge(String json) throws JSONException {
        LogCat.out(json);
        if (TextUtils.isEmpty(json))
            return null;

        JSONObject obj = new JSONObject(json);
        QureyLekaRecharge lekaRecharge = new QureyLekaRecharge();

        lekaRecharge.username = obj.getString("username");
        lekaRecharge.lastRechargeTime = obj.getString("lastRechargeTime");
        lekaRecharge.lastConsumptionTime = obj.getString("lastConsumptionTime");
        lekaRecharge.balance = obj.getInt("balance");
        lekaRecharge.status = obj.getString("status");
        return lekaRecharge;
    }

    /**
     * Here balance is kept as a String, unlike the int balance produced by parseLekaRecharge.
     */
    private static Object parseRecharge(String json) throws JSONException {
        LogCat.out(json);
        if (TextUtils.isEmpty(json))
            return null;

        JSONObject obj = new JSONObject(json);
        Recharge recharge = new Recharge();
        recharge.username = obj.getString("username");
        recharge.chargeLedian = obj.getString("chargeLedian");
        recharge.balance = obj.getString("balance");
        return recharge;
    }

    /**
     * Returns the status string. When the key is absent the result is null, not "", which differs
     * from the optString-based parsers above.
     */
    private static Object parsePay(String json) throws JSONException {
        LogCat.out(json);
        if (TextUtils.isEmpty(json))
            return null;
        JSONObject obj = new JSONObject(json);
        String status = null;
        if (obj.has("status")) {
            status = obj.getString("status");
        }

        return status;
    }

    /**
     * The result type depends on status. {"status":"01"} returns the String "01", while
     * {"status":"00","zrecord":[...]} returns a List<LedianAccount>. The zrecord array is only
     * required when the status is "00". The log tag reuses the consumption parser's name.
     */
    private static Object parseQueryRechargeHistory(String json) throws JSONException {
        LogCat.out("parseQueryConsumption", json);
        if (TextUtils.isEmpty(json))
            return null;

        JSONObject obj = new JSONObject(json);
        String status = obj.getString("status");
        if (!"00".equals(status)) {
            return obj.getString("status");
        }

        // Records keep the order of the zrecord array. Missing fields in a record become "".
        List<LedianAccount> list = new ArrayList<LedianAccount>();
        JSONArray array = obj.getJSONArray("zrecord");
        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.optJSONObject(i);
            LedianAccount ledianAccount = new LedianAccount();
            ledianAccount.ledianAccountID = record.optString("ledianAccountID");
            ledianAccount.chargetime = record.optString("chargetime");
            ledianAccount.point = record.optString("point");
            ledianAccount.money = record.optString("money");
            ledianAccount.orderid = record.optString("orderid");
            ledianAccount.chargetype = record.optString("chargetype");
            list.add(ledianAccount);
        }

        return list;
    }

    /**
     * The consumptionRecords array is required. Missing string fields become "", and a missing or
     * non-numeric price becomes 0 through optInt.
     */
    private static Object parseQueryConsumption(String json) throws JSONException {
        LogCat.out("parseQueryConsumption", json);
        if (TextUtils.isEmpty(json))
            return null;

        JSONObject obj = new JSONObject(json);
        List<Consumption> list = new ArrayList<Consumption>();
        JSONArray array = obj.getJSONArray("consumptionRecords");
        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.optJSONObject(i);
            Consumption consumption = new Consumption();
            consumption.createTime = record.optString("createTime");
            consumption.letvOrderID = record.optString("letvOrderID");
            consumption.price = record.optInt("price");
            consumption.productName = record.optString("productName");
            consumption.purchaseOrderId = record.optString("purchaseOrderId");
            consumption.status = record.optString("status");
            consumption.type = record.optString("type");
            list.add(consumption);
        }

        //过滤掉取消的
        int size = list.size();
        // The comparison is exact and case-sensitive. Records with statuses PAID, CANCEL and
        // cancel leave PAID and cancel in the result, in their original order.
        List<Consumption> notCancelled = new ArrayList<Consumption>();
        for (int i = 0; i < size; i++) {
            Consumption consumption = list.get(i);
            if (!"CANCEL".equals(consumption.status)) {
                notCancelled.add(consumption);
            }
        }


        return notCancelled;
    }

    /**
     * There is no empty-body check, so an empty string throws JSONException. Both debitCards and
     * creditCards must be present, even if one of them is an empty array.
     */
    private static Object parseGetBankInfo(String json) throws JSONException {
        BankList bankList = new BankList();

        JSONObject obj = new JSONObject(json);
        JSONArray debitCards = obj.getJSONArray("debitCards");
        for (int i = 0; i < debitCards.length(); i++) {
            JSONObject bank = debitCards.optJSONObject(i);
            BankDetail bankDetail = new BankDetail();
            bankDetail.bankName = bank.optString("bankName");
            bankDetail.bankLogo = bank.optString("bankLogo");
            bankList.debitCardsList.add(bankDetail);
        }
        JSONArray creditCards = obj.getJSONArray("creditCards");
        for (int i = 0; i < creditCards.length(); i++) {
            JSONObject bank = creditCards.optJSONObject(i);
            BankDetail bankDetail = new BankDetail();
            bankDetail.bankName = bank.optString("bankName");
            bankDetail.bankLogo = bank.optString("bankLogo");
            bankList.creditCardsList.add(bankDetail);
        }
        return bankList;
    }

    /**
     * Gson maps JSON keys onto LoginModel fields by name. A body rejected by Utils.isJson, or any
     * exception thrown during mapping, yields null after the stack trace is printed.
     */
    private static Object parseLogin(String json) throws JSONException {
        if (Utils.isJson(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, LoginModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No parsing is done; a non-empty body is passed through unchanged.
     */
    private static Object parsesendLakalaSMS(String json) throws JSONException {
        return TextUtils.isEmpty(json) ? null : json;
    }

    /**
     * A body without a status key yields "0" rather than null. A null or empty body still yields
     * null.
     */
    private static Object parsesendVerifySMSCode(String json) throws JSONException {
        if (TextUtils.isEmpty(json))
            return null;
        JSONObject object = new JSONObject(json);
        if (object.has("status")) {
            return object.getString("status");
        }
        return "0";
    }

    /**
     * Works like parseLogin but targets RegisterModel: a mapping failure is printed and null is
     * returned.
     */
    private static Object parseRegister(String json) throws JSONException {
        if (Utils.isJson(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, RegisterModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * When a bean is present, a result of 1 returns the top-level message, and message is then
     * required. A result of 0 returns the string "true". Any other result, or a body without a
     * bean, returns null.
     */
    private static String parseCheckPhoneNumber(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("bean")) {
            if (jsonObject.getJSONObject("bean").getInt("result") == 1) {
                return jsonObject.getString("message");
            } else if (jsonObject.getJSONObject("bean").getInt("result") == 0) {
                return "true";
            }
        }
        return null;
    }

    /**
     * tempUserID takes precedence. For example, {"tempUserID":"a","message":"b"} returns "a", and
     * a body with neither key returns null.
     */
    private static Object parseSMSCode(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        if (object.has("tempUserID")) {
            return object.getString("tempUserID");
        } else if (object.has("message")) {
            return object.getString("message");
        }
        return null;
    }
}
