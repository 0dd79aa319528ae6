// Stand-in for the CRM service's management password reset request.
package com.ztesoft.crm2.xsd;

public class TResetUserMgnPwdRequest {
	private String mSISDN;
	private String userPwd;

	public TResetUserMgnPwdRequest(String mSISDN, String userPwd) {
		this.mSISDN = mSISDN;
		this.userPwd = userPwd;
	}

	public String getMSISDN() { return mSISDN; }

	public String getUserPwd() { return userPwd; }
}
