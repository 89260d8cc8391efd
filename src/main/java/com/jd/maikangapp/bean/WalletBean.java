package com.jd.maikangapp.bean;

/**
 * A record of the member's wallet (get_MywalletLIST). status is what the wallet's tabs filter on
 * ("0" or "1"); money is a numeric string.
 */
public class WalletBean {
	String money;
	String remark;
	String status;
	String createdate;

	public String getMoney() {
		return money;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getCreatedate() {
		return createdate;
	}
}
