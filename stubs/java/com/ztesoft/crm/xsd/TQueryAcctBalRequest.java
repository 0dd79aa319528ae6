// Stand-in for the CRM service's account balance request.
package com.ztesoft.crm.xsd;

public class TQueryAcctBalRequest {
	private String mSISDN;

	public TQueryAcctBalRequest(String mSISDN, String accountCode, String acctResCode, String sendSMSFlag) {
		this.mSISDN = mSISDN;
	}

	public String getMSISDN() { return mSISDN; }
}
