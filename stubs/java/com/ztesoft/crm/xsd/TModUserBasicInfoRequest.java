// Stand-in for the CRM service's request to change a subscriber's basic data.
package com.ztesoft.crm.xsd;

public class TModUserBasicInfoRequest {
	private String mSISDN;
	private String language;

	public TModUserBasicInfoRequest(String mSISDN, String s1, String s2, String s3, String s4, String s5, String language, TSubsAttrDto[] subsAttrDtoList) {
		this.mSISDN = mSISDN;
		this.language = language;
	}

	public String getMSISDN() { return mSISDN; }

	public String getLanguage() { return language; }
}
