// Stand-in for the CRM service's account balance answer.
package com.ztesoft.crm.xsd;

public class TQueryAcctBalResponse {
	private TBalDtoListResponse[] balDtoList;
	private String creditLimitAcm;
	private String creditLimitRemain;

	/**
	 * No setters or no-argument constructor here, unlike the generated bean.
	 */
	public TQueryAcctBalResponse(TBalDtoListResponse[] balDtoList, String creditLimitAcm, String creditLimitRemain) {
		this.balDtoList = balDtoList;
		this.creditLimitAcm = creditLimitAcm;
		this.creditLimitRemain = creditLimitRemain;
	}

	public TBalDtoListResponse[] getBalDtoList() { return balDtoList; }

	public String getCreditLimitAcm() { return creditLimitAcm; }

	public String getCreditLimitRemain() { return creditLimitRemain; }
}
