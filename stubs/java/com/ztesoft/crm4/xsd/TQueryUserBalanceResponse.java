// Stand-in for the CRM service's main balance answer.
package com.ztesoft.crm4.xsd;

public class TQueryUserBalanceResponse {
	private String mSISDN;
	private long balance;

	public TQueryUserBalanceResponse(String mSISDN, long balance) {
		this.mSISDN = mSISDN;
		this.balance = balance;
	}

	public String getMSISDN() { return mSISDN; }

	public long getBalance() { return balance; }
}
