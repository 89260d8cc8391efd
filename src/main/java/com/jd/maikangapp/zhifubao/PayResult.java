package com.jd.maikangapp.zhifubao;

import java.util.Map;

/**
 * 支付宝支付结果: read from the map PayTask.payV2 returns. resultStatus "9000" means paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
