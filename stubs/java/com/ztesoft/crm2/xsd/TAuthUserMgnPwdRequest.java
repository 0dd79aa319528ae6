// Stand-in for the CRM service's management password check request.
package com.ztesoft.crm2.xsd;

public class TAuthUserMgnPwdRequest {
	private String mSISDN;
	private String pwd;

	public TAuthUserMgnPwdRequest(String mSISDN, String pwd) {
		this.mSISDN = mSISDN;
		this.pwd = pwd;
	}

	public String getMSISDN() { return mSISDN; }

	public String getPwd() { return pwd; }
}
