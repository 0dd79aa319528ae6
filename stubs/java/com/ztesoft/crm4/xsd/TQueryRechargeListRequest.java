// Stand-in for the CRM service's recharge history request.
package com.ztesoft.crm4.xsd;

public class TQueryRechargeListRequest {
	private String mSISDN;
	private String lastRecordCount;

	/**
	 * Drops accountCode and both dates, which the real bean keeps.
	 */
	public TQueryRechargeListRequest(String mSISDN, String accountCode, String startDate, String endDate, String lastRecordCount) {
		this.mSISDN = mSISDN;
		this.lastRecordCount = lastRecordCount;
	}

	public String getMSISDN() { return mSISDN; }

	public String getLastRecordCount() { return lastRecordCount; }
}
