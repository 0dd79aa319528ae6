// Stand-in for the CRM service's price plan usage answer.
package com.ztesoft.crm.xsd;

public class TQueryPriceUsageResponse {
	private String mSISDN;
	private String[] pricePlanList;

	public TQueryPriceUsageResponse(String mSISDN, String[] pricePlanList) {
		this.mSISDN = mSISDN;
		this.pricePlanList = pricePlanList;
	}

	public String getMSISDN() { return mSISDN; }

	public String[] getPricePlanList() { return pricePlanList; }
}
