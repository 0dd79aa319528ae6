// Stand-in for the CRM service's recharge answer.
package com.ztesoft.crm.xsd;

public class TRechargeResponse {
	private String sN;
	private long balance;

	public TRechargeResponse(String sN, long balance) {
		this.sN = sN;
		this.balance = balance;
	}

	public String getSN() { return sN; }

	public long getBalance() { return balance; }
}
