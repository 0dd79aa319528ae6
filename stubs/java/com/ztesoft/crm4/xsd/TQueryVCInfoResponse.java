// Stand-in for the CRM service's VC card answer.
package com.ztesoft.crm4.xsd;

public class TQueryVCInfoResponse {
	private String amount;

	public TQueryVCInfoResponse(String amount) {
		this.amount = amount;
	}

	public String getAmount() { return amount; }
}
