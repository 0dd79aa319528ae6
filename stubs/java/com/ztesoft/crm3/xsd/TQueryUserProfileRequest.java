// Stand-in for the CRM service's subscriber profile request.
package com.ztesoft.crm3.xsd;

public class TQueryUserProfileRequest {
	private String mSISDN;
	private String password;

	public TQueryUserProfileRequest(String mSISDN, String iMSI, String password) {
		this.mSISDN = mSISDN;
		this.password = password;
	}

	public String getMSISDN() { return mSISDN; }

	public String getPassword() { return password; }
}
