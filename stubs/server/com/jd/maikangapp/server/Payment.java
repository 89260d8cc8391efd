// Stand-in for the app's backend: what its pay-info calls hand the payment SDKs.
package com.jd.maikangapp.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The pay data of one order, as every pay screen reads it: for Alipay (type "0") the signed order
 * string ("orderinfo") given to PayTask; for WeChat (any other type) the prepay fields that
 * WXPayUtils puts into its PayReq. Nothing is charged: no payment ever reaches this server.
 */
final class Payment {
	private static final String WX_APPID = "wxstandin0000001";

	private Payment() {
	}

	/** The pay data of the order orderNo for yuan (a plain number as text). */
	static JsonObject data(String type, String orderNo, String yuan, String subject) {
		BigDecimal amount = new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP);
		JsonObject data = new JsonObject();
		if (type.equals("0")) {
			String info = "out_trade_no=" + orderNo + "&total_amount=" + amount.toPlainString() + "&subject=" + subject;
			data.addProperty("orderinfo", info + "&sign=" + md5(info));
			return data;
		}
		data.addProperty("appid", WX_APPID);
		data.addProperty("partnerid", "1900000109");
		data.addProperty("package", "Sign=WXPay");
		data.addProperty("noncestr", md5(orderNo + System.nanoTime()).substring(0, 16));
		data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		data.addProperty("prepayid", "wx" + orderNo + "_" + amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP));
		data.addProperty("sign", md5(data.toString()));
		return data;
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
