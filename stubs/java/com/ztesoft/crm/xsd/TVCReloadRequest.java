// Stand-in for the CRM service's VC card top-up request.
package com.ztesoft.crm.xsd;

public class TVCReloadRequest {
	private String mSISDN;
	private String vCPIN;

	public TVCReloadRequest(String mSISDN, String vCPIN, String dMSISDN, String sendSMSFlag) {
		this.mSISDN = mSISDN;
		this.vCPIN = vCPIN;
	}

	public String getMSISDN() { return mSISDN; }

	public String getVCPIN() { return vCPIN; }
}
