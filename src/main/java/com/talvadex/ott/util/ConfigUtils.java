/*
 * Builds the "type" text that login sends, joining a device-kind name with a pay mode taken from
 * fixed tables or from the stored type.
 */
package com.talvadex.ott.util;

import android.content.Context;

import com.talvadex.ott.data.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtils {

	/**
	 * 0:Letv;1:Bstv;2:IOFamily;3:HuaWei;4:Coolchuan;5:PPTV;6:SkyWorth;7:KuKai
	 * ;8:YunOS;9:TongZhou;10:JiShiBenYuan;11:HuanWang;12:TongFang;13:HuNanTelecom
	 * ;14:Star;15:Suning;16:Haier;17:YouKu;18:AOC;19:IJiaTV;20:DangBei
	 */
	public final static String[] TYPE = { "Letv", "BSTV", "IOFamily", "HuaWei", "Coolchuan", "PPTV", "SkyWorth",
			"KuKai", "YunOS", "TongZhou", "JiShiBenYuan", "HuanWang", "TongFang", "HuNanTelecom", "Star", "Suning",
			"Haier", "YouKu", "AOC", "IJiaTV", "DangBei" };

	/**
	 * As declared, ISFREE[0] is true, so findIsFree takes its pay branch and its free branch is
	 * not reached.
	 */
	public final static boolean[] ISFREE = { true, false };

	public final static String[] PAYTYPE = { "alipay", "wap", "all" };

	/**
	 * A type of -1 picks TYPE[20] and also stores it under "type", so -1 yields the result
	 * "DangBei_pay_wap". Any other value reads the saved type and gives "_pay_wap" when none is
	 * saved. A null type throws when it is unboxed for the comparison.
	 */
	public static Map<String, Object> findIsFree(Context context, Integer type) {
		Map<String, Object> result = new HashMap<String, Object>();
		String typeName;
		if (type == -1) {
			typeName = TYPE[20];
			result.put("type", typeName);
		} else {
			// the stored type is only used for the result string, not put under "type"
			SharedPreferencesManager spm = new SharedPreferencesManager(context);
			typeName = spm.gettype();
		}
		if (ISFREE[0]) {
			result.put("isFree", "pay");
			result.put("payType", PAYTYPE[1]);
			result.put("result", "" + typeName + "_" + result.get("isFree").toString() + "_"
					+ result.get("payType").toString());
		} else {
			result.put("isFree", "free");
			result.put("result", "" + typeName + "_" + result.get("isFree").toString());
		}
		return result;
	}

}
