// Stand-in for the CRM service's subscriber profile answer.
package com.ztesoft.crm3.xsd;

public class TQueryUserProfileResponse {
	private String mSISDN;
	private String subsPlanCode;
	private String paidFlag;
	private String language;

	/**
	 * Fields are set only here, with no setters or no-argument constructor, unlike generated Axis
	 * beans.
	 */
	public TQueryUserProfileResponse(String mSISDN, String subsPlanCode, String paidFlag, String language) {
		this.mSISDN = mSISDN;
		this.subsPlanCode = subsPlanCode;
		this.paidFlag = paidFlag;
		this.language = language;
	}

	public String getMSISDN() { return mSISDN; }

	public String getSubsPlanCode() { return subsPlanCode; }

	public String getPaidFlag() { return paidFlag; }

	public String getLanguage() { return language; }
}
