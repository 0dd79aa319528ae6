// Stand-in for the CRM service's delivery address of a new connection.
package com.ztesoft.crm.xsd;

public class TDeliveryDto {
	public TDeliveryDto(String email, String address, String provinceid, String cityid, String countyid, String townshipid) {
	}
}
