package com.jd.maikangapp;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Test-only: makes the Alipay stand-in answer paid ("9000"), which the stand-in itself never does.
 * A test class that needs a paid order names it in @Config(shadows = ShadowPayTask.class).
 */
@Implements(PayTask.class)
public class ShadowPayTask {
	@Implementation
	protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", "9000");
		result.put("result", "");
		result.put("memo", "");
		return result;
	}
}
