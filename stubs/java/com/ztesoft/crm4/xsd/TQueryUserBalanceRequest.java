// Stand-in for the CRM service's main balance request.
package com.ztesoft.crm4.xsd;

public class TQueryUserBalanceRequest {
	private String mSISDN;

	public TQueryUserBalanceRequest(String mSISDN, String sendSMSFlag) {
		this.mSISDN = mSISDN;
	}

	public String getMSISDN() { return mSISDN; }
}
