/*
 * Plain stand-in for the pay / sign-in server (api.tvpay.example) that can't be had.
 * HTTPS on 127.0.0.1:443 with the build-time keystore (system property stubs.keystore).
 * It keeps accounts, tokens, orders, bound cards and Ledian points in memory and answers the
 * calls of com.telledex.sdk.pay.network (GET query / POST JSON body, JSON answers).
 * Billing: every payment and recharge answers unpaid unless a test's own call says otherwise
 * (allowPayments, markPaid, setLedianBalance, loadRechargeCard).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PayServer {

	private static final String ROOT = "/tvstore-tv-service/api/tvservice/";
	private static final String LOGO = "/tvstore-tv-service/images/bank/";
	private static final String[] DEBIT = {"工商银行", "建设银行", "农业银行", "中国银行", "招商银行"};
	private static final String[] CREDIT = {"招商银行", "交通银行", "中信银行", "广发银行"};
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	static class Account {
		String password, username, nickname, lastRecharge = "", lastConsume = "";
		int balance;
		Map<String, String> card;
		List<Map<String, Object>> recharges = new ArrayList<Map<String, Object>>();
	}

	static class Order {
		String username, letvOrderID, purchaseOrderID, customerOrderID, productName, type, status = "UNPAID";
		int price;
		long created;
	}

	private static PayServer instance;
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Map<String, String> tempUsers = new HashMap<String, String>();
	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static final Map<String, Integer> rechargeCards = new HashMap<String, Integer>();
	private static final Map<String, String> lakalaBills = new HashMap<String, String>();
	private static final Map<String, String> ackNos = new HashMap<String, String>();
	private static final Map<String, Integer> failing = new HashMap<String, Integer>();
	private static boolean paymentsAllowed;
	private static int counter;
	private static final Random random = new Random();

	private final HttpsServer server;

	private PayServer() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
			ks.load(in, "changeit".toCharArray());
		}
		// first provider: Conscrypt under Robolectric (SunJSSE's engine fails to start once Conscrypt is first)
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "PayServer");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::serve);
	}

	/** Starts the server once per JVM; a copy loaded by another (Robolectric) class loader is replaced. */
	public static synchronized PayServer start() {
		if (instance != null) return instance;
		try {
			Object old = System.getProperties().get("stubs.PayServer");
			if (old instanceof HttpsServer) ((HttpsServer) old).stop(0);
			instance = new PayServer();
			instance.server.start();
			System.getProperties().put("stubs.PayServer", instance.server);
			return instance;
		} catch (Exception e) {
			throw new IllegalStateException("PayServer could not start", e);
		}
	}

	public static synchronized void reset() {
		accounts.clear();
		tokens.clear();
		smsCodes.clear();
		tempUsers.clear();
		orders.clear();
		rechargeCards.clear();
		lakalaBills.clear();
		ackNos.clear();
		failing.clear();
		paymentsAllowed = false;
	}

	// ---- test hooks ----

	/** Registers an account whose user name and nick name are the login name. */
	public static synchronized void addUser(String loginName, String password) {
		Account a = new Account();
		a.password = password;
		a.username = loginName;
		a.nickname = loginName;
		accounts.put(loginName, a);
	}

	/** Last SMS code sent to a phone (registration, or payConfirm over 50 yuan to the card's mobile). */
	public static synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static synchronized void setLedianBalance(String user, int points) {
		accounts.get(user).balance = points;
	}

	public static synchronized int ledianBalance(String user) {
		return accounts.get(user).balance;
	}

	/** Payments (Ledian pay, payConfirm, extraPayConfirm) succeed only while allowed. */
	public static synchronized void allowPayments(boolean allow) {
		paymentsAllowed = allow;
	}

	public static synchronized void markPaid(String letvOrderID) {
		orders.get(letvOrderID).status = "PAID";
	}

	public static synchronized String orderStatus(String letvOrderID) {
		Order o = orders.get(letvOrderID);
		return o == null ? null : o.status;
	}

	/** The price in fen that createOrder recorded for the order. */
	public static synchronized int orderPrice(String letvOrderID) {
		return orders.get(letvOrderID).price;
	}

	/** A Leka card that a recharge may use once. */
	public static synchronized void loadRechargeCard(String cardNumber, int points) {
		rechargeCards.put(cardNumber, points);
	}

	/** Calls to this path (e.g. "paycenter/payByLakala") answer this HTTP status, or 0: no answer at all; null: normal again. */
	public static synchronized void fail(String call, Integer status) {
		failing.put(call, status);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(LOGO) && path.endsWith(".png")) {
				send(ex, 200, "image/png", SchoolServer.png(path));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				for (String kv : q.split("&")) {
					int eq = kv.indexOf('=');
					if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			if ("POST".equals(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (!body.isEmpty()) {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
						if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().getAsString());
					}
				}
			}
			Object[] answer;
			Integer fail;
			synchronized (PayServer.class) {
				fail = path.startsWith(ROOT) ? failing.get(path.substring(ROOT.length())) : null;
				answer = path.startsWith(ROOT) && fail == null ? handle(path.substring(ROOT.length()), p) : null;
			}
			if (fail != null) {
				if (fail == 0) ex.close();
				else send(ex, fail, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
			} else if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer[1] instanceof String) {
				send(ex, (Integer) answer[0], "text/plain;charset=UTF-8", ((String) answer[1]).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, (Integer) answer[0], "application/json;charset=UTF-8", GSON.toJson(answer[1]).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, Object> json(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Object[] ok(Object body) {
		return new Object[]{200, body};
	}

	private static Object[] error(String code, String message) {
		return new Object[]{400, json("errorCode", code, "message", message)};
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Returns {httpStatus, body}: body is a Map (JSON) or a String (plain); null for an unknown call. */
	private Object[] handle(String call, Map<String, String> p) {
		switch (call) {
			case "auth/login": {
				Account a = accounts.get(p.get("loginname"));
				if (a == null || !a.password.equals(p.get("password")))
					return ok(json("status", "0", "errorCode", "1002"));
				String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(++counter);
				tokens.put(token, a.username);
				return ok(json("status", "1", "errorCode", "0",
						"bean", json("username", a.username, "nickname", a.nickname), "tv_token", token));
			}
			case "usercenter/checkPhoneExist":
				return accounts.containsKey(p.get("phoneNum"))
						? ok(json("bean", json("result", 1), "message", "该手机号已注册"))
						: ok(json("bean", json("result", 0)));
			case "usercenter/generateSMSCode": {
				String phone = p.get("phoneNum");
				if (accounts.containsKey(phone)) return ok(json("message", "该手机号已注册"));
				String temp = "T" + (++counter);
				smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
				tempUsers.put(temp, phone);
				return ok(json("tempUserID", temp));
			}
			case "usercenter/verifySMSCode":
				return ok(json("status", smsRight(p.get("phoneNum"), p.get("smsCode"), p.get("tempUserID")) ? "1" : "0"));
			case "auth/registerWithMobile": {
				String phone = p.get("phoneNum");
				if (accounts.containsKey(phone)) return error("ACCOUNT_EXIST", "该手机号已注册");
				if (!smsRight(phone, p.get("smsCode"), p.get("tempUserID")) || nz(p.get("password")).isEmpty())
					return error("ILLEGAL_ARGUMENT", "注册信息有误");
				addUser(phone, p.get("password"));
				return ok(json("status", "1", "username", phone));
			}
			case "auth/verifyToken":
				return ok(json("status", tokens.containsKey(p.get("tv_token")) ? "1" : "0"));
			case "alipayOne/getBankInfo": {
				List<Object> debit = new ArrayList<Object>(), credit = new ArrayList<Object>();
				for (int i = 0; i < DEBIT.length + CREDIT.length; i++) {
					String logo = "https://api.tvpay.example" + LOGO + i + ".png";
					if (i < DEBIT.length) debit.add(json("bankName", DEBIT[i], "bankLogo", logo));
					else credit.add(json("bankName", CREDIT[i - DEBIT.length], "bankLogo", logo));
				}
				return ok(json("debitCards", debit, "creditCards", credit));
			}
		}
		// paycenter and alipayOne: the token must belong to the user named in the call
		String user = tokens.get(p.get("tv_token"));
		if (user == null || (p.containsKey("username") && !user.equals(p.get("username"))))
			return call.startsWith("paycenter/") || call.startsWith("alipayOne/")
					? error("HTTP_PARAM_INVALID", "tv_token无效，请重新登录") : null;
		Account a = accounts.get(user);
		Order o = orders.get(p.get("letvOrderID"));
		if (o != null && !o.username.equals(user)) o = null;
		switch (call) {
			case "paycenter/createOrder": {
				if (p.containsKey("letvOrderID")) {
					if (o == null) return error("ILLEGAL_ARGUMENT", "订单不存在");
					if ("PAID".equals(o.status)) return error("ORDER_HAS_CHARGED", "该订单已经支付");
				} else {
					o = new Order();
					o.username = user;
					o.letvOrderID = "LE" + now("yyyyMMddHHmmss") + (++counter);
					o.purchaseOrderID = "PO" + counter;
					o.customerOrderID = nz(p.get("productID"));
					o.productName = nz(p.get("productName"));
					o.type = nz(p.get("productType"));
					o.price = Integer.parseInt(p.get("price"));
					o.created = System.currentTimeMillis();
					orders.put(o.letvOrderID, o);
				}
				Map<String, String> c = a.card;
				return ok(json("username", user, "purchaseOrderID", o.purchaseOrderID,
						"createTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.created)),
						"letvOrderID", o.letvOrderID, "userSign", c != null,
						"signNo", c == null ? "" : c.get("signNo"), "bankName", c == null ? "" : c.get("bankName"),
						"mobile", c == null ? "" : c.get("mobile"), "customerOrderID", o.customerOrderID));
			}
			case "paycenter/cancelOrder":
				if (o == null || "PAID".equals(o.status)) return ok(json("status", "0"));
				o.status = "CANCEL";
				return ok(json("status", "1"));
			case "paycenter/queryConsumption": {
				long since = since(p.get("day"));
				List<Object> list = new ArrayList<Object>();
				for (Order x : orders.values()) {
					if (x.username.equals(user) && x.created >= since)
						list.add(json("createTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(x.created)),
								"letvOrderID", x.letvOrderID, "price", x.price, "productName", x.productName,
								"purchaseOrderId", x.purchaseOrderID, "status", x.status, "type", x.type));
				}
				return ok(json("consumptionRecords", list));
			}
			case "paycenter/queryLedianAccount":
				return ok(json("username", user, "lastRechargeTime", a.lastRecharge,
						"lastConsumptionTime", a.lastConsume, "balance", a.balance, "status", "00"));
			case "paycenter/queryRechargeHistory": {
				long since = since(p.get("day"));
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> r : a.recharges) {
					if ((Long) r.get("at") >= since) {
						Map<String, Object> copy = new LinkedHashMap<String, Object>(r);
						copy.remove("at");
						list.add(copy);
					}
				}
				return ok(list.isEmpty() ? json("status", "01") : json("status", "00", "zrecord", list));
			}
			case "paycenter/recharge": {
				Integer points = rechargeCards.remove(p.get("cardNumber"));
				if (points == null) return error("1004", "充值卡卡号无效或已使用");
				a.balance += points;
				a.lastRecharge = now("yyyyMMddHHmmss");
				a.recharges.add(json("ledianAccountID", "LA" + (++counter), "chargetime", now("yyyyMMdd"),
						"point", String.valueOf(points), "money", String.valueOf(points * 10),
						"orderid", "RC" + counter, "chargetype", "乐卡", "at", System.currentTimeMillis()));
				return ok(json("username", user, "chargeLedian", String.valueOf(points), "balance", String.valueOf(a.balance)));
			}
			case "paycenter/pay": {
				// 1 yuan = 10 Ledian, the order price is in fen
				if (o == null || !"UNPAID".equals(o.status) || !paymentsAllowed || a.balance < o.price / 10)
					return ok(json("status", "0"));
				a.balance -= o.price / 10;
				a.lastConsume = now("yyyyMMddHHmmss");
				o.status = "PAID";
				return ok(json("status", "1"));
			}
			case "paycenter/payByLakala": {
				if (o == null || !"UNPAID".equals(o.status))
					return ok(json("response", "0001", "merOrder", "", "price", "", "lakala_bill_no", ""));
				String bill = null;
				for (Map.Entry<String, String> e : lakalaBills.entrySet())
					if (e.getValue().equals(o.letvOrderID)) bill = e.getKey();
				if (bill == null) lakalaBills.put(bill = String.format("8%011d", ++counter), o.letvOrderID);
				return ok(json("response", "0000", "merOrder", o.letvOrderID, "price", String.valueOf(o.price), "lakala_bill_no", bill));
			}
			case "paycenter/sendLakalaSMS":
				return ok(lakalaBills.containsKey(p.get("lakalaBill")) && nz(p.get("mobile")).matches("1\\d{10}") ? "true" : "false");
			case "alipayOne/banding": {
				String type = p.get("cardType");
				if (nz(p.get("bankName")).isEmpty() || nz(type).isEmpty()
						|| (!"1".equals(type) && (nz(p.get("expireMonth")).isEmpty() || nz(p.get("expireYear")).isEmpty())))
					return error("ILLEGAL_ARGUMENT", "参数错误");
				if (!nz(p.get("realName")).matches("[\\u4e00-\\u9fa5·]{2,}"))
					return error("VERIFY_FAIL_OF_REAL_NAME", "姓名校验失败");
				if (!nz(p.get("idCard")).matches("\\d{15}|\\d{17}[\\dXx]"))
					return error("VERIFY_FAIL_OF_CERT_NO", "身份证号校验失败");
				if (!nz(p.get("bankCard")).matches("\\d{12,19}"))
					return error("VERIFY_FAIL_OF_CARD_NO", "银行卡号校验失败");
				if (!nz(p.get("mobile")).matches("1\\d{10}"))
					return error("VERIFY_FAIL_OF_MOBILE", "手机号校验失败");
				Map<String, String> c = new HashMap<String, String>();
				c.put("signNo", "SN" + (++counter));
				c.put("bankName", p.get("bankName"));
				c.put("mobile", p.get("mobile"));
				c.put("bankCard", p.get("bankCard"));
				a.card = c;
				return ok(json("bankName", c.get("bankName"), "mobile", c.get("mobile"), "signNo", c.get("signNo"), "username", user));
			}
			case "alipayOne/getUserSignInfo": {
				Map<String, String> c = a.card;
				return ok(c == null ? json("signCount", 0) : json("signCount", 1, "signInfo",
						json("bankName", c.get("bankName"), "signNo", c.get("signNo"), "mobile", c.get("mobile"), "status", "1")));
			}
			case "alipayOne/releaseBanding":
				if (a.card == null || !a.card.get("signNo").equals(p.get("signNo"))) return ok(json("status", "0"));
				a.card = null;
				return ok(json("status", "1"));
			case "alipayOne/payConfirm": {
				if (o == null || !"UNPAID".equals(o.status))
					return error("ILLEGAL_ARGUMENT", "订单不存在或已支付");
				if (a.card == null || !a.card.get("signNo").equals(p.get("signNo")))
					return error("ILLEGAL_ARGUMENT", "银行卡未签约");
				if (o.price > 5000) {
					// over 50 yuan: an SMS code goes to the card's mobile, confirmed by extraPayConfirm
					String code = String.format("%06d", random.nextInt(1000000));
					ackNos.put(o.letvOrderID, code);
					smsCodes.put(a.card.get("mobile"), code);
					return ok(json("status", "3"));
				}
				if (!paymentsAllowed) return ok(json("status", "0"));
				o.status = "PAID";
				return ok(json("status", "1"));
			}
			case "alipayOne/extraPayConfirm":
				if (o == null || !"UNPAID".equals(o.status) || !paymentsAllowed
						|| p.get("ackNo") == null || !p.get("ackNo").equals(ackNos.get(o.letvOrderID)))
					return ok(json("status", "0"));
				o.status = "PAID";
				return ok(json("status", "1"));
		}
		return null;
	}

	private static boolean smsRight(String phone, String code, String temp) {
		return phone != null && phone.equals(tempUsers.get(temp)) && code != null && code.equals(smsCodes.get(phone));
	}

	/** day "7" or "30": records of the last days; "0", empty or "null": all. */
	private static long since(String day) {
		try {
			int d = Integer.parseInt(day);
			return d <= 0 ? 0 : System.currentTimeMillis() - d * 86400000L;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
