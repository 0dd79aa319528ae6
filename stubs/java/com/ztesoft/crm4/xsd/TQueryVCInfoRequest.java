// Stand-in for the CRM service's VC card request.
package com.ztesoft.crm4.xsd;

public class TQueryVCInfoRequest {
	private String pin;

	public TQueryVCInfoRequest(String pin) {
		this.pin = pin;
	}

	public String getPin() { return pin; }
}
