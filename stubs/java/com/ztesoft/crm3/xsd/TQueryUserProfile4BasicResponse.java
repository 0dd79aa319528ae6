// Stand-in for the CRM service's basic subscriber profile answer.
package com.ztesoft.crm3.xsd;

public class TQueryUserProfile4BasicResponse {
	private String creditLimit;
	private String subsID;
	private String subsPlanCode;
	private String paidFlag;

	/**
	 * Lacks the no-argument constructor and setters that a generated Axis bean has.
	 */
	public TQueryUserProfile4BasicResponse(String creditLimit, String subsID, String subsPlanCode, String paidFlag) {
		this.creditLimit = creditLimit;
		this.subsID = subsID;
		this.subsPlanCode = subsPlanCode;
		this.paidFlag = paidFlag;
	}

	public String getCreditLimit() { return creditLimit; }

	public String getSubsID() { return subsID; }

	public String getSubsPlanCode() { return subsPlanCode; }

	public String getPaidFlag() { return paidFlag; }
}
