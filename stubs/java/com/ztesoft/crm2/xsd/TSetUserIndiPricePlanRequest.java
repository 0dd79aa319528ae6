// Stand-in for the CRM service's price plan order request.
package com.ztesoft.crm2.xsd;

public class TSetUserIndiPricePlanRequest {
	private String mSISDN;
	private TPricePlanActionDto[] pricePlanDtoList;

	/**
	 * Drops userPwd, contactChannel, amount and sN, which the real bean keeps.
	 */
	public TSetUserIndiPricePlanRequest(String mSISDN, String userPwd, TPricePlanActionDto[] pricePlanDtoList, String contactChannel, String amount, String sN) {
		this.mSISDN = mSISDN;
		this.pricePlanDtoList = pricePlanDtoList;
	}

	public String getMSISDN() { return mSISDN; }

	public TPricePlanActionDto[] getPricePlanDtoList() { return pricePlanDtoList; }
}
