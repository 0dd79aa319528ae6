// Stand-in for the CRM service's recharge request.
package com.ztesoft.crm.xsd;

public class TRechargeRequest {
	private String mSISDN;
	private String sN;
	private Long amount;

	/**
	 * Drops sendSMSFlag and channel, which the real bean keeps.
	 */
	public TRechargeRequest(String mSISDN, String sN, Long amount, String sendSMSFlag, String channel) {
		this.mSISDN = mSISDN;
		this.sN = sN;
		this.amount = amount;
	}

	public String getMSISDN() { return mSISDN; }

	public String getSN() { return sN; }

	public Long getAmount() { return amount; }
}
