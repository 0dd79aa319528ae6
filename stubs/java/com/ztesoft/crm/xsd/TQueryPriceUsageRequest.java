// Stand-in for the CRM service's price plan usage request.
package com.ztesoft.crm.xsd;

public class TQueryPriceUsageRequest {
	private String mSISDN;

	public TQueryPriceUsageRequest(String mSISDN, String sendSMSFlag) {
		this.mSISDN = mSISDN;
	}

	public String getMSISDN() { return mSISDN; }
}
