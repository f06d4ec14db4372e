/*
 * Keeps callbacks in four static maps keyed by a long index, one map each for pay, recharge, login
 * and query requests. A caller stores a LePay.Callback under an index with a put method and later
 * fetches it with the matching get method. The state is shared across the whole process because
 * every map and method is static.
 */
package com.telledex.sdk.pay.entity;

import com.telledex.sdk.pay.LePay;

import java.util.HashMap;

/**
 * 
* @ClassName: CallbackIndex 
* @Description: 回调临时存储
 */
public class CallbackIndex {

	public static final String key_pay = "payIndex";
	public static final String key_recharge = "chargeIndex";
	public static final String key_login="login";
	public static final String key_query="queryIndex";
	
	/**
	 * The maps are public, so code can also reach them directly. The methods below never remove an
	 * entry.
	 */
	public static HashMap<Long, LePay.Callback> payCallbacks = new HashMap<Long, LePay.Callback>();
	public static HashMap<Long, LePay.Callback> rechargeCallbacks = new HashMap<Long, LePay.Callback>();
	public static HashMap<Long, LePay.Callback> loginCallbacks = new HashMap<Long, LePay.Callback>();
	public static HashMap<Long, LePay.Callback> queryCallbacks = new HashMap<Long, LePay.Callback>();
	
	/**
	 * Returns null when the index is absent. A null stored under the index also comes back as
	 * null, so the two cases cannot be told apart.
	 */
	public static LePay.Callback getPayCallback(long index){
		LePay.Callback c = null;
		if (payCallbacks.containsKey(index)) {
			c= payCallbacks.get(index);
		}
		return c;
	}
	
	/**
	 * A put with an index already in the map replaces the earlier callback, so each index holds at
	 * most one callback.
	 */
	public static void putPayCallbacks(long index, LePay.Callback callback){
		payCallbacks.put(index, callback);
	}
	
	public static LePay.Callback getRechargeCallback(long index){
		LePay.Callback c = null;
		if (rechargeCallbacks.containsKey(index)) {
			c=rechargeCallbacks.get(index);
		}
		return c;
	}
	
	public static void putRechargeCallbacks(long index, LePay.Callback callback){
		rechargeCallbacks.put(index, callback);
	}
	
	public static LePay.Callback getLoginCallback(long index){
		LePay.Callback c = null;
		if (loginCallbacks.containsKey(index)) {
			c=loginCallbacks.get(index);
		}
		return c;
	}
	
	public static void putLoginCallbacks(long index, LePay.Callback callback){
		loginCallbacks.put(index, callback);
	}
	
	public static LePay.Callback getQueryCallbacks(long index){
		LePay.Callback c = null;
		if (queryCallbacks.containsKey(index)) {
			c= queryCallbacks.get(index);
		}
		return c;
	}
	
	public static void putQueryCallbacks(long index, LePay.Callback callback){
		queryCallbacks.put(index, callback);
	}
}
