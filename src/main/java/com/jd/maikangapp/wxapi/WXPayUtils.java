package com.jd.maikangapp.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: sends WeChat the pay request the server has already signed (appid, partnerid, prepayid,
 * package, noncestr, timestamp, sign from the pay data). WeChat answers through WXPayEntryActivity.
 */
public class WXPayUtils {
	private final WXPayBuilder builder;

	private WXPayUtils(WXPayBuilder builder) {
		this.builder = builder;
	}

	/** Sends the signed request to WeChat for the app appId; nothing is signed here. */
	public void toWXPayNotSign(Activity activity, String appId) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
		PayReq request = new PayReq();
		request.appId = builder.appId;
		request.partnerId = builder.partnerId;
		request.prepayId = builder.prepayId;
		request.packageValue = builder.packageValue;
		request.nonceStr = builder.nonceStr;
		request.timeStamp = builder.timeStamp;
		request.sign = builder.sign;
		api.sendReq(request);
	}

	/** Collects the server's pay fields, in any order, then build(). */
	public static class WXPayBuilder {
		private String appId;
		private String partnerId;
		private String prepayId;
		private String packageValue;
		private String nonceStr;
		private String timeStamp;
		private String sign;

		public WXPayBuilder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public WXPayBuilder setPartnerId(String partnerId) {
			this.partnerId = partnerId;
			return this;
		}

		public WXPayBuilder setPrepayId(String prepayId) {
			this.prepayId = prepayId;
			return this;
		}

		public WXPayBuilder setPackageValue(String packageValue) {
			this.packageValue = packageValue;
			return this;
		}

		public WXPayBuilder setNonceStr(String nonceStr) {
			this.nonceStr = nonceStr;
			return this;
		}

		public WXPayBuilder setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
			return this;
		}

		public WXPayBuilder setSign(String sign) {
			this.sign = sign;
			return this;
		}

		public WXPayUtils build() {
			return new WXPayUtils(this);
		}
	}
}
